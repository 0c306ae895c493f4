/*
 * Stand-in (stubs/) for the native call engine's thread check: the engine asks it whether a call
 * comes from outside the call thread.
 */
package vulture.module.call;

public interface CallThreadChecker {
    boolean isNotCallThread();
}
