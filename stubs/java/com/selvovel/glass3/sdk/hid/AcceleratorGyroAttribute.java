/*
 * Stand-in (stubs/) for the head-worn display service's AcceleratorGyroAttribute, as its AIDL interface hands it over.
 */
package com.selvovel.glass3.sdk.hid;

/**
 * Empty here, while the real type is returned over AIDL, so it must be Parcelable.
 */
public class AcceleratorGyroAttribute {
}
