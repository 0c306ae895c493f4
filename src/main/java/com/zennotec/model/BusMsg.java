/*
 * Holds a message as an integer type code paired with an untyped payload. It is Serializable, and
 * the type code lets a receiver decide how to cast the Object data.
 */
package com.zennotec.model;

import java.io.Serializable;

public class BusMsg implements Serializable {
    private Object data;
    private int msgType;

    public Object getData() {
        return this.data;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
