/*
 * One value at a time names the display's mode, NONE being the one with no phone content.
 */
package com.selvovel.glass3.framework.lcd;

/**
 * What the display shows: nothing of the phone's, the phone's screen, or an overlay view.
 */
public enum ScreenStatus {
    NONE, SYNC_SCREEN, OVERLAY_SCREEN
}
