/*
 * Computes growing retry delays. Each nextDelay call returns baseDelay times multiplier raised to
 * the current attempt count, then advances the count. The result is optionally spread by jitter
 * and capped at maxDelay, and reset starts the sequence again.
 */
package app.retry;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 系统退避算法
 */

public class BackoffPolicy {
    private long baseDelay = 100;
    private long maxDelay = 10000;
    private int multiplier = 2;
    private double jitter;
    private int attempts;


    /**
     * With the defaults, successive calls return 100, 200, 400 and so on until capped at 10000. On
     * the third call with jitter 0.5 and a random 0.37, t is 0.37*0.5*400=74, and the odd digit 3
     * adds it, giving 474.
     */
    public long nextDelay() {
        /**
         * 系统退避算法: delay = baseDelay * (multiplier ^ attempts)
         */
        BigInteger delay = BigInteger.valueOf(baseDelay)
                .multiply(BigInteger.valueOf(multiplier)
                        .pow(attempts++));

        if (jitter != 0) {
            double g = Math.random();
            double floor = Math.floor(g * 10);
            int s = (int) floor;
            BigInteger t = BigDecimal
                    .valueOf(g)
                    .multiply(BigDecimal.valueOf(jitter))
                    .multiply(new BigDecimal(delay))
                    .toBigInteger();
            if ((s & 1) == 0) {
                delay = delay.subtract(t);
            } else {
                delay = delay.add(t);
            }
        }
        return delay.min(BigInteger.valueOf(this.maxDelay)).longValue();
    }

    public int getAttempts() {
        return attempts;
    }

    public void reset() {
        this.attempts = 0;
    }

    public BackoffPolicy setJitter(double jitter) {
        this.jitter = jitter;
        return this;
    }

    public BackoffPolicy setMaxDelay(long maxDelay) {
        this.maxDelay = maxDelay;
        return this;
    }

    public BackoffPolicy setBaseDelay(long baseDelay) {
        this.baseDelay = baseDelay;
        return this;
    }
}
