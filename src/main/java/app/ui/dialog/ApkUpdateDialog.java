/*
 * Shows an update prompt for a newer app version, downloads the package to a local file and hands
 * it to the system installer. The constructor inflates the views, sizes the window and prepares
 * the target file, and onCreate then picks the first screen from the current Wi-Fi state. A click
 * on either download button calls startDownload. Its RxJava chain fetches the body on an io
 * thread, writes it through download into apkFile, and reports to an observer that switches the
 * views between the progress and retry states. On success the install intent is launched and then
 * the optional InstallListener is told.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.basic.util.FileUtils;
import com.zennotec.model.home.VersionInfoModel;
import com.zennotec.yhy.bjyft.R;

import app.log.FileLogger;
import app.net.AppApi;
import io.reactivex.disposables.Disposable;
import net.DownloadObserver;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * Also serves as the click listener for its own buttons, and onClick tells them apart by view id.
 */
public class ApkUpdateDialog extends Dialog implements View.OnClickListener {

    /*=================View==============*/
    private View contentView;

    /**
     * 标题文字
     */
    private TextView titleText;

    /**
     * 内容文字
     */
    private TextView contentText;

    /**
     * 下载进度文字
     */
    private TextView percentText;

    /**
     * 按钮布局
     */
    private LinearLayout buttonLayout;

    /**
     * "连接wifi"按钮
     */
    private TextView connectWifiButton;

    /**
     * "上传"按钮
     */
    private TextView uploadButton;

    /**
     * "立即更新"布局
     */
    private LinearLayout updateImmediateLayout;

    /**
     * 立即更新文字
     */
    private TextView immediateUpdateText;

    /**
     * 进度条
     */
    private View percentView;

    /**
     * 下载页面布局
     */
    private RelativeLayout downloadingLayout;

    /**
     * 下载小图标
     */
    private ImageView downloadPic;

    /**
     * Spins the download icon about its own centre; it is attached to the icon in initViews and
     * repeats without end.
     */
    private RotateAnimation rotateAnimation;


    /*=================逻辑属性==============*/
    private VersionInfoModel versionInfo;

    /**
     * 下载进度
     */
    private int downloadPercent = 0;


    /**
     * Optional: while it is null, nothing runs after the installer is started. It is set through
     * setInstallListener.
     */
    private ApkUpdateDialog.InstallListener installListener;

    /**
     * 下载好的apk文件
     */
    private File apkFile;


    /*=================接口==============*/
    public interface InstallListener {

        /**
         * 安装回调
         *
         * @param context 内容对象
         * @param dialog  弹窗对象
         */
        void onInstall(Context context, ApkUpdateDialog dialog);

    }


    /*=================构造器==============*/
    public ApkUpdateDialog(Context context, int themeResId, VersionInfoModel info) {
        super(context, themeResId);
        // Order matters here: versionInfo must be assigned before prepareApkFile, which builds the
        // file name from its latest version, and initViews must run before onCreate uses the view
        // fields.
        versionInfo = info;
        // 初始化视图
        initViews();
        // 准备APK文件对象
        prepareApkFile();
    }


    /*=================工具方法==============*/

