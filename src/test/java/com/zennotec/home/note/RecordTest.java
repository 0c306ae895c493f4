/*
 * Covers the hearing record screens, the note list, the record page in a WebView and the signing
 * pad, against a local HearingServer. A Court sends judge-side messages to the party. setUp joins
 * the first hearing and opens the note list. openRecordPage and openSigning build on each other:
 * each sends a Court message, then polls the server's reserve status until the matching entry is
 * set, so the next click only runs once the server has recorded the change. tearDown closes the
 * Court before leaving the call and stopping the server.
 */
package com.zennotec.home.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.net.AppApi;
import com.zennotec.home.HomeActivity_;
import com.zennotec.home.sign.view.SignViewBase;
import com.zennotec.yhy.bjyft.R;

import hearingserver.HearingServer;

import java.nio.file.Paths;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import testing.Await;
import testing.Court;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private static final String ZJHM = "110101199001011234";
    private HearingServer server;
    private HomeActivity_ activity;
    /**
     * Opened before the join in setUp and closed first in tearDown.
     */
    private Court court;

    @Before
    public void setUp() throws Exception {
        server = HearingServer.start(Paths.get("."));
        activity = Screens.launch();
        Screens.showHearings(activity);
        court = new Court("R2026001_J001");
        Screens.join(activity, 0);
        activity.findViewById(R.id.noteSign).performClick();
        Await.until(() -> activity.currentState == 5 && shown(R.id.noteCheck));
    }

    @After
    public void tearDown() throws Exception {
        court.close();
        Screens.leave(activity);
        server.stop();
        Screens.close();
        Await.resetApplication();
    }

    private boolean shown(int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    /** Waits until the server's reserve status of the hearing has this entry set. */
    private void awaitStatus(String name) {
        // A one-element array, so the subscribe lambda can store the reply where the polling
        // lambda reads it.
        com.alibaba.fastjson.JSONArray[] status = new com.alibaba.fastjson.JSONArray[1];
        Await.until(() -> {
            // Every poll sends a new fetch; the check reads whichever reply has arrived last, so
            // the first polls may see none yet.
            AppApi.getInstance(activity).fetchReserveStatus("R2026001").subscribe(reply -> status[0] = reply);
            // Matches the exact JSON text, for example {"name":"record_publish","value":1}, so a
            // value other than 1 does not count.
            return status[0] != null && status[0].toJSONString().contains("{\"name\":\"" + name + "\",\"value\":1}");
        });
    }

    /** The court publishes the record, then the list's check opens its page. */
    private void openRecordPage() {
        court.send(ZJHM, "OPEN_NOTE", "{\"reserveId\":\"R2026001\",\"noteType\":1}");
        awaitStatus("record_publish");
        activity.findViewById(R.id.noteCheck).performClick();
        // State 6 with noteContent shown is the record page.
        Await.until(() -> activity.currentState == 6 && shown(R.id.noteContent));
    }

    private String page(String url) throws Exception {
        // Fetches the URL over real HTTP with OkHttp, because the WebView only records what it was
        // asked to load.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private void openSigning() {
        openRecordPage();
        court.send(ZJHM, "JUDGE_SIGNATURE_SIGN", "{\"reserveId\":\"R2026001\",\"noteType\":1,\"signatrueState\":true}");
        awaitStatus("signature_sponsor");
        activity.findViewById(R.id.signNote).performClick();
        // State 7 with signBoard shown is the signing screen.
        Await.until(() -> activity.currentState == 7 && shown(R.id.signBoard));
    }

    private void draw(SignViewBase pad) {
        long t = SystemClock.uptimeMillis();
        // One stroke from (10,10) to (60,40).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    @Test
    public void recordListOffersOnlyPublishedNotesAndGoesBack() {
        activity.findViewById(R.id.noteCheck).performClick();
        // Before the record is published, the check shows a toast and the activity stays in state
        // 5.
        Await.until(() -> "当前笔录未公开".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, activity.currentState);
        activity.findViewById(R.id.noteListBack).performClick();
        Await.until(() -> activity.currentState == 4 && shown(R.id.dropCall));
        activity.findViewById(R.id.noteSign).performClick();
        Await.until(() -> activity.currentState == 5 && shown(R.id.noteCheck));
        openRecordPage();
    }

    @Test
    public void recordPageShowsServersRecordAndSignsOnlyOnceSponsored() throws Exception {
        openRecordPage();
        WebView web = activity.findViewById(R.id.noteContent);
        String url = shadowOf(web).getLastLoadedUrl();
        // The record page is served by the local server on port 8080, with a data parameter and
        // noteType=1 in its query.
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/") && url.contains("/record?data=") && url.contains("noteType=1"));
        assertTrue(page(url).contains("庭审笔录：本院于今日依法公开开庭审理"));
        // the data is one escaped query value, as a browser decodes it
        String data = java.net.URLDecoder.decode(url.replaceAll("(?s).*[?&]data=([^&]*).*", "$1"), "UTF-8");
        assertTrue(new String(java.util.Base64.getDecoder().decode(data), "UTF-8").contains("\"id\":\"R2026001\""));

        activity.findViewById(R.id.signNote).performClick();
        // Signing before the judge has started signatures shows an alert instead of opening the
        // pad.
        Await.until(() -> activity.alertDialog.isShowing()
                && "法官尚未发起笔录签名".equals(((TextView) activity.alertDialog.findViewById(R.id.content)).getText().toString()));
        activity.alertDialog.dismiss();
        activity.findViewById(R.id.noteBack).performClick();
        Await.until(() -> activity.currentState == 5 && shown(R.id.noteCheck));

        // signing from the list's own button hands the sign screen its way back to the list
        court.send(ZJHM, "JUDGE_SIGNATURE_SIGN", "{\"reserveId\":\"R2026001\",\"noteType\":1,\"signatrueState\":true}");
        awaitStatus("signature_sponsor");
        // The note list's own sign button is used, and the back button on the sign screen then
        // returns to the list in state 5, not to the record page.
        activity.noteListFragment.getView().findViewById(R.id.noteSign).performClick();
        Await.until(() -> activity.currentState == 7 && shown(R.id.signBoard));
        activity.findViewById(R.id.signBack).performClick();
        Await.until(() -> activity.currentState == 5 && shown(R.id.noteCheck));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signingUploadsTheDrawnSignatureOnlyWhenThereIsOne() throws Exception {
        openSigning();
        SignViewBase pad = activity.findViewById(R.id.signBoard);
        activity.findViewById(R.id.signUpload).performClick();
        // Uploading an empty pad is refused with a toast.
        Await.until(() -> "请先签名再提交".equals(ShadowToast.getTextOfLatestToast()));
        draw(pad);
        assertTrue(pad.isDrawing());
        activity.findViewById(R.id.signClear).performClick();
        // Clear empties the pad, so isDrawing goes back to false.
        assertFalse(pad.isDrawing());

        draw(pad);
        // the screen shows the stroke from (10,10) to (60,40)
        View screen = (View) pad.getParent();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // (35,25) is the stroke's midpoint: (10+60)/2 and (10+40)/2.
        assertEquals(Color.BLACK, shot.getPixel(35, 25));
        activity.findViewById(R.id.signUpload).performClick();
        Await.until(() -> activity.alertDialog.isShowing());
        // Confirming the dialog sends the upload; success shows a toast and returns to the record
        // page in state 6.
        activity.alertDialog.findViewById(R.id.sure).performClick();
        Await.until(() -> "签名成功".equals(ShadowToast.getTextOfLatestToast()));
        Await.until(() -> activity.currentState == 6 && shown(R.id.noteContent));
        String url = shadowOf((WebView) activity.findViewById(R.id.noteContent)).getLastLoadedUrl();
        // The reloaded record page now shows the party as having signed.
        assertTrue(page(url).contains("张三 已签名"));
    }

    @Test
    public void signScreenRemovedWhileItsUploadRunsTakesNoReply() throws Exception {
        openSigning();
        draw(activity.findViewById(R.id.signBoard));
        activity.findViewById(R.id.signUpload).performClick();
        Await.until(() -> activity.alertDialog.isShowing());
        activity.alertDialog.findViewById(R.id.sure).performClick();
        // The sign screen is removed while its upload is still running; the test passes when the
        // late reply causes no failure.
        Screens.remove(activity, activity.signFragment);
    }

    @Test
    public void recordPageRemovedWhileItsSignCheckRunsTakesNoReply() {
        openRecordPage();
        activity.findViewById(R.id.signNote).performClick();
        // The record page is removed while its sign check is still running; the test passes when
        // the late reply causes no failure.
        Screens.remove(activity, activity.noteFragment);
    }
}
