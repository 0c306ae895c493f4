package com.valvirex.sdk.otf;

/**
 * The conference management state that a layout policy may take into account.
 */
public class ConfMgmtInfo {
}
