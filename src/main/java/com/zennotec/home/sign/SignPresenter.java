/*
 * Uploads a drawn signature for the current meeting. submit first checks the bitmap, then on an io
 * thread encodes it as PNG and builds a JSON request holding the meeting id, the manager id list
 * and the signing participant, and sends it. Results return on the main thread to show loading,
 * show a message and, on code 200, call the view's upload-success step. attach must come before
 * submit, since every callback uses the view. detach cancels uploads still running and unregisters
 * the view from the EventBus.
 */
package com.zennotec.home.sign;

import android.graphics.Bitmap;
import android.util.Base64;

import app.net.BaseApi;
import net.DownloadObserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.meet.Clerk;
import com.zennotec.model.meet.Participant;
import com.zennotec.yhy.bjyft.R;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

public class SignPresenter {
    private SignView view;
    protected BaseApi repository;
    protected NemoApplication app;
    // Uploads in flight, cancelled when the view detaches.
    private CompositeDisposable disposables = new CompositeDisposable();

    private String buildRequestBody(Bitmap data, String noteType) {
        JSONObject body = new JSONObject();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the bytes are Base64-encoded
        // without line breaks and then prefixed as a data URI.
        data.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String imgBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        body.put("groupId", HomeBaseActivity.currentMeeting.getReserveId());
        body.put("imgBase64", new StringBuffer("data:image/png;base64,").append(imgBase64).toString());
        JSONArray managers = new JSONArray();
        // managerIds collects the marks of participants in title group 1, the jury mark of every
        // clerk, and the jury marks of jury entries whose number is 5.
        for (Participant p : HomeBaseActivity.currentMeeting.getParticipants()) {
            if (p.getTitleGroup() == 1) {
                managers.add(p.getMark());
            }
        }
        // 陪审员，书记员
        for (Clerk p : HomeBaseActivity.currentMeeting.getClerk()) {
            managers.add(p.getJuryMark());
        }
        for (Clerk p : HomeBaseActivity.currentMeeting.getJury()) {
            if (p.getJuryNumber() == 5) {
                managers.add(p.getJuryMark());
            }
        }
        // managerIds is sent as the array's JSON text, a string such as "[\"a\",\"b\"]", not as a
        // nested array.
        body.put("managerIds", managers.toString());

        JSONObject currentMember = new JSONObject();
        currentMember.put("id", HomeBaseActivity.currentParticipant.getMark());
        currentMember.put("name", HomeBaseActivity.currentParticipant.getName());
        currentMember.put("title", HomeBaseActivity.currentParticipant.getTitle());
        // Describes the signer from the statically stored current participant, together with the
        // note type the signature belongs to.
        currentMember.put("signatureOrder", HomeBaseActivity.currentParticipant.getParticipantOrder());
        currentMember.put("noteType", noteType);
        body.put("currentMember", currentMember);
        return body.toString();
    }

    private boolean validateBitmap(Bitmap bp) {
        if (bp == null) {
            // Reports the error to the view and returns false so the caller stops.
            view.onResult(app.getString(R.string.get_sign_err_resign));
            return false;
        }
        return true;
    }

    private ObservableSource uploadSign(String noteType, Bitmap bitmap) {
        String requestBody = buildRequestBody(bitmap, noteType);
        // Returned as an ObservableSource so flatMap can switch the chain over to the save
        // request.
        return repository.saveSignature(requestBody);
    }


    public void attach(Object v) {
        view = (SignView) v;
        if (!EventBus.getDefault().isRegistered(view))
            EventBus.getDefault().register(view);
    }

    public void detach() {
        // clear cancels running uploads but keeps the container usable, so a presenter attached
        // again can track new ones.
        disposables.clear();
        EventBus.getDefault().unregister(view);
        view = null;
    }


    public void submit(Bitmap bitmap, String noteType) {
        // just takes no null, so a missing bitmap is told here, on the main thread.
        if (!validateBitmap(bitmap)) {
            return;
        }
        // Building the body, including the PNG compression, runs on an io thread; only the
        // observer's callbacks come back to the main thread.
        io.reactivex.Observable.just(bitmap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(this::validateBitmap)
                .flatMap(signBitmap -> uploadSign(noteType, signBitmap))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DownloadObserver<JSONObject>() {
                    @Override
                    protected void onFailed(Throwable t) {
                        super.onFailed(t);
                        view.onDismiss();
                        view.onResult(app.getString(R.string.err));
                    }

                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        super.onStart(disposable);
                        // Tracked so that detach can cancel the request.
                        disposables.add(disposable);
                        view.onLoading();
                    }

                    @Override
                    protected void onSuccess(JSONObject body) {
                        super.onSuccess(body);
                        view.onDismiss();
                        // Only code 200 counts as success; any other code shows the generic error
                        // and keeps the user on the page.
                        if (body.getIntValue("code") == 200) {
                            view.onResult(app.getString(R.string.sign_ok));
                            view.onUploadSuccess();
                        } else {
                            view.onResult(app.getString(R.string.err));
                        }
                    }
                });
    }
}
