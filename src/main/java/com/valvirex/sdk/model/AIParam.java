package com.valvirex.sdk.model;

/**
 * A face recognised in the call's video.
 */
public class AIParam {
}
