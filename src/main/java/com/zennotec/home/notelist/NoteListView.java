/*
 * Callbacks the note list presenter uses to navigate or alert after a status check.
 */
package com.zennotec.home.notelist;

import ui.PageCallback;

interface NoteListView extends PageCallback {

    void showNoSignAlert();

    void openSignPage(String noteType);

    void openNoteDetail(String noteType);

}
