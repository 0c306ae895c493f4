/*
 * Shows the note list page for the current meeting and turns its buttons into status checks. Each
 * button asks the presenter to check one server flag, and the presenter calls back into the
 * navigation methods here to open the sign page, open the note detail, show an alert or show a
 * message. refreshTitle sets the title and the visibility of the agreement row from the meeting
 * source. It also attaches the presenter, which registers this fragment on the default EventBus so
 * onBackPress receives messages. onDetach detaches the presenter, which unregisters the fragment
 * again.
 */
package com.zennotec.home.notelist;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui.BaseFragment;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmListener;
import app.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.BusMsg;
import com.zennotec.yhy.bjyft.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 笔录列表
 */

public class NoteListBase extends BaseFragment implements NoteListView {

    /**
     * Created by the subclass in onCreate; it must be set before refreshTitle or onDetach runs.
     */
    protected NoteListPresenter presenter;
    protected RelativeLayout xyLayout;
    protected TextView noteTitle;

    @Override
    public void onResult(String msg) {
        // The toast is skipped when the fragment has no activity or the activity is finishing, so
        // a late presenter callback shows nothing on a closing screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.show(getActivity(), msg);
        }
    }

    @Override
    public void onDetach() {
        presenter.detach();
        super.onDetach();
    }

    public void refreshTitle() {
        // Attaching also registers this fragment on the default EventBus, which onBackPress needs.
        // Registration is skipped when it is already registered, so calling refreshTitle again
        // does not register twice.
        presenter.attach(this);
        // Source 1 gives the trial-record title and hides the agreement row; any other source
        // gives the mediation title and shows the row.
        if (HomeBaseActivity.currentMeeting.getSource() == 1) {
            noteTitle.setText("庭审笔录");
            xyLayout.setVisibility(View.GONE);
        } else {
            noteTitle.setText("调解笔录");
            xyLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void publishRecord() {
        // Each button passes the flag name to check and a note type: "1" for the record buttons
        // and "2" for the agreement buttons. The note type is carried on to whichever page the
        // presenter opens.
        presenter.checkStatus(presenter.recordPublish, "1");
    }

    protected void sponsorSignature() {
        presenter.checkStatus(presenter.signatureSponsor, "1");
    }

    protected void publishAgreement() {
        presenter.checkStatus(presenter.agreementPublish, "2");
    }

    protected void signAgreement() {
        presenter.checkStatus(presenter.agreementSign, "2");
    }

    public void goBack() {
        ((HomeBaseActivity) getActivity()).setStateAndShowLeft(4);
    }

    @Override
    public void showNoSignAlert() {
        // Reuses the activity's shared dialog, so the content and listener set here replace
        // whatever was set on it last.
        ConfirmDialog dialog = ((HomeBaseActivity) getActivity()).alertDialog;
        String content;
        if (HomeBaseActivity.currentMeeting.getSource() == 1) {
            content = getString(R.string.alarm);
            dialog.setContent(8, content, getString(R.string.no_sign_alert));
        } else {
            content = getString(R.string.alarm);
            dialog.setContent(8, content, getString(R.string.xy_no_sign_alert));
        }
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onCancel(ConfirmDialog dialog, Context context) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog, Context context) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void openSignPage(String noteType) {
        BusMsg msg = new BusMsg();
        // Posted sticky, so a subscriber that registers after this call still receives it; the
        // page switch comes after the post.
        msg.setMsgType(12304);
        msg.setData(noteType);
        EventBus.getDefault().postSticky(msg);

        ((HomeBaseActivity) getActivity()).setStateAndShow(6);
    }

    @Override
    public void openNoteDetail(String noteType) {
        BusMsg msg = new BusMsg();
        msg.setMsgType(12305);
        // The payload is JSON text such as {"source":"2","fragment":5}. The sign page reads source
        // as its note type and fragment as the page to return to.
        JSONObject param = new JSONObject();
        param.put("source", noteType);
        param.put("fragment", 5);
        msg.setData(param.toString());
        EventBus.getDefault().postSticky(msg);

        ((HomeBaseActivity) getActivity()).setStateAndShowLeft(7);
    }

    @Override
    public void onLoading() {
        ((HomeBaseActivity) getActivity()).showDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg msg) {
        if (msg.getMsgType() != 12289) return;
        // The sign page subscribes to the same message type; only an added, visible fragment
        // handles it, so one back press moves only the page on screen.
        if (!isAdded() || isHidden()) return;
        goBack();
    }

    @Override
    public void onDismiss() {
        ((HomeBaseActivity) getActivity()).hideDialog();
    }
}
