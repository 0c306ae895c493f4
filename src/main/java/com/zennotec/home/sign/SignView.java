/*
 * Adds to the page callbacks the step the presenter calls after a successful upload.
 */
package com.zennotec.home.sign;

import ui.PageCallback;

interface SignView extends PageCallback {
    void onUploadSuccess();
}
