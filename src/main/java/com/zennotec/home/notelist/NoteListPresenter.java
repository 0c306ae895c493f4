/*
 * Checks one reserve-status flag of the current meeting on the server and tells the attached view
 * what to do next. checkStatus shows the loading dialog when the request starts and hides it when
 * it ends. For a sign flag it then opens the note detail or the no-sign alert; for a publish flag
 * it opens the sign page or shows a message. attach must be called before checkStatus, since every
 * callback uses the view. attach also registers the view with the default EventBus, and detach
 * unregisters it.
 */
package com.zennotec.home.notelist;

import app.net.BaseApi;
import net.DownloadObserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.home.HomeBaseActivity;

import org.greenrobot.eventbus.EventBus;

public class NoteListPresenter {

    private final String tag = "NoteListPresent";
    private NoteListView view;
    protected BaseApi repository;

    /**
     * Flag names as they appear in the name field of the status response; being constant strings,
     * they also serve as the switch labels in checkStatus.
     */
    public final String recordPublish = "record_publish";
    public final String agreementPublish = "agreementPublish";
    public final String signatureSponsor = "signature_sponsor";
    public final String agreementSign = "agreementSignature";

    public void checkStatus(String field, String noteType) {
        // Looks up the status list by the reserve id of the meeting stored statically on
        // HomeBaseActivity.
        repository
                .fetchReserveStatus(HomeBaseActivity.currentMeeting.getReserveId())
                .subscribe(new DownloadObserver<JSONArray>() {
                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        super.onStart(disposable);
                        view.onLoading();
                    }

                    @Override
                    protected void onSuccess(JSONArray body) {
                        super.onSuccess(body);
                        view.onDismiss();
                        // the step counts as done unless its entry reports value 0
                        boolean status = true;
                        for (int i = 0; i < body.size(); i++) {
                            JSONObject object = (JSONObject) body.get(i);
                            // Example: for field record_publish, an entry
                            // {"name":"record_publish","value":0} sets status to false, while a
                            // list with no record_publish entry leaves it true.
                            if (object.get("name").equals(field) && object.getIntValue("value") == 0) {
                                status = false;
                                break;
                            }
                        }
                        // Both sign flags route the same way, and both publish flags route the
                        // same way apart from the message text.
                        switch (field) {
                            case agreementSign:
                            case signatureSponsor:
                                if (status) {
                                    view.openNoteDetail(noteType);
                                } else {
                                    view.showNoSignAlert();
                                }
                                break;
                            case agreementPublish:
                                if (status) {
                                    view.openSignPage(noteType);
                                } else {
                                    view.onResult("当前协议未公开");
                                }
                                break;
                            case recordPublish:
                                if (status) {
                                    view.openSignPage(noteType);
                                } else {
                                    view.onResult("当前笔录未公开");
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    protected void onFailed(Throwable error) {
                        super.onFailed(error);
                        view.onDismiss();
                        // A failed request hides the loading dialog and still opens the sign page
                        // with the note type.
                        view.openSignPage(noteType);
                    }
                });
    }

    public void attach(Object v) {
        view = (NoteListView) v;
        // Checked first because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(view))
            EventBus.getDefault().register(view);
    }

    public void detach() {
        // Unregistering is skipped when no view is attached.
        if (view != null)
            EventBus.getDefault().unregister(view);
        view = null;
    }

}
