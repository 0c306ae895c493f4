/*
 * Takes a party through a hearing call, using a hearing server started from the working directory
 * and a Court client that sends socket messages addressed to the party's identifier. Each test
 * launches the main activity, shows the hearing list and joins the first hearing. It then drives
 * the call with clicks or court messages and checks the activity's state number, its views, its
 * dialogs and the call engine's private fields. Helpers wrap the waits: joinAndAwaitOwnState waits
 * for the party's own state search, awaitDialog and awaitToast poll the shadows, and confirmRules
 * closes the rules dialog that follows joining.
 */
package com.zennotec.home.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.net.AppApi;
import app.ui.dialog.CourtCloseDialog;
import app.ui.dialog.DisciplineDialog;
import com.alibaba.fastjson.JSONObject;
import com.valvirex.sdk.otf.NemoSDK;
import com.zennotec.home.HomeActivity_;
import com.zennotec.home.login.LoginFragmentBase;
import com.zennotec.home.video.view.SimpleVideoView;
import com.zennotec.home.video.view.VideoCellView;
import com.zennotec.yhy.bjyft.R;

import hearingserver.HearingServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testing.Await;
import testing.Court;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    /**
     * The party's identifier. Court messages are addressed to it, and it forms the second half of
     * MARK.
     */
    private static final String ZJHM = "110101199001011234";
    /**
     * The party's mark in hearing R2026001: the reserve id and the identifier joined by an
     * underscore. Court messages carry it to pick out a single party.
     */
    private static final String MARK = "R2026001_" + ZJHM;
    private HearingServer server;
    private HomeActivity_ activity;
    private Court court;

    @Before
    public void setUp() throws Exception {
        server = HearingServer.start(Paths.get("."));
        activity = Screens.launch();
        Screens.showHearings(activity);
        // The court client is created with a mark of the same hearing, R2026001.
        court = new Court("R2026001_J001");
    }

    @After
    public void tearDown() throws Exception {
        // The court closes first, and the server stops only after the activity has left the
        // hearing, so leaving can still reach the server.
        court.close();
        Screens.leave(activity);
        server.stop();
        Screens.close();
        Await.resetApplication();
    }

    private Object engine() {
        // Reaches the call engine through the NemoSDK singleton's callModule field, then reads its
        // callEngine field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(NemoSDK.getInstance(), "callModule"), "callEngine");
    }

    private boolean micMuted() {
        return ReflectionHelpers.getField(engine(), "micMuted");
    }

    private void courtSays(String type, String data) {
        // Sends a court message of the given type and JSON data to this party's identifier.
        court.send(ZJHM, type, data);
    }

    /**
     * Joins the first hearing and waits for its own trial search, which finds the party free to
     * speak, so that the court's messages after it are not undone by a late reply.
     */
    private void joinAndAwaitOwnState() {
        // The static flag is set to muted beforehand so that only the join's own search can clear
        // it. A false value left over from earlier would end the wait at once.
        VideoFragment.micMuted = true;
        Screens.join(activity, 0);
        Await.until(() -> !VideoFragment.micMuted);
    }

    private boolean shown(int id) {
        // findViewById is checked for null first, since the view is missing until its screen has
        // been built.
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    private void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Dialog awaitDialog(Class<?> type) {
        // Polls every dialog shown so far for one of the given type that is still showing, and
        // returns the first. The isShowing check skips dialogs that were dismissed earlier.
        Await.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing()));
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst().get();
    }

    /** Waits for the rules to load and confirms them. */
    private void confirmRules() {
        Dialog rules = awaitDialog(DisciplineDialog.class);
        ViewGroup content = rules.findViewById(R.id.content_lay);
        // Close is clicked only after content_lay has a child, and that click has to leave the
        // dialog's confirmed flag set.
        Await.until(() -> content.getChildCount() > 0);
        rules.findViewById(R.id.dialog_close).performClick();
        assertTrue(((DisciplineDialog) rules).confirmed);
    }

    @Test
    public void videoScreenShowsHearingCellsAndControls() {
        Screens.join(activity, 0);
        // Joining the first hearing moves the activity to state 4, and the header shows that
        // hearing's case number and title.
        assertEquals(4, activity.currentState);
        assertEquals("（2026）京0101民初100号", Screens.text(activity, R.id.anTv));
        assertEquals("张三诉李四买卖合同纠纷", Screens.text(activity, R.id.amTv));
        assertEquals(View.GONE, activity.findViewById(R.id.cabsImg).getVisibility());
        confirmRules();

        SimpleVideoView cells = activity.findViewById(R.id.remoteVideoView);
        // Two cells appear once the call is up.
        Await.until(() -> cells.getChildCount() == 2);
        // the far end fills the screen; tapping the small local cell swaps them
        VideoCellView local = ReflectionHelpers.getField(cells, "localView");
        assertTrue(!cells.isLocalFullScreen());
        cells.onCellClick(local);
        assertTrue(cells.isLocalFullScreen());

        // Tapping the video area hides the top bar, and a second tap shows it again.
        activity.findViewById(R.id.conferenceFatherView).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.topLay).getVisibility());
        activity.findViewById(R.id.conferenceFatherView).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topLay).getVisibility());

        // the source starts on camera 0 and the first switch sends 0: the second gives 1
        activity.findViewById(R.id.switchCamera).performClick();
        activity.findViewById(R.id.switchCamera).performClick();
        Object camera = ReflectionHelpers.getField(ReflectionHelpers.getField(NemoSDK.getInstance(), "cameraHelper"), "cameraSource");
        assertEquals(1, (int) ReflectionHelpers.getField(camera, "cameraId"));

        // The notes button opens state 5 with its check view, and the materials button opens state
        // 8 with its pager. setStateAndRefresh(4) returns to the call screen each time, and the
        // drop button being shown marks the return.
        activity.findViewById(R.id.noteSign).performClick();
        Await.until(() -> activity.currentState == 5 && shown(R.id.noteCheck));
        activity.setStateAndRefresh(4);
        Await.until(() -> shown(R.id.dropCall));
        activity.findViewById(R.id.materialUpload).performClick();
        Await.until(() -> activity.currentState == 8 && shown(R.id.contentPager));
        activity.setStateAndRefresh(4);
        Await.until(() -> shown(R.id.dropCall));

        activity.findViewById(R.id.dropCall).performClick();
        // Hanging up asks for confirmation first. Only the sure button ends the call, returning to
        // state 2.
        Dialog confirm = awaitDialog(app.ui.dialog.ConfirmDialog.class);
        confirm.findViewById(R.id.sure).performClick();
        Await.until(() -> activity.currentState == 2);
    }

    @Test
    public void connectingSavesLoginAsksOwnStateAndShowsRules() {
        // the court muted the party before it joined
        courtSays("MUTE", "{\"reserveId\":\"R2026001\",\"mark\":\"" + MARK + "\"}");
        // One-element arrays hold the replies because lambdas can only capture effectively final
        // variables.
        JSONObject[] state = new JSONObject[1];
        // Each poll sends a new search until the server's state lists MARK with value 1. This
        // ensures the mute is recorded before the party joins, so the join's own search reads it.
        Await.until(() -> {
            AppApi.getInstance(activity).postSearch("R2026001", MARK).subscribe(reply -> state[0] = reply);
            return state[0] != null && state[0].toJSONString().contains("{\"name\":\"" + MARK + "\",\"value\":1}");
        });
        Screens.join(activity, 0);
        // the server's trial search says the party is muted
        Await.until(() -> VideoFragment.micMuted && micMuted());
        confirmRules();
        JSONObject[] status = new JSONObject[1];
        // The party's login counts as saved once its mark appears among the participants of the
        // meetingLogin status.
        Await.until(() -> {
            AppApi.getInstance(activity).searchStatus("R2026001", "meetingLogin").subscribe(reply -> status[0] = reply);
            return status[0] != null && status[0].getJSONObject("data").getJSONArray("participants").contains(MARK);
        });
    }

    @Test
    public void reportsCarryNetworkLevelWithItsOwnSentBandwidth() {
        Screens.join(activity, 0);
        SimpleVideoView cells = activity.findViewById(R.id.remoteVideoView);
        Await.until(() -> cells.getChildCount() == 2);
        // Messages gathered while the call was starting are dropped, so only what arrives after
        // JUDGE_ONLINE is searched.
        court.received.clear();
        // the judge coming online asks for a fresh report, now with the far end's stream
        courtSays("JUDGE_ONLINE", "{\"reserveId\":\"R2026001\"}");
        // reports queued before the far end joined may still arrive: the one with its stream counts
        Await.until(() -> court.received.stream().anyMatch(c -> "NETWORK_INFO".equals(c.getString("type"))
                && c.getJSONObject("data").getJSONObject("networkInfo").getIntValue("rxActBw") == 2048));
        // The chosen report shows 2048 received from the far end, 1024 sent by the party and level
        // 4.
        JSONObject report = court.received.stream().filter(c -> "NETWORK_INFO".equals(c.getString("type"))
                && c.getJSONObject("data").getJSONObject("networkInfo").getIntValue("rxActBw") == 2048)
                .findFirst().get().getJSONObject("data").getJSONObject("networkInfo");
        assertEquals(4, report.getIntValue("level"));
        assertEquals(1024, report.getIntValue("txActBw"));
    }

    @Test
    public void courtMessagesActOnlyForOwnHearingAndMark() {
        joinAndAwaitOwnState();
        // Two mutes must both be ignored: one for another identifier in the same hearing, and one
        // for this mark in hearing R2026002.
        courtSays("MUTE", "{\"reserveId\":\"R2026001\",\"mark\":\"R2026001_110101198502023456\"}");
        courtSays("MUTE", "{\"reserveId\":\"R2026002\",\"mark\":\"" + MARK + "\"}");
        courtSays("OPEN_NOTE", "{\"reserveId\":\"R2026001\",\"noteType\":1}");
        // The toast from the later OPEN_NOTE message is awaited before the mic is checked, so both
        // mismatched mutes have been sent by then.
        awaitToast("笔录已公开");
        assertTrue(!micMuted());
        courtSays("MUTE", "{\"reserveId\":\"R2026001\",\"mark\":\"" + MARK + "\"}");
        Await.until(this::micMuted);
        // ALL_UNMUTE carries only the hearing's reserve id, with no mark.
        courtSays("ALL_UNMUTE", "{\"reserveId\":\"R2026001\"}");
        Await.until(() -> !micMuted());
        // A repeated-login notice with empty data sends the party back to the login screen.
        courtSays("ACCOUNT_REPEATED_LOGIN", "{}");
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LoginFragmentBase);
    }

    @Test
    public void pauseAndShieldShowWhyAndResumeOrUnblockCallsAgain() {
        joinAndAwaitOwnState();
        courtSays("PAUSE", "{\"reserveId\":\"R2026001\"}");
        // A pause moves the activity to state 18 and mutes the mic; a resume returns to state 4
        // and unmutes it.
        Await.until(() -> activity.currentState == 18);
        Await.until(() -> micMuted());
        courtSays("RESUME", "{\"reserveId\":\"R2026001\"}");
        Await.until(() -> activity.currentState == 4 && !micMuted());

        // The call index is kept to show that unblocking places a new call rather than carrying on
        // with the old one.
        int call = ReflectionHelpers.getField(engine(), "callIndex");
        courtSays("SHIELD_SCREEN", "{\"reserveId\":\"R2026001\",\"mark\":\"" + MARK + "\"}");
        // Shielding moves the activity to state 9 and shows the reason text in tempCloseTxt.
        Await.until(() -> activity.currentState == 9 && activity.findViewById(R.id.tempCloseTxt) != null);
        Await.until(() -> "您的视频已被屏蔽".equals(Screens.text(activity, R.id.tempCloseTxt)));
        courtSays("UNBLOCK", "{\"reserveId\":\"R2026001\",\"mark\":\"" + MARK + "\"}");
        Await.until(() -> activity.currentState == 4);
        assertNotEquals(call, (int) ReflectionHelpers.getField(engine(), "callIndex"));
    }

    @Test
    public void changedHearingEndsInItsAlertAndTheList() {
        Screens.join(activity, 0);
        courtSays("MEETINGINFOCHANGE", "{\"reserveId\":\"R2026001\"}");
        // A changed hearing ends the call in state 2 and shows a confirm dialog with the change
        // notice.
        Await.until(() -> activity.currentState == 2);
        Dialog alert = awaitDialog(app.ui.dialog.ConfirmDialog.class);
        assertEquals("庭审信息已变更", ((TextView) alert.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void courtClosedEndsCallAndShowsSummaryWithWhoTookPart() {
        Screens.join(activity, 0);
        // A QUIT for this mark shows the closing summary in state 17. Its participant line fills
        // in after the dialog opens and must include the expected participant's name.
        courtSays("QUIT", "{\"reserveId\":\"R2026001\",\"mark\":\"" + MARK + "\",\"time\":3600000}");
        Dialog summary = awaitDialog(CourtCloseDialog.class);
        assertEquals(17, activity.currentState);
        Await.until(() -> ((TextView) summary.findViewById(R.id.case_person)).getText().toString().contains("张三"));
    }

    @Test
    public void courtClosedWhileShieldedShowsSummary() {
        Screens.join(activity, 0);
        // Shielding first checks that QUIT still brings up the summary while the activity is in
        // state 9.
        courtSays("SHIELD_SCREEN", "{\"reserveId\":\"R2026001\",\"mark\":\"" + MARK + "\"}");
        Await.until(() -> activity.currentState == 9 && activity.findViewById(R.id.tempCloseTxt) != null);
        courtSays("QUIT", "{\"reserveId\":\"R2026001\",\"mark\":\"" + MARK + "\",\"time\":3600000}");
        awaitDialog(CourtCloseDialog.class);
    }

    @Test
    public void captionsOfTheLiveMicGoOverTheSocketAsVoiceInfo() {
        Screens.join(activity, 0);
        // After joining, the court receives a VOICEINFO message whose group id is the hearing's
        // reserve id and whose content ends with the fixed voice suffix.
        JSONObject caption = court.awaitReceived("VOICEINFO").getJSONObject("data");
        assertEquals("R2026001", caption.getString("groupId"));
        assertTrue(caption.getJSONObject("info").getString("content").endsWith("秒语音]"));
    }

    @Test
    public void videoScreenRemovedWhileItsStateSearchRunsTakesNoReply() {
        joinAndAwaitOwnState();
        // the connected notice asks for the party's state again
        com.zennotec.model.BusMsg connected = new com.zennotec.model.BusMsg();
        // Posts sticky bus message type 12297 as the connected notice, which starts another state
        // search, then removes the video fragment straight away. The test has no assertion and
        // passes when neither step throws.
        connected.setMsgType(12297);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(connected);
        Screens.remove(activity, activity.videoFragment);
    }
}
