/*
 * Keeps an attached VideoView in line with the current participant's shielded or muted state, and
 * maps display names to Participant objects. All calls read the static
 * HomeBaseActivity.currentMeeting and currentParticipant. meetingRepo must be set, as
 * ContextVideoPresenter does, before checkSelfStatus or joinMeeting run. attach registers the view
 * with the default EventBus and detach unregisters it. Replies from the repository come back
 * through DownloadObserver callbacks, which drop results once the view has been cleared.
 */
package com.zennotec.home.conference;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.meet.Clerk;
import com.zennotec.model.meet.Device;
import com.zennotec.model.meet.Participant;

import app.log.FileLogger;
import app.net.BaseApi;
import net.DownloadObserver;

import org.greenrobot.eventbus.EventBus;

public class VideoPresenter {

    private final String tag = "VideoPresent";

    private VideoView view;

    /**
     * Null unless a subclass assigns it, and checkSelfStatus and joinMeeting dereference it
     * directly.
     */
    protected BaseApi meetingRepo;

    /**
     * Walks the "mute" array and lets the first entry whose "name" equals the participant's mark
     * decide the result. For example, with mark "B" and
     * [{"name":"A","value":0},{"name":"B","value":1}] it returns true. With no matching entry it
     * returns false.
     */
    private boolean isMuted(JSONObject data) {
        if (!data.containsKey("mute")) {

            FileLogger.getInstance().logEncrypted(tag, "判断自己是否被静音数据错误：" + data.toString());
            return false;
        }

        // The double cast lets fastjson's JSONArray be iterated as JSONObject items, and any
        // element that is not a JSONObject fails the cast here.
        for (JSONObject temp : (Iterable<JSONObject>) (Iterable) data.getJSONArray("mute")) {

            if (!temp.getString("name").equals(HomeBaseActivity.currentParticipant.getMark())) {

                continue;
            }

            return temp.getIntValue("value") == 1;
        }

        return false;
    }

    /**
     * Same lookup as isMuted, but over the "shieldScreen" array.
     */
    private boolean isShielded(JSONObject data) {

        if (!data.containsKey("shieldScreen")) {

            FileLogger.getInstance().logEncrypted(tag, "判断自己是否被屏蔽数据错误：" + data.toString());

            return false;
        }

        for (JSONObject temp : (Iterable<JSONObject>) (Iterable) data.getJSONArray("shieldScreen")) {

            if (!temp.getString("name").equals(HomeBaseActivity.currentParticipant.getMark())) {

                continue;
            }

            return temp.getIntValue("value") == 1;
        }

        return false;
    }

