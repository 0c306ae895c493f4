/*
 * Callbacks through which the presenter answers a signature check.
 */
package com.zennotec.home.note;

import ui.PageCallback;

interface NoteView extends PageCallback {

    void showSignAlert();

    void openSign();

}
