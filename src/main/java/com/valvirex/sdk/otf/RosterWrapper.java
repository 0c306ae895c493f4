package com.valvirex.sdk.otf;

/**
 * The call's roster as the app's listener receives it.
 */
public class RosterWrapper {
}
