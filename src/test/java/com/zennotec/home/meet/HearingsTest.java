/*
 * Exercises the home activity's hearings list, logout, joining and call-state handling under
 * Robolectric against a local HearingServer. setUp launches the activity and shows the list.
 * Helpers shift adapter positions by one for the pull-to-refresh header, fake pull and tap
 * gestures with raw MotionEvents, and read the connect screen's state text. Tests reach private
 * fields of fragments and of the video SDK through ReflectionHelpers, and post SDK bus messages
 * directly to drive call outcomes. tearDown leaves the call and stops the server unless a test has
 * already stopped and nulled it.
 */
package com.zennotec.home.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.net.AppApi;
import com.valvirex.eventbus.BusMessage;
import com.valvirex.eventbus.RxBus;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.zennotec.home.HomeActivity_;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.connect.ConnectBaseFragment;
import com.zennotec.home.login.LoginFragmentBase;
import com.zennotec.model.meet.MeetItem;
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
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class HearingsTest {
    /**
     * Nulled by the test that stops the server early, so tearDown skips stopping it.
     */
    private HearingServer server;
    private HomeActivity_ activity;

    @Before
    public void setUp() throws Exception {
        server = HearingServer.start(Paths.get("."));
        activity = Screens.launch();
        Screens.showHearings(activity);
    }

    @After
    public void tearDown() throws Exception {
        Screens.leave(activity);
        if (server != null) {
            server.stop();
        }
        Screens.close();
        Await.resetApplication();
    }

    private ListView list() {
        return activity.findViewById(R.id.meetList);
    }

    private MeetItem row(int index) {
        // the pull-to-refresh header comes first
        return (MeetItem) list().getAdapter().getItem(index + 1);
    }

    private void pull() {
        // A downward drag from y=10 to y=600 over 100 ms, long enough to pass the header's pull
        // distance and start a refresh.
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** A finger's tap on the screen where this view sits. */
    private void tap(View view) {
        // Centre of the view in window coordinates: a 100x50 view at (40,200) gives (90,225).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        // Sent to the decor view, not to the view itself, so normal touch dispatch decides which
        // view is hit, as a real finger would.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void join(int index) {
        // A null view is passed, and the position is shifted past the header as in row.
        list().performItemClick(null, index + 1, 0);
    }

    private String connectState() {
        TextView state = activity.findViewById(R.id.net_state);
        // Returns an empty string while net_state is not in the layout, so Await can poll before
        // the connect screen exists.
        return state == null ? "" : state.getText().toString();
    }

    @Test
    public void listShowsHearingsInOrderFiltersOpensSeriesAndRefreshes() throws Exception {
        // Three adapter entries: the header plus two hearings.
        Await.until(() -> list().getAdapter().getCount() == 3);
        assertEquals("R2026001", row(0).getReserveId());
        assertEquals("R2026002", row(1).getReserveId());
        // Position 1 is the first hearing's row, whose state label is checked.
        assertEquals("进行中", ((TextView) list().getAdapter().getView(1, null, list()).findViewById(R.id.conferenceState)).getText().toString());

        EditText search = activity.findViewById(R.id.searchEdt);
        search.setText("赵六");
        // The filter leaves the header and one hearing.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("R2026002", row(0).getReserveId());
        // 51 characters, one over the 50-character limit in the toast.
        search.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        awaitToast("不能超过50个字");
        search.setText("");

        // the serial hearing's row shows, and a tap where its link sits opens the series popup
        list().setSelection(2);
        Await.until(() -> list().getLastVisiblePosition() == 2
                && list().getChildAt(list().getChildCount() - 1).getBottom() <= list().getHeight());
        View serial = list().getChildAt(list().getChildCount() - 1);
        assertTrue(serial.findViewById(R.id.name).isShown());
        tap(serial.findViewById(R.id.ckca));
        // popupWindow stays null until first shown, so it must be non-null before isShowing is
        // called.
        Await.until(() -> ReflectionHelpers.getField(activity.meetFragment, "popupWindow") != null
                && ((PopupWindow) ReflectionHelpers.getField(activity.meetFragment, "popupWindow")).isShowing());
        PopupWindow popup = ReflectionHelpers.getField(activity.meetFragment, "popupWindow");
        ListView cases = popup.getContentView().findViewById(R.id.popListView);
        assertEquals(1, cases.getAdapter().getCount());
        popup.dismiss();

        server.stop();
        server = null;
        pull();
        awaitToast("网络错误，请稍后重试");
        // The failed pull empties the list down to the header alone.
        assertEquals(1, list().getAdapter().getCount());
        // the emptied list still refreshes
        pull();
        // A pull on the emptied list still starts a refresh, seen through the private isLoading
        // flag.
        assertTrue(ReflectionHelpers.getField(activity.meetFragment, "isLoading"));
    }

    @Test
    public void logoutTellsServerDropsHeadersAndShowsLogin() {
        activity.findViewById(R.id.logOut).performClick();
        // Logout returns the activity to state 0.
        Await.until(() -> activity.currentState == 0);
        // The Authorization value is removed from AppApi's cache, so later requests go without it.
        assertNull(AppApi.getInstance(activity).getCachedString("Authorization"));
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LoginFragmentBase);
        // leaving the list cancels only its own requests: the login screen's come back
        Await.until(() -> activity.findViewById(R.id.phone) != null && Screens.text(activity, R.id.phone).length() > 0
                && !activity.loadingDialog.isShowing());
    }

    @Test
    public void joiningSignsInAndCallsTheHearingOrShowsWhatFailed() {
        Await.until(() -> list().getAdapter().getCount() == 3);
        MeetItem other = row(0);
        // Removes the joined party's entry from the first hearing, so the join has no matching
        // participant and stops with the data-error state.
        other.getParticipants().removeIf(p -> p.getMark().endsWith("110101199001011234"));
        join(0);
        Await.until(() -> "数据错误".equals(connectState()));
        activity.onBackPressed();
        // Each failure is backed out of, and the next join waits until the list is reloaded with
        // all three entries.
        Await.until(() -> activity.currentState == 2 && list() != null && list().getAdapter().getCount() == 3);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, sign-in to the video service fails; the saved NetworkInfo is
        // restored right after the check.
        shadowOf(cm).setActiveNetworkInfo(null);
        join(1);
        Await.until(() -> "登录视频服务失败".equals(connectState()));
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.onBackPressed();
        Await.until(() -> activity.currentState == 2 && list() != null && list().getAdapter().getCount() == 3);

        // A blank call number lets sign-in pass but makes the call fail.
        row(1).getValvirexMeta().setValvirexNumber("");
        join(1);
        Await.until(() -> "呼叫失败".equals(connectState()));
        activity.onBackPressed();
        Await.until(() -> activity.currentState == 2 && list() != null && list().getAdapter().getCount() == 3);

        row(1).getValvirexMeta().setValvirexNumber("9001002");
        join(1);
        Await.until(() -> activity.currentState == 4);
        // The current participant's mark is the reserve id, an underscore, then the party's
        // identifier.
        assertEquals("R2026002_110101199001011234", HomeBaseActivity.currentParticipant.getMark());
        Object engine = ReflectionHelpers.getField(ReflectionHelpers.getField(NemoSDK.getInstance(), "callModule"), "callEngine");
        // The SDK's call engine is dialled with the hearing's number and its password as a query.
        assertEquals("9001002?password=654321", ReflectionHelpers.getField(engine, "callUri"));
        assertTrue(com.zennotec.application.NemoApplication.getInstance().inCall);
    }

    @Test
    public void callStatesLeadToTheirScreensAndAlerts() {
        Await.until(() -> list().getAdapter().getCount() == 3);
        // Status 5 on the hearing makes the join go to state 18 with the microphone muted.
        row(0).setStatus(5);
        join(0);
        Await.until(() -> activity.currentState == 18);
        Object engine = ReflectionHelpers.getField(ReflectionHelpers.getField(NemoSDK.getInstance(), "callModule"), "callEngine");
        Await.until(() -> ReflectionHelpers.getField(engine, "micMuted"));

        RxBus bus = ReflectionHelpers.getField(NemoSDK.getInstance(), "rxBus");
        // Messages carry the engine's current call index, so they are taken as being about this
        // call.
        int call = ReflectionHelpers.getField(engine, "callIndex");
        // Message code 3001 with the DISCONNECTED ordinal and the CONFMGMT_KICKOUT reason sends
        // the party back to the list with a removed-from-hearing dialog.
        bus.post(BusMessage.obtain(3001, call, NemoSDKListener.CallState.DISCONNECTED.ordinal(), "CONFMGMT_KICKOUT"));
        Await.until(() -> activity.currentState == 2);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "您已被移出庭审".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString()));

        // The same disconnect with the INVALID_NEMONO reason only shows the invalid-number toast.
        bus.post(BusMessage.obtain(3001, call, NemoSDKListener.CallState.DISCONNECTED.ordinal(), "INVALID_NEMONO"));
        awaitToast("无效呼叫号码");

        // A kick-out through onKickOut(0, 1) returns to state 0, the login state.
        activity.onKickOut(0, 1);
        Await.until(() -> activity.currentState == 0);
    }
}
