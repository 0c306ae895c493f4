/*
 * Implements the login screen as the LoginView that the presenter drives. Once views are bound,
 * initAfterPermissions asks in turn for storage read, storage write, camera and audio permissions,
 * stops at the first one not held, and resumes from onRequestPermissionsResult when it is granted.
 * When all four are held it initialises file logging, attaches itself to the presenter and starts
 * it. The presenter then calls back into the view methods here, several of which cast the host
 * activity to HomeBaseActivity. An EventBus subscriber turns two back presses within two seconds
 * into an exit.
 */
package com.zennotec.home.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.log.FileLogger;
import ui.ActivityManager;
import ui.BaseFragment;
import app.ui.dialog.ApkUpdateDialog;
import app.util.ToastUtils;
import com.zennotec.application.NemoApplication;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.BusMsg;
import com.zennotec.model.home.User;
import com.zennotec.model.home.VersionInfoModel;
import com.zennotec.yhy.bjyft.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragmentBase extends BaseFragment implements LoginView {

    /**
     * Assigned by the subclass's view binding and set back to null when the view is destroyed.
     */
    protected EditText idCardInput;
    protected TextView phoneText;
    protected EditText passwordInput;
    protected Button loginButton;

    protected LoginPresenter presenter;
    /**
     * Zero until the first hint, so the first back press can only ever show the hint, since the
     * current time minus zero is far above 2000.
     */
    private long lastBackPressTime = 0;

    /**
     * Returns true when the SDK is below 23, where manifest permissions are granted at install, or
     * when the permission is already held. Otherwise it requests the permission with code and
     * returns false; the answer is handled by the switch in onRequestPermissionsResult.
     */
    private boolean checkPermission(String permission, int code) {
        // 低于6.0的版本，只要在清单文件里面把权限添加，就有权限;
        // 6.0的时候，需要每个权限一个个的获悉授权，如果权限已经允许，那直接跳转到下一步
        if(Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // requestPermissions on the fragment routes the user's answer back to this fragment's
        // onRequestPermissionsResult.
        if(getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission},
                    code);
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onResult(String msg) {
        // Skips the toast when getActivity() is null or finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.show(getActivity(), msg);
        }
    }

    @Override
    public void showVersionUpdate(VersionInfoModel versionInfo) {
        ApkUpdateDialog dialog = new ApkUpdateDialog(getActivity(), R.style.DialogTheme, versionInfo);
        dialog.setInstallListener((cx, dialg) -> {
            ActivityManager.clearStack();
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        dialog.show();
    }

    @Override
    public void showHotPhone(String phone) {
        // The presenter passes an empty string when the name or number is missing, which blanks
        // this field.
        phoneText.setText(phone);
    }

    @Override
    public void onDetach() {
        // Cancels the presenter's pending requests and removes this view from EventBus before the
        // fragment leaves its activity.
        presenter.detachView();
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the login screen becomes visible again, the socket that onLoginSuccess opened
        // is disconnected.
        if (!hidden) {
            ((HomeBaseActivity)getActivity()).disconnectSocket();
        }
    }

    /**
     * Example: read held and write not, the first call requests write with 8195 and returns; a
     * grant re-enters from the top, passes both storage checks and requests the camera with 8192,
     * and so on until all four pass.
     */
    protected void initAfterPermissions() {
        if(!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,8194)) {
            return;
        }
        if(!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,8195)) {
            return;
        }
        if(!checkPermission(Manifest.permission.CAMERA,8192)) {
            return;
        }
        if(!checkPermission(Manifest.permission.RECORD_AUDIO,8193)) {
            return;
        }
        // Reached only with all four permissions held, or below SDK 23, so the presenter never
        // starts without them.
        FileLogger.getInstance().init();
        presenter.attachView(this);
        presenter.start();
    }

    protected void doLogin() {
        // The id number is passed raw while the password is encoded first, so the presenter's
        // emptiness check sees the encoded value.
        String zjhm = idCardInput.getText().toString();
        String password = CommonUtils.encodePassword(passwordInput.getText().toString());
        presenter.login(zjhm,password);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        // These codes match the ones in initAfterPermissions. A denial, or an interrupted request
        // with empty results, shows a toast and ends the chain, and a grant resumes it to ask for
        // the next permission.
        switch(requestCode) {
        case 8194:
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(getActivity(), getString(R.string.sd_right_lose));
            } else {
                initAfterPermissions();
            }

            break;
        case 8195:
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(getActivity(), getString(R.string.sd_right_lose));
            } else {
                initAfterPermissions();
            }

            break;
        case 8192:
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(getActivity(), getString(R.string.camera_right_lose));
            } else {
                initAfterPermissions();
            }

            break;
        case 8193:
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(getActivity(), getString(R.string.sound_right_lose));
            } else {
                initAfterPermissions();
            }

            break;
        }
    }

    @Override
    public void onLoading() {
        (( HomeBaseActivity ) getActivity()).showDialog();
    }

    @Override
    public void onLoginSuccess() {
        // The presenter stores the user before calling this; an empty id number shows a message
        // and returns before any socket is opened.
        User user = NemoApplication.getInstance().user;
        if (TextUtils.isEmpty( user.getZjhm())) {
            onResult("证件号码为空，请应诉!");
            return;
        }
        (( HomeBaseActivity ) getActivity()).connectSocket( user);
        ((HomeBaseActivity) getActivity()).setStateAndShowLeft( 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg msg) {
        //事件类型
        if (msg.getMsgType() != 12289) {
            return;
        }
        // The exit logic applies only while the host activity's currentState is 0, the state
        // before login succeeds.
        if (((HomeBaseActivity) getActivity()).currentState != 0) {
            return;
        }
        // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 (gap
        // 1500) exits, while one at 12500 (gap 2500) shows the hint again and restarts the window.
        if(System.currentTimeMillis() - lastBackPressTime < 2000) {
            ActivityManager.clearStack();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            onResult(getString(R.string.click_back_exit_application));
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDismiss() {
        (( HomeBaseActivity ) getActivity()).hideDialog();
    }
}
