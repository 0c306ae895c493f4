/*
 * View contract ConnectPresenter attaches; it adds nothing to PageCallback.
 */
package com.zennotec.home.connect;

import ui.PageCallback;

public interface ConnectView extends PageCallback {
}
