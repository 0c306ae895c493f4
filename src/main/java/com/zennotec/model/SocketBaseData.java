/*
 * Base payload for socket messages, carrying content, a sender account, a recipient set, a UUID
 * message id and a nine-digit random number. init() generates the id and the random number, then
 * copies the sender from the current user held by the application object. The application field
 * must therefore be assigned before init() runs, and the generated subclass does this.
 */
package com.zennotec.model;

import com.zennotec.application.NemoApplication;
import com.zennotec.model.home.User;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class SocketBaseData implements Serializable {
    /**
     * Must be non-null before init() is called, because init() reads application.user without a
     * null check.
     */
    protected NemoApplication application;

    private Object content;
    private String fromAccount;
    private String msgId;
    private int msgRandom;
    private Set<String> toAccounts;

    public Object getContent() {
        return this.content;
    }

    public String getFromAccount() {
        return this.fromAccount;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public int getMsgRandom() {
        return this.msgRandom;
    }

    public Set<String> getToAccounts() {
        return this.toAccounts;
    }

    public void init() {
        this.msgId = UUID.randomUUID().toString();
        // Math.random() is in [0,1), so the factor is in [1,10) and the truncated product is in
        // [100000000, 999999999], which fits in an int. Example: 0.5 gives 1 + 4.5 = 5.5, and 5.5
        // * 100000000 = 550000000.
        this.msgRandom = (int) ((1 + Math.random() * 9) * 100000000);
        User user = this.application.user;
        // With no current user, fromAccount keeps whatever it held before, which is null on a new
        // object.
        if (user != null) {
            this.fromAccount = user.getZjhm();
        }
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgRandom(int msgRandom) {
        this.msgRandom = msgRandom;
    }

    public void setToAccounts(Set<String> toAccounts) {
        this.toAccounts = toAccounts;
    }
}
