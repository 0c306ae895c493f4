/*
 * Shows a signing record page in a WebView and starts the signing flow for it, leaving network
 * work to a NotePresenter. After the views are bound, baseFragmentInit attaches the presenter,
 * configures the WebView and its clients, and puts this fragment on the EventBus. A sticky BusMsg
 * of type 12304 carries the note type; getNoteType stores it, builds the page URL through the
 * presenter, sets the title and loads the page behind the host activity's dialog. The sign button
 * asks the presenter to check the signature state, which answers through showSignAlert or
 * openSign.
 */
package com.zennotec.home.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ui.BaseFragment;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmListener;
import app.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.BusMsg;
import com.zennotec.yhy.bjyft.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
public class NoteFragmentBase extends BaseFragment implements NoteView {
    protected WebView noteContent;
    protected TextView noteTitle;
    /**
     * Stays empty until a note type arrives, in which case loadNote takes its error path.
     */
    private String noteUrl = "";
    /**
     * "1" selects the sponsor signature type, title and alert text; any other value selects the
     * agreement variants.
     */
    private String noteType = "1";
    protected NotePresenter presenter;
    protected NemoApplication app;

    @Override
    public void onDetach() {
        // detachView also cancels the presenter's pending requests and drops its view reference,
        // so no request callback reaches this fragment after detach.
        EventBus.getDefault().unregister(this);
        presenter.detachView();
        super.onDetach();
    }

    public void goBack() {
        ((HomeBaseActivity) getActivity()).setStateAndShow(5);
    }

    public void startSignFlow() {
        if (noteType.equals("1")) {
            presenter.checkSignature(presenter.signatureSponsorType);
        } else {
            presenter.checkSignature(presenter.agreementSignatureType);
        }
    }

    protected void baseFragmentInit() {
        // attachView registers this fragment on the EventBus, and EventBus delivers a pending
        // sticky BusMsg to getNoteType during that registration.
        presenter.attachView(this);
        noteContent.requestFocusFromTouch();
        noteContent.getSettings().setJavaScriptEnabled(true);
        noteContent.getSettings().setUseWideViewPort(true);
        noteContent.getSettings().setLoadWithOverviewMode(true);
        noteContent.getSettings().setDomStorageEnabled(false);
        noteContent.getSettings().setAllowFileAccessFromFileURLs(false);
        noteContent.getSettings().setSupportZoom(true);
        noteContent.getSettings().setBuiltInZoomControls(true);
        noteContent.getSettings().setDisplayZoomControls(false);
        noteContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        noteContent.getSettings().setAllowFileAccess(false);
        noteContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        noteContent.getSettings().setLoadsImagesAutomatically(true);
        noteContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        noteContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        noteContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress is ignored; the loading dialog is hidden at 100, and only
                // while the fragment still has an activity, since onDismiss casts getActivity().
                if (newProgress < 100) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                onDismiss();
            }
        });

        noteContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every navigated URL in this same WebView and returning true keeps links
                // inside the page instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (getActivity() != null) {
                    onDismiss();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are not loaded
                handler.cancel();
            }
        });
        // Returning true consumes long presses so the WebView's default long-press handling does
        // not run.
        noteContent.setOnLongClickListener(v -> true);
        // The guard is needed because attachView may already have registered this fragment, and
        // EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void loadNote() {
        // Without a URL the user gets a toast and the host switches to state 4 instead of loading.
        if (TextUtils.isEmpty(noteUrl)) {
            onResult("数据错误");
            ((HomeBaseActivity) getActivity()).setStateAndShow(4);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "android");
        // The dialog shown here is hidden by the WebChromeClient at full progress or by
        // onReceivedError.
        onLoading();
        noteContent.loadUrl(noteUrl, headers);
    }

    private void setNoteUrl(String type){
        noteUrl = presenter.buildSignUrl(type);
    }

    @Override
    public void onLoading() {
        ((HomeBaseActivity) getActivity()).showDialog();
    }

    @Override
    public void onDismiss() {
        ((HomeBaseActivity) getActivity()).hideDialog();
    }

    @Override
    public void onResult(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.show(getActivity(), message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg msg) {
        // Only messages of type 12289 act as a back press, and only for a fragment that is added
        // and visible, so a hidden note page on the bus does not navigate.
        if (msg.getMsgType() != 12289) {
            return;
        }
        if (isAdded() && !isHidden()) {
            goBack();
        }
    }

    @Override
    public void showSignAlert() {
        ConfirmDialog alertDialog = ((HomeBaseActivity) getActivity()).alertDialog;
        String mes = null;
        if (noteType.equals("1")) {
            mes = getString(R.string.alarm);
            alertDialog.setContent(8, mes, getString(R.string.no_sign_alert));
        } else {
            mes = getString(R.string.alarm);
            alertDialog.setContent(8, mes, getString(R.string.xy_no_sign_alert));
        }
        alertDialog.setListener(new ConfirmListener() {
            @Override
            public void onCancel(ConfirmDialog dialog, Context context) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog, Context context) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void openSign() {
        BusMsg msg = new BusMsg();
        msg.setMsgType(12305);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("source", noteType);
        jsonObject.put("fragment", 6);
        msg.setData(jsonObject.toString());
        // Posted as sticky so a subscriber that registers after the switch to state 7 still
        // receives the source type and fragment number.
        EventBus.getDefault().postSticky(msg);

        ((HomeBaseActivity) getActivity()).setStateAndShowLeft(7);
    }

    @Subscribe(sticky = true)
    public void getNoteType(BusMsg msg) {
        if (msg.getMsgType() != 12304) {
            return;
        }
        // The message data must be the note type String; it then decides both the URL and the
        // title.
        noteType = (String) msg.getData();
        setNoteUrl(noteType);
        if (noteType.equals("1")) {
            noteTitle.setText(getString(R.string.record));
        } else {
            noteTitle.setText(getString(R.string.xy_record));
        }
        // Removing the sticky event stops it from being delivered again when this fragment
        // registers anew after its view is recreated.
        EventBus.getDefault().removeStickyEvent(msg);
        noteContent.clearHistory();
        loadNote();

    }

}
