/*
 * Shows the meeting's case materials on a two-page ViewPager, with a left and a right child
 * fragment, switched between two side tabs. initViews attaches the presenter, wires the pager,
 * picks the tab from the meeting's caseStage and builds the case-select popup. The tab switches
 * then ask the presenter to load materials. Results come back through showMaterials, which splits
 * them between the two pages, and through openMaterialFile, which launches a viewer. Several
 * things are shared state: the static tabType and materialType, and the current participant's
 * material-type collection. Together they decide which indicators and badge are shown. EventBus
 * handlers react to quit and shield socket messages, a back message and a popup request.
 */
package com.zennotec.home.material;

import android.content.ActivityNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.FileLogger;
import ui.BaseFragment;
import app.util.ToastUtils;
import com.zennotec.application.NemoApplication;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.basic.util.FileUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.material.g.MaterialPagerAdapter;
import com.zennotec.home.material.g.MaterialUploadAdapter;
import com.zennotec.home.material.left.BaseLeftMaterialFragment;
import com.zennotec.home.material.left.LeftMaterialFragment;
import com.zennotec.home.material.rightfragment.RightMaterialFragment;
import com.zennotec.home.material.rightfragment.RightMaterialViewFragment;
import com.zennotec.home.material.view.CaseSelectLayout;
import com.zennotec.home.material.view.CaseSelectView;
import com.zennotec.model.BusMsg;
import com.zennotec.model.ContentSocket;
import com.zennotec.model.material.Material;
import com.zennotec.yhy.bjyft.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialFragment extends BaseFragment implements MaterialView, ViewPager.OnPageChangeListener {

    private final String tag = "MaterialFragment";

    protected RelativeLayout popupMask, typeTabLayout, typeButtonLayout, secondTabLayout, caseStageLayout;
    private PopupWindow popupWindow;
    protected ImageView sideIndicator, defaultIndicator, filterBadge;
    protected TextView firstTabText, secondTabText, sideTitle, sideSubtitle, titleText;
    private CaseSelectLayout popupContent;
    protected ViewPager viewPager;
    /**
     * Static, so the double-click timing is shared across all instances of this fragment.
     */
    private static long lastClickTime;
    protected MaterialPresenter presenter;
    protected NemoApplication app;
    /**
     * 1 after selectPlaintiffTab and 2 after selectDefendantTab. Compared with the meeting's
     * caseStage to decide whether indicators apply.
     */
    public static int tabType = 1;
    /**
     * Set by initViews and onPageSelected: 2 for page 0 and 0 for any other page.
     */
    public static int materialType = 2;

    /**
     * Index 0 must be a BaseLeftMaterialFragment and index 1 a RightMaterialFragment, because
     * every cast in this class relies on that order.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>() {
        {
            add(LeftMaterialFragment.newInstance().build());
            add(RightMaterialViewFragment.newInstance().build());
        }
    };

    /**
     * The title depends on whether the meeting source is 1. The width uses integer division, so a
     * 1080 px screen gives 1080 / 10 * 9 = 972 px, and the height is 397 dp.
     */
    private void initPopupWindow() {

        if (HomeBaseActivity.currentMeeting.getSource() == 1) {

            titleText.setText(getResources().getString(R.string.material_mine));
        } else {

            titleText.setText(getResources().getString(R.string.material_mine_tj));
        }
        int screenWidth = CommonUtils.getScreenWidth();
        popupContent = CaseSelectView.create(getActivity());
        popupWindow = new PopupWindow(popupContent, screenWidth / 10 * 9,
                CommonUtils.dp2px(getActivity(), 397.0F));
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Dismissal hides popupMask, which showPopWindow makes visible.
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
    }

    private void onPopupDismissed() {

        popupMask.setVisibility(View.GONE);
    }

    @Override
    public void onResult(String message) {
        // No toast is shown when getActivity() is null or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {

            ToastUtils.show(getActivity(), message);
        }
    }

    /**
     * Before super.onDetach it detaches the presenter and clears the static pendingUploads, so the next
     * instance starts empty.
     */
    @Override
    public void onDetach() {

        presenter.detach();
        MaterialUploadAdapter.pendingUploads.clear();
        // Cancels the UiThreadExecutor tasks queued under the id "uploadId".
        org.androidannotations.api.UiThreadExecutor.cancelAll("uploadId");
        if (viewPager != null) {

            viewPager.addOnPageChangeListener(null);
        }
        super.onDetach();
    }


    /**
     * Any show or hide change closes the keyboard in both child fragments.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        ((BaseLeftMaterialFragment) fragments.get(0)).hideKeyboard();
        ((RightMaterialFragment) fragments.get(1)).hideKeyboard();
    }


    public MaterialFragment() {
    }


    /**
     * The presenter is attached before a tab is selected, because both tab methods call
     * presenter.loadMaterials. materialType is set from the current page before selectDefendantTab
     * reads it. initPopupWindow comes last and needs titleText to be set. caseStage 1 hides the
     * stage layout and opens the plaintiff tab; any other stage shows it and opens the defendant
     * tab.
     */
    protected void initViews() {

        presenter.attach(this);
        MaterialPagerAdapter adapter = new MaterialPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        materialType = viewPager.getCurrentItem() == 0 ? 2 : 0;
        if (HomeBaseActivity.currentMeeting.getCaseStage() == 1) {

            caseStageLayout.setVisibility(View.GONE);
            selectPlaintiffTab();
        } else {

            caseStageLayout.setVisibility(View.VISIBLE);
            selectDefendantTab();
        }
        initPopupWindow();
    }

    protected void showSecondPage() {

        viewPager.setCurrentItem(1);
    }


    /**
     * Throws ClassCastException unless getActivity() is a HomeBaseActivity.
     */
    public void goBack() {

        ((HomeBaseActivity) getActivity()).setStateAndRefresh(4);
    }

    /**
     * Loads only when this click comes less than 1000 ms after the previous one. Clicks at 5000
     * and 5600 ms give 600 < 1000 and load, and a further click at 5900 loads again because
     * lastClickTime is then 5600.
     */
    public void onRefreshClick() {

        long current = System.currentTimeMillis();

        if (current - lastClickTime < 1000) {

            lastClickTime = 0;
            presenter.loadMaterials();
        }
        lastClickTime = current;

    }

    /**
     * Unlike selectPlaintiffTab, this first passes materialType to remove on the participant's
     * material-type collection, so updateTabVisibility reads the changed collection.
     */
    protected void selectDefendantTab() {

        tabType = 2;
        HomeBaseActivity.currentParticipant.getMaterialType().remove(materialType);
        ((RightMaterialFragment) fragments.get(1)).updateAddButtonVisibility();
        updateTabVisibility();
        firstTabText.setTextColor(getActivity().getResources().getColor(R.color.material_light_blue));
        firstTabText.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        secondTabText.setTextColor(getActivity().getResources().getColor(R.color.item_normal_blue));
        secondTabLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.trial_white_bg));
        sideTitle.setText("上诉人");
        sideSubtitle.setText("被上诉人");
        refreshLists();
        presenter.loadMaterials();
    }

    protected void selectPlaintiffTab() {

        tabType = 1;
        ((BaseLeftMaterialFragment) fragments.get(0)).updateAddLayoutVisibility();
        updateTabVisibility();
        firstTabText.setTextColor(getActivity().getResources().getColor(R.color.item_normal_blue));
        firstTabText.setBackground(getActivity().getResources().getDrawable(R.drawable.trial_white_bg));
        secondTabText.setTextColor(getActivity().getResources().getColor(R.color.material_light_blue));
        secondTabLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        sideTitle.setText("原告");
        sideSubtitle.setText("被告及第三人");
        refreshLists();
        presenter.loadMaterials();
    }

    protected void showFirstPage() {

        viewPager.setCurrentItem(0);
    }

    /**
     * Word files (.doc or .docx) from source 2 are refused before the status is checked. A
     * material whose status is "uploading" is refused too. Anything else goes to
     * presenter.download.
     */
    public void openMaterial(Material material) {

        if (material.getSource() == 2 && (material.getSuffix().equalsIgnoreCase(".doc")
                || material.getSuffix().equalsIgnoreCase(".docx"))) {

            ToastUtils.show(getActivity(), "该材料暂不支持查看");
            return;
        }
        if (material.getStatus().equals("uploading")) {

            ToastUtils.show(getActivity(), "文件正在上传，无法查看");
            return;
        }
        presenter.download(material);
    }

    /**
     * Refreshes the add controls of both pages first, then reloads the left page's uploads and
     * notifies the right page's adapter.
     */
    public void refreshLists() {

        ((BaseLeftMaterialFragment) fragments.get(0)).updateAddLayoutVisibility();
        ((RightMaterialFragment) fragments.get(1)).updateAddButtonVisibility();

        ((BaseLeftMaterialFragment) fragments.get(0)).reloadUploads();
        ((RightMaterialFragment) fragments.get(1)).notifyAdapterChanged();
    }

    public void updateTabVisibility() {
        ImageView indicatorView;

        // Skips every update when isAdded() is false or getActivity() is finishing.
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }
        // The badge shows whenever the collection holds any value, whichever tab is active.
        if (HomeBaseActivity.currentParticipant.getMaterialType().isEmpty()) {

            filterBadge.setVisibility(View.GONE);
        } else {

            filterBadge.setVisibility(View.VISIBLE);
        }
        // Indicators show only while the active tab equals caseStage: sideIndicator for value 2
        // and defaultIndicator for value 0. With caseStage 1 and tabType 2 both are hidden.
        if (tabType == HomeBaseActivity.currentMeeting.getCaseStage()) {

            if (HomeBaseActivity.currentParticipant.getMaterialType().contains(2)) {

                sideIndicator.setVisibility(View.VISIBLE);
            } else {

                sideIndicator.setVisibility(View.GONE);
            }
            if (HomeBaseActivity.currentParticipant.getMaterialType().contains(0)) {

                defaultIndicator.setVisibility(View.VISIBLE);
            } else {
                defaultIndicator.setVisibility(View.GONE);
            }

        } else {

            sideIndicator.setVisibility(View.GONE);

            indicatorView = defaultIndicator;

            indicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Casts getActivity(), so the host must be a HomeBaseActivity. It calls showCancelableDialog
     * with false.
     */
    @Override
    public void lockPaging() {
        ((HomeBaseActivity) getActivity()).showCancelableDialog(false);
    }

    @Override
    public void onLoading() {
        ((HomeBaseActivity) getActivity()).showDialog();
    }

    /**
     * Only a socket of type "QUIT" hides the dialog; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void meetEnd(ContentSocket socket) {
        if (!socket.getType().equals("QUIT")) {
            return;
        }
        onDismiss();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A null list leaves both pages unchanged. Ascription 2 goes to page 0 and every other value
     * to page 1, so ascriptions 2, 1 and 3 split as one item left and two items right.
     */
    @Override
    public void showMaterials(List<Material> materials) {
        if (materials == null) {

            return;
        }
        List<Material> listPlaintiff = new ArrayList<Material>();
        List<Material> listDefendant = new ArrayList<Material>();

        for (Material material : materials) {
            if (material.getAscription() == 2) {
                listPlaintiff.add(material);
            } else {
                listDefendant.add(material);
            }
        }
        ((BaseLeftMaterialFragment) fragments.get(0)).setMaterials(listPlaintiff);
        ((RightMaterialFragment) fragments.get(1)).setMaterials(listDefendant);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BusMsg event) {
        // Reacts only to message type 12289, and then only when isAdded() is true and isHidden() is false.
        if (event.getMsgType() != 12289) {
            return;
        }
        if (isAdded() && !isHidden()) {

            goBack();
        }


    }

    /**
     * No threadMode is given, so EventBus runs this on the posting thread. It needs isSerialCase
     * to equal "1". If popupWindow is still null, the first event only builds it and does not show
     * it. An event while the popup is showing is ignored.
     */
    @Subscribe
    public void showPopWindow(BusMsg event) {
        if (event.getMsgType() != 12295) {
            return;
        }
        if (!HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1")) {
            FileLogger.getInstance().log(tag, "数据错误，重案展示失败");
            return;
        }
        ((BaseLeftMaterialFragment) fragments.get(0)).hideKeyboard();
        ((RightMaterialFragment) fragments.get(1)).hideKeyboard();
        if (popupWindow == null) {
            initPopupWindow();
            return;
        } else if (popupWindow.isShowing()) {
            return;
        }
        // popupContent is prepared before the mask and the window are shown, centered on the
        // activity's decor view.
        popupContent.show(popupWindow);

        popupMask.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Page 0 sets materialType 2 and page 1 sets 0, and the tab and button backgrounds swap. The
     * participant's collection changes only while the active tab equals caseStage.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {

            materialType = 2;
            typeTabLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            typeButtonLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.grayLight));

        } else {

            materialType = 0;
            typeTabLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.grayLight));
            typeButtonLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        }
        if (tabType == HomeBaseActivity.currentMeeting.getCaseStage()) {

            HomeBaseActivity.currentParticipant.getMaterialType().remove(materialType);
        }
        updateTabVisibility();
    }

    /**
     * Only a socket of type "SHIELD_SCREEN" hides the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoTempClosed(ContentSocket socket) {

        if (!socket.getType().equals("SHIELD_SCREEN")) {
            return;
        }
        onDismiss();
    }

    @Override
    public void onDismiss() {

        ((HomeBaseActivity) getActivity()).hideDialog();
    }

    /**
     * getOpenFileIntent is called once for the null check and again to start the activity with
     * request code 2. A null intent toasts that the file is damaged, and a missing viewer app
     * toasts instead. The finally block hides the dialog in every case.
     */
    @Override
    public void openMaterialFile(Material material, File file) {

        try {
            if (FileUtils.getOpenFileIntent(material, file.getPath()) != null) {
                startActivityForResult(FileUtils.getOpenFileIntent(material, file.getPath()), 2);
            } else {

                ToastUtils.show(getActivity(), "文件损坏");
            }
        } catch (ActivityNotFoundException e) {

            ToastUtils.show(getActivity(), "没有找到打开该文件的阅读器");
        } finally {

            onDismiss();
        }
    }
}
