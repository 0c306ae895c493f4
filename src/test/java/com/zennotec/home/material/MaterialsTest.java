/*
 * Drives the hearing-materials screen end to end under Robolectric against a local HearingServer.
 * Each test starts the server, launches the home activity, joins a hearing and opens materials. It
 * then works the two side lists, the search fields, the file-chooser result, downloads, and a live
 * upload notice sent through a Court. setUp picks the hearing from the running test's name, and
 * tearDown leaves the call before stopping the server. Tests that stop the server themselves null
 * the field, so tearDown skips stopping it a second time.
 */
package com.zennotec.home.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennotec.home.HomeActivity_;
import com.zennotec.home.material.g.MaterialUploadAdapter;
import com.zennotec.model.material.Material;
import com.zennotec.yhy.bjyft.R;

import hearingserver.HearingServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testing.Await;
import testing.Court;
import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {
    /**
     * Addressee passed to Court.send for the live-upload notice; the notice reaches this screen
     * only for the party joined in setUp.
     */
    private static final String ZJHM = "110101199001011234";
    /**
     * Null once a test has stopped the server itself, which tells tearDown not to stop it again.
     */
    private HearingServer server;
    private HomeActivity_ activity;
    /**
     * Lets setUp read the running method's name before the test body starts, so it can choose
     * which hearing to join.
     */
    @Rule
    public final TestName test = new TestName();

    /** Joins the first hearing, or the serial one (second in the list) for a serial test. */
    @Before
    public void setUp() throws Exception {
        // an earlier materials screen was left on the other side's page
        MaterialFragment.materialType = 0;
        server = HearingServer.start(Paths.get("."));
        activity = Screens.launch();
        Screens.showHearings(activity);
        // A method name beginning with "serial" joins list index 1; every other test joins index
        // 0.
        Screens.join(activity, test.getMethodName().startsWith("serial") ? 1 : 0);
        activity.findViewById(R.id.materialUpload).performClick();
        // Every test starts from here, so setUp blocks until currentState is 8 and the pager is
        // actually on screen, not just until the click has been handled.
        Await.until(() -> activity.currentState == 8 && shown(R.id.contentPager));
    }

    @After
    public void tearDown() throws Exception {
        // The call is left while the server may still be up; the server is stopped only if the
        // test has not already done so.
        Screens.leave(activity);
        if (server != null) {
            server.stop();
        }
        Screens.close();
        Await.resetApplication();
    }

    private boolean shown(int id) {
        // Both checks are needed: a view can exist in the layout yet not be shown, because isShown
        // is false when it or any ancestor is hidden.
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    private ListView defendantList() {
        // The list on the pager's second page, the one showDefendants moves to.
        return activity.findViewById(R.id.meterialRightUpload);
    }

    private void showDefendants() {
        ((ViewPager) activity.findViewById(R.id.contentPager)).setCurrentItem(1);
        // The wait ends only once the list exists, has its adapter and holds exactly one row; a
        // different count keeps it waiting.
        Await.until(() -> defendantList() != null && defendantList().getAdapter() != null && defendantList().getAdapter().getCount() == 1);
    }

    private View defendantRow(int position) {
        // Asks the adapter for a fresh row with no convertView, so the row reflects the adapter's
        // current data rather than a recycled laid-out child.
        return defendantList().getAdapter().getView(position, null, defendantList());
    }

    @Test
    public void screenShowsStageAndSidesAndGoesBack() throws Exception {
        assertEquals("庭审材料", ((TextView) activity.findViewById(R.id.materialTitle)).getText().toString());
        // a first-instance hearing has no stage tabs
        assertEquals(View.GONE, activity.findViewById(R.id.caseStateLay).getVisibility());
        assertEquals("原告", ((TextView) activity.findViewById(R.id.yuanGao)).getText().toString());
        // the defendants' side has new materials for this party: its dot shows, the other's not
        assertEquals(View.VISIBLE, activity.findViewById(R.id.morelBeiGao).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.morelYuanGao).getVisibility());
        ViewPager pages = activity.findViewById(R.id.contentPager);
        assertEquals(0, pages.getCurrentItem());
        // Tapping a side's header switches the pager: the second side is item 1 and the first is
        // item 0.
        activity.findViewById(R.id.beiGaoLay).performClick();
        assertEquals(1, pages.getCurrentItem());
        activity.findViewById(R.id.yuanGaoLay).performClick();
        assertEquals(0, pages.getCurrentItem());
        // a double tap on the title reloads: with the server gone, the message and empty lists
        server.stop();
        // Nulled so tearDown does not stop the server twice.
        server = null;
        // Two clicks in a row count as the title's double tap and start the reload.
        activity.findViewById(R.id.meterialTitle).performClick();
        activity.findViewById(R.id.meterialTitle).performClick();
        Await.until(() -> activity.getString(R.string.load_file_err).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed reload, the second side's list is emptied rather than keeping the old
        // rows.
        assertEquals(0, defendantList().getAdapter().getCount());
        // an upload that fails shows so in its row
        File evidence = new File(activity.getFilesDir(), "证据二.pdf");
        Files.write(evidence.toPath(), "%PDF evidence".getBytes("UTF-8"));
        activity.findViewById(R.id.leftAddMaterial).performClick();
        // The add button launches a chooser for a result; its intent is taken here so
        // receiveResult can hand back the picked file's Uri, as if the user had chosen it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(evidence)));
        ListView plaintiffs = activity.findViewById(R.id.meterialLeftUpload);
        // With no server the upload cannot finish, so the row appears and its state text settles
        // on the failure label.
        Await.until(() -> plaintiffs.getAdapter().getCount() == 1
                && "上传失败".equals(((TextView) plaintiffs.getAdapter().getView(0, null, plaintiffs).findViewById(R.id.materialState)).getText().toString()));
        activity.findViewById(R.id.materialBack).performClick();
        // The back button returns the activity to state 4.
        Await.until(() -> activity.currentState == 4);
    }

    @Test
    public void listShowsServersMaterialsFiltersDownloadsThenOpens() throws Exception {
        showDefendants();
        // The row title contains the file name, so a match with contains is enough.
        assertTrue(((TextView) defendantRow(0).findViewById(R.id.materialTitle)).getText().toString().contains("答辩意见.pdf"));
        EditText search = activity.findViewById(R.id.searchRightEdt);
        search.setText("不存在的文件");
        // The count is read right after setText without waiting, so the filter runs synchronously;
        // an unmatched term leaves zero rows.
        assertEquals(0, defendantList().getAdapter().getCount());
        // 51 characters (the ten-character run five times plus one), one over the 50-character
        // limit the toast states.
        search.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        Await.until(() -> "不能超过50个字".equals(ShadowToast.getTextOfLatestToast()));
        search.setText("答辩");
        assertEquals(1, defendantList().getAdapter().getCount());

        // a reload (the title's double tap) leaves the download it finds running to end
        defendantRow(0).findViewById(R.id.materialLay).performClick();
        // The double-tap reload runs while that download is in flight, and the download must still
        // finish and report success.
        activity.findViewById(R.id.meterialTitle).performClick();
        activity.findViewById(R.id.meterialTitle).performClick();
        Await.until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // Downloads land under external storage in a material folder, then the party's name, then
        // the side's folder, then the storageId as the file name.
        File downloaded = new File(Environment.getExternalStorageDirectory(),
                "examplesoft/com.zennotec.yhy.bjyft/material/张三/被告及第三人/S0001");
        assertEquals("被告答辩意见：货款已部分支付。", new String(Files.readAllBytes(downloaded.toPath()), "UTF-8"));
        // The same row tapped once its file exists opens it instead of downloading again.
        defendantRow(0).findViewById(R.id.materialLay).performClick();
        Intent viewer = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The viewer intent's MIME type comes from the material's .pdf suffix.
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void addedFileIsUploadedAndOthersUploadsArriveLive() throws Exception {
        File evidence = new File(activity.getFilesDir(), "证据一.pdf");
        Files.write(evidence.toPath(), "%PDF evidence".getBytes("UTF-8"));
        activity.findViewById(R.id.leftAddMaterial).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The add button asks for content through ACTION_GET_CONTENT, and the picked Uri comes
        // back through the result.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(evidence)));
        ListView plaintiffs = activity.findViewById(R.id.meterialLeftUpload);
        // Waits for one row whose state shows it as uploaded, not only for the row to appear.
        Await.until(() -> plaintiffs.getAdapter().getCount() == 1
                && "已上传".equals(((TextView) plaintiffs.getAdapter().getView(0, null, plaintiffs).findViewById(R.id.materialState)).getText().toString()));

        // the party's own file is filed on the plaintiffs' side
        plaintiffs.getAdapter().getView(0, null, plaintiffs).findViewById(R.id.materialLay).performClick();
        Await.until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The storageId is read from the listed Material, since it is only known once the upload
        // has been registered.
        String storageId = ((Material) plaintiffs.getAdapter().getItem(0)).getStorageId();
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "examplesoft/com.zennotec.yhy.bjyft/material/张三/原告/" + storageId).exists());

        // The second side must show exactly its one server row before the notice is sent, so the
        // wait below proves the notice added a row.
        showDefendants();
        // try-with-resources closes the Court once the notice has been seen.
        try (Court other = new Court("R2026001_J001")) {
            // The notice comes from a different member with process finished, and the test expects
            // it on the second side, taking that list from one row to two.
            other.send(ZJHM, "NEW_FILE_UPLOAD", "{\"groupId\":\"R2026001\",\"storageId\":\"S0009\",\"memberId\":\"P000000002\","
                    + "\"name\":\"李四\",\"fileName\":\"补充证据.pdf\",\"suffix\":\".pdf\",\"ascription\":0,\"source\":1,\"process\":\"finished\","
                    + "\"status\":\"approving\",\"time\":1}");
            Await.until(() -> defendantList().getAdapter().getCount() == 2);
        }
    }

    @Test
    public void serialHearingAddsFileToTheCaseChosenFirst() throws Exception {
        File evidence = new File(activity.getFilesDir(), "借条.pdf");
        Files.write(evidence.toPath(), "%PDF note".getBytes("UTF-8"));
        // a second-instance hearing shows its stage tabs
        assertEquals(View.VISIBLE, activity.findViewById(R.id.caseStateLay).getVisibility());
        // On a serial hearing the add button opens a case-choice popup instead of the chooser
        // directly.
        activity.findViewById(R.id.leftAddMaterial).performClick();
        // popupWindow is a private field of the fragment, so it is read through reflection.
        PopupWindow popup = ReflectionHelpers.getField(activity.materialFragment, "popupWindow");
        assertTrue(popup.isShowing());
        View chooser = popup.getContentView();
        // Confirming with no case chosen keeps the popup open and shows the choose-a-case toast.
        chooser.findViewById(R.id.lay5).performClick();
        Await.until(() -> "请选择案件".equals(ShadowToast.getTextOfLatestToast()));
        EditText search = chooser.findViewById(R.id.searchCaseEdt);
        search.setText("李四");
        // A search term that matches no case shows the searchNone view.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.searchNone).getVisibility());
        search.setText("赵六");
        // The other search term matches one case, and tapping its row selects it before
        // confirming.
        chooser.findViewById(R.id.caseLay).performClick();
        chooser.findViewById(R.id.lay5).performClick();
        // A confirm with a case chosen closes the popup and only then starts the file picker.
        assertTrue(!popup.isShowing());

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(evidence)));
        ListView plaintiffs = activity.findViewById(R.id.meterialLeftUpload);
        Await.until(() -> plaintiffs.getAdapter().getCount() == 1
                && "已上传".equals(((TextView) plaintiffs.getAdapter().getView(0, null, plaintiffs).findViewById(R.id.materialState)).getText().toString()));
        Material added = (Material) plaintiffs.getAdapter().getItem(0);
        // The new material carries the chosen case's group id and case name, not those of the
        // hearing that was joined.
        assertEquals("R2026003", added.getGroupId());
        assertEquals("（2026）京0101民初102号", added.getCaseName());

        // a second file ends while the other stage shows, which misses the news of it; back on
        // this stage it is listed once
        activity.findViewById(R.id.leftAddMaterial).performClick();
        search.setText("赵六");
        chooser.findViewById(R.id.caseLay).performClick();
        chooser.findViewById(R.id.lay5).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(evidence)));
        // Switching stage before the upload ends means its completion notice arrives while this
        // stage's list is not shown.
        activity.findViewById(R.id.ys).performClick();
        // pendingUploads is a static list shared by adapters, which lets the test watch the upload
        // while its stage is hidden.
        List<MaterialUploadAdapter.UploadProgressListener> pending = MaterialUploadAdapter.pendingUploads;
        Await.until(() -> pending.size() == 1);
        Material uploading = pending.get(0).material;
        // size > 0 is required because both sizes start at 0, and 0 == 0 would pass before the
        // upload has begun.
        Await.until(() -> uploading.getSize() > 0 && uploading.getUploadedSize() == uploading.getSize());
        // Drains queued work so any late completion message is handled while the other stage is
        // still showing.
        Await.drain();
        activity.findViewById(R.id.esLay).performClick();
        // Back on this stage the second file is listed at position 1 and marked as uploaded.
        Await.until(() -> plaintiffs.getAdapter().getCount() == 2
                && "已上传".equals(((TextView) plaintiffs.getAdapter().getView(1, null, plaintiffs).findViewById(R.id.materialState)).getText().toString()));
        // A further drain followed by a recount shows that no late message adds a duplicate entry:
        // the count stays at 2.
        Await.drain();
        assertEquals(2, plaintiffs.getAdapter().getCount());
    }

    @Test
    public void openRefusesFilesBeingUploadedWordFromMediationAndUnknownTypes() throws Exception {
        // A status of uploading is refused before the suffix is looked at, even for a .pdf.
        Material uploading = new Material();
        uploading.setStatus("uploading");
        uploading.setSource(1);
        uploading.setSuffix(".pdf");
        activity.materialFragment.openMaterial(uploading);
        Await.until(() -> "文件正在上传，无法查看".equals(ShadowToast.getTextOfLatestToast()));

        Material word = new Material();
        word.setStatus("approving");
        word.setSource(2);
        // An uppercase .DOCX from source 2 is still refused as unsupported, so the suffix check
        // ignores case for this source.
        word.setSuffix(".DOCX");
        activity.materialFragment.openMaterial(word);
        Await.until(() -> "该材料暂不支持查看".equals(ShadowToast.getTextOfLatestToast()));

        Material unknown = new Material();
        unknown.setStatus("approving");
        unknown.setSource(1);
        unknown.setSuffix(".xyz");
        unknown.setAscription(0);
        unknown.setStorageId("S0777");
        // A one-byte file is written where FileUtils.getMaterialFile puts this material, from its
        // ascription and storageId, so open finds it on disk and goes on to the type check.
        Files.write(com.zennotec.basic.util.FileUtils.getMaterialFile(unknown).toPath(), new byte[]{1});
        activity.materialFragment.openMaterial(unknown);
        // The unknown suffix on an existing file ends with the damaged-file toast, not the
        // unsupported one.
        Await.until(() -> "文件损坏".equals(ShadowToast.getTextOfLatestToast()));
    }
}
