/*
 * Immutable holder of an incoming call's caller number, fixed at construction.
 */
package com.valvirex.module.call.data;

/**
 * An incoming call as the engine reports it.
 */
public class CallInfo {
    private final String callerNumber;

    public CallInfo(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCallerNumber() {
        return callerNumber;
    }
}
