/*
 * Stand-in (stubs/) for the head-worn display service's LCDInfo, as its AIDL interface hands it over.
 */
package com.selvovel.glass3.sdk.lcd;

/**
 * Empty here, while the real type is returned over AIDL, so it must be Parcelable.
 */
public class LCDInfo {
}
