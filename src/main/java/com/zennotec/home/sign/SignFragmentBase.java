/*
 * Runs the signing page: the user draws on the board and confirms in a dialog, then the drawing is
 * saved to a file and handed to the presenter for upload. The note type being signed and the page
 * to return to come from a sticky 12305 bus message read in getNoteType; without one they stay at
 * note type "1" and page 6. The back button, a back-press message and a successful upload all
 * leave the page through finishSign.
 */
package com.zennotec.home.sign;

import android.content.Context;
import android.graphics.Bitmap;

import ui.BaseFragment;
import ui.PathConfig;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmListener;
import app.util.ExternalDirs;
import app.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.sign.view.SignViewBase;
import com.zennotec.model.BusMsg;
import com.zennotec.yhy.bjyft.R;

import java.io.File;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 签名
 */

public class SignFragmentBase extends BaseFragment implements SignView {

    protected NemoApplication app;
    protected SignPresenter presenter;
    /**
     * These defaults hold until a 12305 message arrives; fragmentId is the page id passed to
     * setStateAndShow when leaving.
     */
    private String noteType = "1";
    private int fragmentId = 6;
    protected SignViewBase signBoard;

    @Override
    public void onResult(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.show(getActivity(), msg);
        }
    }

    @Override
    public void onDetach() {
        presenter.detach();
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Wipes the previous drawing each time the page is shown again.
        if (!hidden) {
            signBoard.clear();
        }
    }

    protected void attachPresenter() {
        presenter.attach(this);
    }

    public void clearSign() {
        signBoard.clear();
    }

    public void uploadSign() {
        // Uploading needs something drawn on the board; otherwise only a prompt is shown.
        if (!signBoard.isDrawing()) {
            ToastUtils.show(getContext(), getString(R.string.sign_then_upload));
            return;
        }

        ConfirmDialog dialog = ((HomeBaseActivity) getActivity()).alertDialog;
        dialog.setContent(0, getString(R.string.opera_alarm), getString(R.string.opera_alarm_content));
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onCancel(ConfirmDialog dialog, Context context) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog, Context context) {

                File signPath = ExternalDirs.getDir(context, PathConfig.SIGN_PATH);
                // The file name is the current time in milliseconds plus .jpg, so each saved
                // signature gets its own file.
                String fileName = Long.toString(new Date().getTime());
                File file = new File(signPath, new StringBuffer(fileName).append(".jpg").toString());
                // The result of saveAsFile goes to the presenter unchanged; a null bitmap is
                // reported there as a signing error.
                Bitmap bitmap = signBoard.saveAsFile(file);
                presenter.submit(bitmap, noteType);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void finishSign() {
        // Only a return to page 6 repeats the note type as a sticky 12304 message before
        // switching; other targets are shown directly.
        if (fragmentId == 6) {
            BusMsg msg = new BusMsg();
            msg.setMsgType(12304);
            msg.setData(noteType);
            EventBus.getDefault().postSticky(msg);
        }
        ((HomeBaseActivity) getActivity()).setStateAndShow(fragmentId);
    }

    @Subscribe(sticky = true)
    public void getNoteType(BusMsg msg) {
        if (msg.getMsgType() != 12305) return;
        JSONObject param = JSON.parseObject((String) msg.getData());
        // Removed once read, so a later registration does not apply the same parameters again.
        EventBus.getDefault().removeStickyEvent(msg);
        noteType = param.getString("source");
        // Example: data {"source":"2","fragment":5} makes this page sign note type "2" and return
        // to page 5.
        fragmentId = param.getInteger("fragment");
    }

    @Override
    public void onLoading() {
        ((HomeBaseActivity) getActivity()).showDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg msg) {
        if (msg.getMsgType() != 12289) return;
        // Ignored unless this fragment is added and visible, so a hidden page does not react to
        // back presses.
        if (!isAdded() || isHidden()) return;
        finishSign();
    }

    @Override
    public void onUploadSuccess() {
        // A successful upload leaves the page the same way the back button does.
        finishSign();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDismiss() {
        ((HomeBaseActivity) getActivity()).hideDialog();
    }

}
