/*
 * Carries the network and URL work for the note page and reports back through a NoteView.
 * attachView stores the view and puts it on the EventBus; detachView cancels requests started by
 * checkSignature and takes the view off again, so attachView must come first and detachView last.
 * checkSignature asks the repository for the current meeting's reserve status and picks between
 * showSignAlert and openSign. buildSignUrl turns the current meeting, its participants and clerks
 * into an encoded query and appends the cached Authorization value.
 */
package com.zennotec.home.note;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import app.net.BaseApi;
import app.util.PropertiesUtils;
import net.DownloadObserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.meet.Clerk;
import com.zennotec.model.meet.Participant;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class NotePresenter {
    private NoteView view;
    /**
     * signData and note_type are placeholders replaced in buildSignUrl with the encoded meeting
     * data and the signature type.
     */
    private String signUrlTemplate = "/record?data=signData&mode=2&noteType=note_type";
    /**
     * These two strings match the cases of the switch in checkSignature and the names looked up in
     * the reserve status list.
     */
    public final String signatureSponsorType = "signature_sponsor";
    public final String agreementSignatureType = "agreementSignature";
    protected NemoApplication app;
    protected BaseApi repository;
    // Requests in flight, cancelled when the view detaches.
    private CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(Object view) {
        // The cast fails with ClassCastException for anything that does not implement NoteView.
        this.view = (NoteView) view;
        if (!EventBus.getDefault().isRegistered(this.view)) {
            EventBus.getDefault().register(this.view);
        }
    }

    public void detachView() {
        disposables.clear();
        if (null != view) {
            EventBus.getDefault().unregister(view);
        }
        view = null;
    }

    /**
     * Every callback calls view; detachView cancels the request.
     */
    public void checkSignature(String type) {
        repository.fetchReserveStatus(HomeBaseActivity.currentMeeting.getReserveId())
                .subscribe(new DownloadObserver<JSONArray>() {
                    @Override
                    protected void onSuccess(JSONArray jsonArray) {
                        super.onSuccess(jsonArray);
                        view.onDismiss();
                        boolean have = false;
                        // have ends true when any entry named type has value 0; for [{name:
                        // signature_sponsor, value: 1}, {name: signature_sponsor, value: 0}] the
                        // first match sets false, the second sets true and stops the scan.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            if (item.get("name").equals(type)) {
                                have = item.getIntValue("value") == 0;
                                if (have) {
                                    break;
                                }
                            }
                        }
                        // A type outside the two known strings gets neither callback, only the
                        // dismissed dialog.
                        switch (type) {
                            case "signature_sponsor":
                                if (have) {
                                    view.showSignAlert();
                                } else {
                                    view.openSign();
                                }
                                break;
                            case "agreementSignature":
                                if (have) {
                                    view.showSignAlert();
                                } else {
                                    view.openSign();
                                }
                                break;
                        }

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        super.onStart(d);
                        disposables.add(d);
                        view.onLoading();
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        super.onFailed(e);
                        view.onDismiss();
                        // A failed status request still opens signing, the same as a reply with no
                        // matching entry of value 0.
                        view.openSign();
                    }
                });
    }

    public String buildSignUrl(String type) {
        JSONObject data = new JSONObject();
        JSONObject meetingJson = new JSONObject();
        meetingJson.put("id" , HomeBaseActivity.currentMeeting.getReserveId());
        meetingJson.put("name" , HomeBaseActivity.currentMeeting.getName());
        data.put("group" , meetingJson);
        JSONArray managerIds = new JSONArray();
        JSONArray participantIds = new JSONArray();

        // Every participant goes into participantIds, but only those with a non-empty mark take
        // part in the member and manager checks below.
        for (Participant participantItem : HomeBaseActivity.currentMeeting.getParticipants()) {
            JSONObject participantJson = new JSONObject();
            participantJson.put("id" , participantItem.getMark());
            participantJson.put("title" , participantItem.getTitle());
            participantJson.put("name" , participantItem.getName());
            participantIds.add(participantJson);
            if (TextUtils.isEmpty(participantItem.getMark())) {
                continue;
            }
            // When several marks end with the user's getZjhm value, the last one sets
            // currentMemberId and signatureOrder.
            if (participantItem.getMark().endsWith(app.user.getZjhm())) {
                data.put("currentMemberId" , participantItem.getMark());
                data.put("signatureOrder",participantItem.getParticipantOrder());
            }
            if (participantItem.getTitleGroup() == 1) {
                managerIds.add(participantItem.getMark());
            }
        }

        for (Clerk clerk : HomeBaseActivity.currentMeeting.getClerk()) {
            // Only clerks whose jury title contains the given text are added to managerIds, after
            // the participants with title group 1.
            if (!clerk.getJuryTitle().contains("书记员")) {
                continue;
            }
            managerIds.add(clerk.getJuryMark());
        }
        data.put("managerIds" , managerIds);
        // Encoded Base64 never contains an underscore, so the note_type replacement below cannot
        // alter the data. NO_WRAP keeps it on one line, and Uri.encode escapes its '+', '/' and '='.
        String url = signUrlTemplate.replace("signData" , Uri.encode(Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP)));
        // For type signature_sponsor the path becomes
        // /record?data=<encoded>&mode=2&noteType=signature_sponsor.
        url = url.replace("note_type" , type);
        String token = repository.getCachedString("Authorization");
        // The base address comes from the app.android.url property, and the same cached value is
        // sent as both token and access_token.
        StringBuffer signLink = new StringBuffer(PropertiesUtils.getProperty("app.android.url"));
        signLink.append(url);
        signLink.append("&token="+token);
        signLink.append("&access_token="+token);
        return  signLink.toString();
    }
}