    /**
     * 设置进度条宽度
     *
     * @param percent 进度
     */
    private void setProgressWidth(int percent) {
        // Scales the bar against the full display width, not the dialog width: on a 1080-pixel
        // display, 45 percent gives 1080 * 45 / 100 = 486 pixels. Multiplying before dividing
        // keeps integer precision, the height is fixed at 8 pixels, and fresh LayoutParams replace
        // any earlier ones.
        WindowManager wm = this.getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth() * percent / 100;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 8);
        percentView.setLayoutParams(params);
    }

    /**
     * 创建安装APK的intent
     *
     * @return intent
     */
    private Intent createInstallIntent() {
        // ACTION_VIEW with the package-archive MIME type set below makes the system package
        // installer open the file.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        FileLogger.getInstance().logEncrypted("ApkUploadDialog", "路径：" + apkFile.getAbsolutePath());
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(apkFile.getAbsolutePath())) {
            apkUri = FileProvider.getUriForFile(getContext(), "com.zennotec.yhy.bjyft.fileProvider", new File(apkFile.getAbsolutePath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.parse(new StringBuffer("file://").append(apkFile.getAbsolutePath()).toString());
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Inflated with no parent because the view only becomes the window's content in onCreate.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_apk_upload, null);
        // 标题文字
        titleText = contentView.findViewById(R.id.apkUploadTitle);
        // 进度条
        percentView = contentView.findViewById(R.id.percentView);
        // 内容文字
        contentText = contentView.findViewById(R.id.apkUploadContent);
        // 下载进度文字
        percentText = contentView.findViewById(R.id.apkDownPercent);
        // 按钮布局
        buttonLayout = contentView.findViewById(R.id.apkBtnLay);
        // "连接wifi"按钮
        connectWifiButton = contentView.findViewById(R.id.apkConnectWifi);
        // "上传"按钮
        uploadButton = contentView.findViewById(R.id.apkUploadUpload);
        // "立即更新"按钮布局
        updateImmediateLayout = contentView.findViewById(R.id.updateImmediateLay);
        // "立即更新"文字
        immediateUpdateText = contentView.findViewById(R.id.immediateUpdate);
        // 下载页面布局
        downloadingLayout = contentView.findViewById(R.id.apkDownloading);
        // 下载图标
        downloadPic = contentView.findViewById(R.id.downLoadPic);
        // 旋转动画
        rotateAnimation = new RotateAnimation(0, 380, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Each 1000 ms cycle restarts from 0 degrees and repeats forever, so the icon keeps
        // spinning while it is visible.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setStartTime(RotateAnimation.START_ON_FIRST_FRAME);
        downloadPic.setAnimation(rotateAnimation);
        // 按钮事件
        connectWifiButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        // All three clickable views share this dialog as their listener.
        immediateUpdateText.setOnClickListener(this);

        // The window is sized here in the constructor, before the dialog is shown. Width is 60
        // percent of the screen on tablets and 98 percent otherwise, so a 1000 px screen gives 600
        // or 980. Height is always 60 percent of the screen height.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // 窗口宽度
        params.width = (int) (CommonUtils.isTablet(getContext()) ? CommonUtils.getScreenWidth() * .6 : CommonUtils.getScreenWidth() * .98);
        // 窗口高度
        params.height = (int) (CommonUtils.getScreenHeight() * .6);
        this.getWindow().setAttributes(params);
    }

    /**
     * 初始化apk文件对象
     */
    private void prepareApkFile() {
        // Saves under download/ on external storage when that is mounted, and otherwise under the
        // app's data directory, which is named from the package name.
        File rootFile = FileUtils.isExternalStorageMounted() ?
                new File(Environment.getExternalStorageDirectory(), "download/") :
                new File(new StringBuffer("/data/data/").append(getContext().getPackageName()).toString());
        // Wrapping the name in a File and keeping only getName drops any directory part of the
        // version string, so a version such as a/2.1 yields 2.1.apk directly under rootFile.
        String apkFileName = new File(new StringBuffer(versionInfo.getLatestVersion()).append(".apk").toString()).getName();
        apkFile = new File(rootFile, apkFileName);
        // An empty file is created only if none exists yet. Any exception is only logged and not
        // rethrown, so the dialog is still built and apkFile is set either way.
        try {
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }
        } catch (Exception e) {
            FileLogger.getInstance().logCrash(e);
        }
    }

    /**
     * 执行下载操作，将响应写入apk文件
     *
     * @param observer 观察者对象
     * @param body     响应主体
     * @return 结果对象
     */
    private JSONObject download(DownloadObserver observer, ResponseBody body) {
        // Runs inside the map step on the io thread. saveResponse writes the body into apkFile,
        // and its return value, cast to JSONObject, is what the observer's onSuccess receives.
        return (JSONObject) observer.saveResponse(body, apkFile, new JSONObject());
    }

    /**
     * 更新视图状态
     *
     * @param flag 0:显示弹出框;1:显示进度条;2:显示重新更新框;
     */
    private void updateViewState(int flag) {
        // Case 1 returns early so the downloading layout stays visible. Cases 0 and 2 reach the
        // end, which hides it, and an unknown flag returns without touching any view.
        switch (flag) {
            case 0:
                // Wi-Fi is checked only when this state is applied. On Wi-Fi the immediate-update
                // button shows; otherwise the layout holding the Wi-Fi and download buttons shows.
                if (CommonUtils.isWifiConnected(getContext())) {
                    // 显示弹出框
                    titleText.setText(getContext().getString(R.string.find_update));
                    contentText.setText(new StringBuffer("\"").append(versionInfo.getLatestVersion())
                            .append("\"").append("可用于您的客户端"));
                    percentText.setText("");
                    buttonLayout.setVisibility(View.GONE);
                    updateImmediateLayout.setVisibility(View.VISIBLE);
                } else {
                    // 显示"连接wifi"按钮
                    titleText.setText(getContext().getString(R.string.alarm));
                    contentText.setText(getContext().getString(R.string.switch_download));
                    percentText.setText("");
                    buttonLayout.setVisibility(View.VISIBLE);
                    updateImmediateLayout.setVisibility(View.GONE);
                }

                break;
            case 1:
                //显示进度条
                titleText.setText(getContext().getString(R.string.find_update));
                contentText.setText(new StringBuffer("\"").append(versionInfo.getLatestVersion())
                        .append("\"").append(getContext().getString(R.string.user_in_your_client)));
                percentText.setText("正在下载，请耐心等待...");
                buttonLayout.setVisibility(View.GONE);
                updateImmediateLayout.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                //失败重新更新
                titleText.setText(getContext().getString(R.string.updating_interrupt));
                // The retry reuses the immediate-update view with a re-download label, so its
                // click goes through the same startDownload path. Content and percent text from
                // the failed attempt are left as they were.
                immediateUpdateText.setText(getContext().getString(R.string.re_download));
                buttonLayout.setVisibility(View.GONE);
                updateImmediateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }
        downloadingLayout.setVisibility(View.GONE);
    }


    /*=================公共方法==============*/

    /**
     * 开始下载
     */
    public void startDownload(String updateUrl) {
        // Each call builds a new observer and subscribes a new request, and that observer's
        // callbacks drive the view states.
        DownloadObserver<JSONObject> observer = new DownloadObserver<JSONObject>() {
            @Override
            protected void onProgress(long current, long total) {
                super.onProgress(current, total);
                // Float division keeps the fraction: 3,500,000 of 10,000,000 bytes gives 35. A
                // negative total makes the ratio negative, and that report is dropped.
                int progress = (int) (((float) current / total) * 100);
                if (progress < 0) {
                    return;
                }
                downloadPercent = progress;
                // reported from the download's thread: the views change on the UI thread
                percentText.post(() -> {
                    percentText.setText(new StringBuffer(getContext().getString(R.string.is_download))
                            .append(progress).append("%").toString());
                    setProgressWidth(progress);
                });
            }

            @Override
            protected void onStart(Disposable d) {
                super.onStart(d);
                // 显示进度条
                updateViewState(1);
            }

            @Override
            protected void onSuccess(JSONObject json) {
                super.onSuccess(json);
                // The installer is started before the listener is told, so the listener always
                // runs after the install screen has been requested.
                getContext().startActivity(createInstallIntent());
                if (installListener != null) {
                    installListener.onInstall(getContext(), ApkUpdateDialog.this);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any failure ends here and shows the retry state, whether it comes from the
                // request or from writing the file inside map.
                super.onError(e);
                // 显示重新更新框
                updateViewState(2);
            }

        };
        // 发送请求
        AppApi.getInstance(getContext()).downloadFile(updateUrl)
                .map(body -> download(observer, body))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置安装监听对象
     *
     * @param listener 监听对象
     */
    public void setInstallListener(InstallListener listener) {
        // Replaces any earlier listener; passing null stops the callback.
        this.installListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The download button and the immediate-update text both start a download from the
        // version's update URL. The Wi-Fi button opens the system Wi-Fi settings and leaves the
        // dialog open.
        switch (v.getId()) {
            case R.id.apkUploadUpload:
            case R.id.immediateUpdate:
                startDownload(versionInfo.getUpdateURL());
                break;
            case R.id.apkConnectWifi:
                getContext().startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                break;
            default:
                break;

        }
    }


    /*=================重写==============*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bar starts at zero width, the first screen depends on the current Wi-Fi state, and
        // the dialog is made non-cancelable so the back key does not dismiss it.
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is set on the window, otherwise
        // Android throws, so this call precedes setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置进度条
        setProgressWidth(0);
        // 设置视图
        updateViewState(0);
        // 设置布局
        this.getWindow().setContentView(contentView);
        // 关于可取消属性
        setCancelable(false);
    }


}
