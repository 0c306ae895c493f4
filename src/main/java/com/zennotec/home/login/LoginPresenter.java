/*
 * Runs the login screen's network work and reports every outcome to a LoginView. start begins a
 * chain of checkVersion, then loadConfiguration, then loadHotPhone, each step launched from the
 * previous step's callbacks; a version mismatch ends the chain with the update dialog, while a
 * failed version request still moves on to configuration. login checks its input locally before
 * calling the API and, on success, stores the user in the application. Each request adds its
 * Disposable to a shared composite and raises the loading dialog in onStart. attachView must run
 * before start or login, since every callback uses view, and detachView clears the requests,
 * unregisters the view and nulls it.
 */
package com.zennotec.home.login;

import android.text.TextUtils;

import util.AesCipher;
import app.log.FileLogger;
import app.net.BaseApi;
import app.util.PropertiesUtils;
import net.DownloadObserver;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.application.NemoApplication;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.model.home.ConfigData;
import com.zennotec.model.home.User;
import com.zennotec.model.home.VersionInfoModel;
import com.zennotec.yhy.bjyft.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

public class LoginPresenter {
    private LoginView view;
    private final String logTag = "LoginPresenter";
    protected NemoApplication appContext;
    protected BaseApi api;
    // Requests in flight, cancelled when the view detaches.
    private CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Read once, when the class is loaded, and reused for every version check.
     */
    private static final String updateCourtKey = PropertiesUtils.getProperty("update_court");

