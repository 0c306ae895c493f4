package com.valvirex.sdk.model;

/**
 * A caption line that the call's speech recognition produced.
 */
public class AICaptionInfo {
}
