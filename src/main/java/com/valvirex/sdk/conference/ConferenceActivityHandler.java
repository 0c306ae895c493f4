/*
 * Callback asked to show the conference screen for a given call index.
 */
package com.valvirex.sdk.conference;

public interface ConferenceActivityHandler {
    void showConferenceActivity(int callIndex);
}