    private void checkVersion() {
        api.getVersion(updateCourtKey).subscribe(new DownloadObserver<JSONObject>() {

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                // A failed version check does not block the screen; configuration is still loaded.
                loadConfiguration();
                FileLogger.getInstance().logEncryptedQuietly(logTag, "网络 checkVersion fail");
            }

            @Override
            protected void onStart(Disposable d) {
                super.onStart(d);
                disposables.add(d);
                view.onLoading();
            }

            @Override
            protected void onSuccess(JSONObject result) {
                super.onSuccess(result);
                FileLogger.getInstance().logEncryptedQuietly(logTag, "网络 checkVersion success <=  :" + result.toString());
                // A missing code or any code other than 200 is handled like an up-to-date app and
                // moves straight on to configuration.
                if (result.containsKey("code") && result.getIntValue("code") == 200) {
                    //请求成功
                    VersionInfoModel versionInfo = JSON.parseObject(result.getJSONObject("data").toString(), VersionInfoModel.class);
                    // Plain string equality, so "1.2" against "1.2.0" counts as a mismatch and any
                    // difference, older or newer, shows the update dialog.
                    if ( versionInfo.getLatestVersion().equals( appContext.getVersionName())) {
                        loadConfiguration();
                    } else {
                        // Closes the loading dialog raised in onStart before the update dialog
                        // appears; configuration is not loaded on this path.
                        view.onDismiss();
                        view.showVersionUpdate( versionInfo);
                    }
                } else {
                    loadConfiguration();
                }
            }
        });
    }


    private void loadConfiguration() {
        api.getConfiguration().subscribe(new DownloadObserver<JSONObject>() {

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                FileLogger.getInstance().logEncryptedQuietly(logTag, "网络 getConfiguration fail");
                // The chain ends here on failure, so loadHotPhone never runs.
                view.onDismiss();
            }

            @Override
            protected void onStart(Disposable d) {
                super.onStart(d);
                disposables.add(d);
                view.onLoading();
            }

            @Override
            protected void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // A missing code and a non-200 code both end the chain, closing the dialog and
                // showing a message.
                if (!result.containsKey("code")) {
                    view.onDismiss();
                    view.onResult("获取配置失败，数据错误");
                } else if (result.getIntValue("code") != 200) {
                    view.onDismiss();
                    view.onResult(result.getString("msg"));
                } else {
                    //请求成功
                    ConfigData configData = JSON.parseObject(result.getJSONObject("data").toString(), ConfigData.class);
                    // The parsed config is stored on the application before the encrypted fields
                    // are read from the same data object.
                    appContext.configData = configData;
                    // enterpriseId and ValvirexServerPublicHost arrive encrypted and are decrypted
                    // before being passed to initSdk.
                    String eid = AesCipher.getInstance().decrypt(result.getJSONObject("data").getString("enterpriseId"));
                    String host = AesCipher.getInstance().decrypt(result.getJSONObject("data").getString("ValvirexServerPublicHost"));
                    appContext.initSdk(eid, host);
                    // The loading dialog is left up on this path; loadHotPhone's onFinished is
                    // what closes it.
                    loadHotPhone();
                }
            }
        });
    }



    private void loadHotPhone() {
        api.getCourtConfig(PropertiesUtils.getProperty("phone_court")).subscribe(new DownloadObserver<JSONObject>() {

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                FileLogger.getInstance().logEncryptedQuietly(logTag, "网络 getHotPhone fail");
            }

            @Override
            protected void onStart(Disposable d) {
                super.onStart(d);
                disposables.add(d);
                view.onLoading();
            }

            @Override
            protected void onFinished() {
                // This step closes the dialog in onFinished instead of in onSuccess or onFailed.
                super.onFinished();
                view.onDismiss();
            }

            @Override
            protected void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Any response without code 200 leaves the phone field unchanged.
                if (result.containsKey("code") && result.getIntValue("code") == 200) {
                    //请求成功
                    JSONObject phone = result.getJSONObject("data");
                    String name = phone.getString("name");
                    String num = phone.getString("number");
                    // Example: name "Service" and number "12345" give "Service 12345"; if either
                    // is missing or empty the view gets "".
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(num))
                        view.showHotPhone("");
                    else
                        view.showHotPhone(new StringBuffer(name).append(" ").append(num).toString());
                }
            }
        });
    }

    public void attachView(Object mvpView) {
        // The argument is cast, so passing anything that is not a LoginView throws
        // ClassCastException.
        view = ( LoginView ) mvpView;
        // initAfterPermissions can reach attachView more than once, and EventBus throws if a
        // subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().register(view);
        }
    }

    public void start() {
        checkVersion();
    }

    public void login(String zjhm, String password) {
        // The checks run in this order and the first failure shows its message and returns without
        // a request; with the SDK ready, an empty id shows the id message even when the password
        // is empty too.
        if (!appContext.sdkInitialized) {
            view.onResult(appContext.getString(R.string.get_configurationJson_err));
            return;
        }
        if (TextUtils.isEmpty(zjhm)) {
            view.onResult(appContext.getString(R.string.id_connot_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.onResult(appContext.getString(R.string.pwd_connot_null));
            return;
        }
        if (!CommonUtils.isNetworkAvailable(appContext)) {
            view.onResult(appContext.getString(R.string.connect_net));
            return;
        }

        api.login(zjhm, password).subscribe(new DownloadObserver<JSONObject>() {
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                FileLogger.getInstance().logEncryptedQuietly(logTag, "网络 login fail");
                view.onDismiss();
                view.onResult(appContext.getString(R.string.login_error_check_net));
            }

            @Override
            protected void onStart(Disposable d) {
                super.onStart(d);
                disposables.add(d);
                view.onLoading();
            }

            @Override
            protected void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // the response carries the session token, so only the code is logged
                FileLogger.getInstance().logEncryptedQuietly(logTag, "网络 login success <=  :" + result.getIntValue("code"));
                // Closed before branching, so every response shape ends with the dialog gone.
                view.onDismiss();
                if (!result.containsKey("code")) {
                    view.onResult(appContext.getString(R.string.login_error_check_net));
                } else if (result.getIntValue("code") == 401) {
                    view.onResult(result.getString("msg"));
                } else if (result.getIntValue("code") == 200) {
                    // The token is handed to api under "Authorization" before the user is
                    // stored and onLoginSuccess runs.
                    api.logEvent( "Authorization", result.getJSONObject("data").getString("token"));
                    // The user is parsed from the same data object that carries the token.
                    appContext.user = JSON.parseObject(result.getJSONObject("data").toString(), User.class);
                    view.onLoginSuccess();
                } else {
                    //请求失败(code 非 200 401)
                    FileLogger.getInstance().logEncryptedQuietly(logTag, result.toString());
                    view.onResult(result.getString("msg"));
                }
            }
        });
    }

    public void detachView() {
        // clear disposes every tracked request but, unlike dispose, leaves the composite usable
        // for requests made after a later attachView.
        disposables.clear();
        EventBus.getDefault().unregister(view);
        view = null;
    }
}