    public void checkSelfStatus() {

        // With status 2 the join request is sent first, but its reply is not awaited, so the
        // search below runs in parallel with it.
        if (HomeBaseActivity.currentMeeting.getStatus() == 2) {

            joinMeeting();
        }
        // Queries this participant's mute and shield flags by reserve id and mark.
        meetingRepo.postSearch(HomeBaseActivity.currentMeeting.getReserveId(), HomeBaseActivity.currentParticipant.getMark())
                .subscribe(new DownloadObserver<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // A reply without "code", or with a code other than 200, or one that
                        // arrives after detach, leaves the view unchanged.
                        if (view == null || !jsonObject.containsKey("code")) {

                            return;
                        }
                        if (jsonObject.getIntValue("code") == 200) {

                            // Shielding is checked before muting, so a participant who is both
                            // shielded and muted only gets showShielded.
                            if (isShielded(jsonObject.getJSONObject("data"))) {

                                FileLogger.getInstance().log(tag, "自己被屏蔽中");
                                view.showShielded();
                            } else {

                                if (isMuted(jsonObject.getJSONObject("data"))) {

                                    FileLogger.getInstance().log(tag, "自己被静音中");
                                    view.showMuted();
                                } else {

                                    view.showNormal();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Saves the status "meetingLogin" for this reserve id and mark. Both outcomes are only logged
     * and the view is never touched.
     */
    public void joinMeeting() {

        meetingRepo.saveStatus("meetingLogin", HomeBaseActivity.currentMeeting.getReserveId(), HomeBaseActivity.currentParticipant.getMark())
                .subscribe(new DownloadObserver<JSONObject>() {
                    @Override
                    protected void onFailed(Throwable t) {
                        super.onFailed(t);

                        FileLogger.getInstance().log(tag, "添加参会人失败");
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);

                        FileLogger.getInstance().logEncrypted(tag, "添加参会人成功：" + jsonObject.toString());

                    }
                });
    }

    /**
     * Compares realName with "title name", joined by one space, in a fixed order. Jury entries
     * come first and are matched case-sensitively, then participants, then clerks, both matched
     * ignoring case; the first hit wins. If none match, a realName equal to the first device's
     * name returns the last participant with titleGroup 1. A null meeting or an empty participant
     * list returns null, even when a jury entry would have matched.
     */
    public Participant findParticipant(String realName) {
        if (HomeBaseActivity.currentMeeting != null && HomeBaseActivity.currentMeeting.getParticipants().size() > 0) {
            for (Clerk juryclerk : HomeBaseActivity.currentMeeting.getJury()) {
                if ((new StringBuffer(juryclerk.getJuryTitle()).append(" ").append(juryclerk.getJuryName())
                        .toString()).equals(realName)) {
                    // A jury hit builds a new Participant and also copies juryNumber, which the
                    // clerk branch below does not.
                    Participant participant = new Participant();

                    participant.setId(juryclerk.getJuryId());
                    participant.setName(juryclerk.getJuryName());
                    participant.setTitle(juryclerk.getJuryTitle());
                    participant.setMark(juryclerk.getJuryMark());
                    participant.setReserveId(juryclerk.getJuryReserveId());
                    participant.setJuryNumber(juryclerk.getJuryNumber());

                    return participant;
                }
            }
            // Holds the last participant with titleGroup 1 seen in the loop below, and stays null
            // if there is none.
            Participant teacher = null;

            for (Participant participant : HomeBaseActivity.currentMeeting.getParticipants()) {
                if ((new StringBuffer(participant.getTitle()).append(" ").append(participant.getName())
                        .toString()).equalsIgnoreCase(realName)) {
                    return participant;
                }
                if (participant.getTitleGroup() == 1) {
                    teacher = participant;
                }

            }
            for (Clerk clerk : HomeBaseActivity.currentMeeting.getClerk()) {
                if ((new StringBuffer(clerk.getJuryTitle()).append(" ").append(clerk.getJuryName())
                        .toString()).equalsIgnoreCase(realName)) {
                    Participant participant = new Participant();

                    participant.setId(clerk.getJuryId());
                    participant.setName(clerk.getJuryName());
                    participant.setTitle(clerk.getJuryTitle());
                    participant.setMark(clerk.getJuryMark());
                    participant.setReserveId(clerk.getJuryReserveId());

                    return participant;
                }
            }
            if (HomeBaseActivity.currentMeeting.getDevices().size() <= 0) {
                return null;
            }
            // Only the first device is compared, and the result can be null when no participant
            // had titleGroup 1.
            if (((Device) HomeBaseActivity.currentMeeting.getDevices().get(0)).getName().equalsIgnoreCase(realName)) {
                return teacher;
            }
        }
        return null;
    }

    /**
     * The cast throws ClassCastException for anything that is not a VideoView. The isRegistered
     * guard lets attach be called again without EventBus rejecting a duplicate registration.
     */
    public void attach(Object view) {
        this.view = (VideoView) view;

        if (!EventBus.getDefault().isRegistered(this.view)) {
            EventBus.getDefault().register(this.view);
        }
    }

    /**
     * Clearing view makes pending search replies return without updating the view.
     */
    public void detach() {

        EventBus.getDefault().unregister(this.view);
        view = null;
    }
}
