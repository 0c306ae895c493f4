/*
 * Login-screen callbacks that the presenter calls, in addition to those inherited from
 * PageCallback.
 */
package com.zennotec.home.login;

import com.zennotec.model.home.VersionInfoModel;

import ui.PageCallback;

public interface LoginView  extends PageCallback {
    void showVersionUpdate( VersionInfoModel versionInfo);

    void showHotPhone( String phone);

    void onLoginSuccess();
}
