/*
 * Callbacks that show a shielded, muted or normal state.
 */
package com.zennotec.home.conference;

import ui.PageCallback;

interface VideoView extends PageCallback {
    void showShielded();

    void showMuted();

    void showNormal();
}
