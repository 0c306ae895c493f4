/*
 * Shows the current participant's uploaded materials for the meeting in a list, lets them pick a
 * local file to upload, and merges upload-finished socket events into that list. The picker opens
 * from selectFile or from an EventBus message. Its result arrives in handleFilePicked, which
 * chooses the target group id and calls uploadMaterial, and then filterMaterials redraws the list.
 * The shared `materials` list is the unfiltered source, and filterMaterials hands either it or a
 * filtered copy to the adapter. The fragment registers with EventBus on attach and unregisters on
 * detach, and it reads meeting and participant state from static fields of HomeBaseActivity.
 */
package com.zennotec.home.material.rightfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.basic.util.FileUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.material.MaterialFragment;
import com.zennotec.home.material.g.MaterialUploadAdapter;
import com.zennotec.model.BusMsg;
import com.zennotec.model.ContentSocket;
import com.zennotec.model.material.Material;
import com.zennotec.model.meet.SeriesCases;
import com.zennotec.yhy.bjyft.R;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.log.FileLogger;
import app.util.ToastUtils;
import ui.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields are assigned by the subclass after its view is created and are set to null when
 * that view is destroyed, so methods that touch them first check isAdded or null.
 */
public class RightMaterialFragment extends BaseFragment {
    protected ListView materialList;
    protected RelativeLayout addMaterialLayout;
    protected EditText searchEdit;
    protected RelativeLayout searchEmptyLayout;
    protected TextView addMaterialText;
    protected MaterialUploadAdapter adapter;

    /**
     * Unfiltered materials for this fragment. setMaterials replaces its contents, replaceMaterial
     * and materialUploadFinish add or swap entries, and filterMaterials reads it to build what the
     * adapter shows.
     */
    public List<Material> materials = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        // The check is needed because EventBus throws when an already registered subscriber
        // registers again, for example on a second attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    protected void setupView() {
        materialList.setAdapter(adapter);
        // The list stays hidden until setMaterials first supplies data.
        materialList.setVisibility(View.GONE);
        // A source value of 1 picks the first label text, and any other value picks the second.
        if (HomeBaseActivity.currentMeeting.getSource() == 1) {
            addMaterialText.setText("添加证据");
        } else {
            addMaterialText.setText("添加材料");
        }
        // Starts from an empty adapter, then works out whether the add button may show.
        notifyAdapterChanged();
        updateAddButtonVisibility();
    }

    /*
     * @return: void
     * @description: 刷新上传列表
     */
    protected void uploadMaterial(File rightFile, String id) {
        JSONObject fileInfo = new JSONObject();
        fileInfo.put("groupId", id);
        fileInfo.put("memberId", HomeBaseActivity.currentParticipant.getId());
        // Each upload gets a fresh uploadFileId, and replaceMaterial later matches the finished
        // record to its pending upload by this id.
        fileInfo.put("uploadFileId", UUID.randomUUID().toString());
        fileInfo.put("name", HomeBaseActivity.currentParticipant.getName());
        fileInfo.put("fileName", rightFile.getName());
        // The suffix keeps the dot, so "report.pdf" gives ".pdf". On the call paths shown,
        // handleFilePicked has already rejected names without a dot, so lastIndexOf does not
        // return -1 here.
        fileInfo.put("suffix", rightFile.getName().substring(rightFile.getName().lastIndexOf(".")));
        fileInfo.put("ascription", "0");
        fileInfo.put("source", HomeBaseActivity.currentMeeting.getSource());
        // Completion is not awaited here. The finished record is merged when materialUploadFinish
        // receives a matching socket event.
        adapter.upload(fileInfo, rightFile);
    }

    /*
     * @return: void
     * @description: 清空上传列表
     */
    public void notifyAdapterChanged() {
        // Returns early if the fragment is not added or the adapter has not been created yet.
        if (!isAdded()) return;
        if (adapter == null) return;
        adapter.clear();
    }

    /*
     * @return: void
     * @description: 选择要上传的本地文件，多案合并时先选择案件
     */
    protected void selectFile() {
        //如果是多案合并，没有案件补充类型状态没有列表，则弹出选择案件
        if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1") &&
                HomeBaseActivity.currentMeeting.getSeriesCases().size() != 0 &&
                !(HomeBaseActivity.currentMeeting.getIsMainCase().equals("0") &&
                        HomeBaseActivity.currentMeeting.getSeriesCases().size() == 1)) {
            // This branch runs for a serial case that has cases listed, unless it is a non-main
            // case with exactly one case. A case must be chosen first, so a BusMsg of type 12295
            // is posted instead of opening the picker.
            BusMsg busMsg = new BusMsg();
            busMsg.setMsgType(12295);
            EventBus.getDefault().post(busMsg);
        } else {
            // Otherwise the system picker opens directly for any openable file. The subclass's
            // onActivityResult checks for request code 1 before it calls handleFilePicked.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(i, 1);
        }
    }

    /*
     * @return: void
     * @description: 隐藏键盘
     */
    public void hideKeyboard() {
        CommonUtils.hideSoftInput(searchEdit);
    }

    /*
     * @return: void
     * @description: 点击软键盘的搜索按钮时隐藏键盘
     */
    protected void submitSearch() {
        // Filtering already runs on every text change, so submitting only hides the keyboard.
        CommonUtils.hideSoftInput(searchEdit);
    }

    public void handleFilePicked(Intent data, int resultCode) {
        getActivity();
        // A cancelled or failed pick is logged, and nothing is uploaded.
        if (resultCode != Activity.RESULT_OK) {
            FileLogger.getInstance().log("RightMaterialFragment", "本地文件回掉，案件选择出错");
            return;
        }
        Uri uri = data.getData();
        String path = null;
        try {
            // If the direct lookup throws or returns an empty path, a cached copy's path is used
            // instead.
            path = FileUtils.getPathFromUri(getActivity(), uri);
        } catch (Exception e) {
            FileLogger.getInstance().logCrash(e);
            path = FileUtils.getCachedFilePath(getActivity(), uri);
        }
        if (TextUtils.isEmpty(path)) {
            path = FileUtils.getCachedFilePath(getActivity(), uri);
        }
        final File rightFile = new File(path);
        //不规范性名，没有文件后缀
        if (!rightFile.getName().contains(".")) {
            ToastUtils.show(getActivity(), getString(R.string.file_no_form));
            return;
        }

        String id = null;
        // Without series cases selectFile opened the picker straight away; the file goes under the
        // reserve id.
        if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1") && HomeBaseActivity.currentMeeting.getSeriesCases().size() != 0) {
            // A non-main case with a single series case sends the file to that case, the same
            // condition under which selectFile skipped case selection. Otherwise each selected
            // series case gets its own upload. The selected cases are zipped with a 500 ms
            // interval, so uploads start one per tick: three selected cases upload at about 0.5,
            // 1.0 and 1.5 s.
            if (HomeBaseActivity.currentMeeting.getIsMainCase().equals("0") &&
                    HomeBaseActivity.currentMeeting.getSeriesCases().size() == 1) {
                id = HomeBaseActivity.currentMeeting.getSeriesCases().get(0).getId();
                uploadMaterial(rightFile, id);
                filterMaterials();
            } else {
                // 延迟后为选中的案件上传
                Observable.zip(Observable.fromIterable(HomeBaseActivity.currentMeeting.getSeriesCases())
                                .filter(ca -> ca.isSelected())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                        Observable.interval(500, TimeUnit.MILLISECONDS),
                        (c, s) -> c.getId())
                        // the timer's thread emits the pair; the upload and the list change on the main thread
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(s -> uploadAndRefresh(rightFile, s));
            }
        } else {
            id = HomeBaseActivity.currentMeeting.getReserveId();
            uploadMaterial(rightFile, id);
            filterMaterials();
        }
    }

    /**
     * 完善材料信息
     */
    public Material fillMaterial(Material fetchMaterial) {
        // Formats both name fields, then copies case name and content from the series case whose
        // id equals the material's groupId. If no case matches, those fields keep their parsed
        // values. Non-serial meetings take them from the meeting itself. The same object is
        // changed and returned.
        fetchMaterial.setFileName(CommonUtils.formatName(fetchMaterial.getFileName()));
        fetchMaterial.setName(CommonUtils.formatName(fetchMaterial.getName()));
        if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1")) {
            for (SeriesCases c : HomeBaseActivity.currentMeeting.getSeriesCases()) {
                if (c.getId().equals(fetchMaterial.getGroupId())) {
                    fetchMaterial.setContent(c.getContent());
                    fetchMaterial.setCaseName(c.getName());
                }
            }
        } else {
            fetchMaterial.setCaseName(HomeBaseActivity.currentMeeting.getName());
            fetchMaterial.setContent(HomeBaseActivity.currentMeeting.getContent());
        }

        return fetchMaterial;
    }

    /**
     * @param u 上传完成的材料，替换列表中对应的材料
     */
    public void replaceMaterial(Material u) {
        // If a pending upload has the same uploadFileId, its listener is removed from the static
        // pendingUploads and the finished record is appended. The break ends the loop right after
        // that removal.
        for (MaterialUploadAdapter.UploadProgressListener listener : MaterialUploadAdapter.pendingUploads) {
            if (listener.material.getUploadFileId().equals(u.getUploadFileId())) {
                MaterialUploadAdapter.pendingUploads.remove(listener);
                materials.add(u);
                break;
            }
        }
        // Next, the first entry with the same storageId is replaced by u at that entry's index, so
        // position is kept. For example, [a, b(storage 7)] with u(storage 7) becomes [a, u].
        for (Material s : materials) {
            if (s.getStorageId().equals(u.getStorageId())) {
                int index = materials.indexOf(s);
                materials.remove(s);
                materials.add(index, u);
                break;
            }
        }
    }

    /**
     * When the text goes over 50 characters, the span just inserted (start to start+count) is cut
     * out and the rest is written back. Pasting 10 characters at position 45 into 45 characters
     * gives 55, and the cut restores the original 45. setText fires the watcher again, this time
     * with the shorter text.
     */
    protected void limitInputLength(CharSequence s, TextView material_search, int before, int start, int count) {
        //为了防止较长的字符串粘贴进搜索框，所以我们先限制一下长度。
        if (s.length() > 50) {
            ToastUtils.show(getActivity(), "不能超过50个字");
            String newStr = s.toString().substring(0, start) + s.toString().substring(start + count);
            searchEdit.setText(newStr);
        }
    }

    /*
     * @return: void
     * @description: 动态搜索
     */
    protected void filterMaterials() {

        // The caret moves to the end first, so text rewritten by limitInputLength leaves the
        // cursor after the last character.
        searchEdit.setSelection(searchEdit.getText().length());
        String filterStr = searchEdit.getText().toString().trim();
        // An empty or blank query shows the full list and hides the no-results view.
        if (TextUtils.isEmpty(filterStr)) {
            searchEmptyLayout.setVisibility(View.GONE);
            adapter.setMaterials(materials, 0);
            return;
        }

        List<Material> materialsFiltered = new ArrayList<>();
        // A material matches if the trimmed query is a substring of its file name, case name or
        // content, tested in that order. The else-if chain adds each material at most once.
        for (Material m : materials) {
            if (m.getFileName().contains(filterStr))
                materialsFiltered.add(m);
            else if (m.getCaseName().contains(filterStr))
                materialsFiltered.add(m);
            else if (m.getContent().contains(filterStr))
                materialsFiltered.add(m);
        }

        adapter.setMaterials(materialsFiltered, 0);
        // The adapter's own list is read back to decide whether the no-results view shows.
        if (adapter.materials.size() == 0) {
            searchEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            searchEmptyLayout.setVisibility(View.GONE);
        }
    }

    /*
     * @return: void
     * @description: 根据当前阶段和身份计算添加按钮的显示隐藏
     */
    public void updateAddButtonVisibility() {
        if (!isAdded()) {
            return;
        }
        if (addMaterialLayout == null) {
            return;
        }
        // The add button shows only when the selected tab is the meeting's current case stage and
        // the participant's title group is 0.
        if (MaterialFragment.tabType != HomeBaseActivity.currentMeeting.getCaseStage()) {
            addMaterialLayout.setVisibility(View.GONE);
            return;
        }
        if (HomeBaseActivity.currentParticipant.getTitleGroup() == 0) {
            addMaterialLayout.setVisibility(View.VISIBLE);
        } else {
            addMaterialLayout.setVisibility(View.GONE);
        }
    }

    /*
     * @return: void
     * @description: 收到确认添加的消息后进行文件选择
     */
    @Subscribe
    public void addCaselSure(BusMsg msg) {
        switch (msg.getMsgType()) {
            case 12296:
                // Only the fragment whose tab is the current stage and whose materialType is 0
                // opens the picker. Other fragments ignore the message.
                if (MaterialFragment.tabType == HomeBaseActivity.currentMeeting.getCaseStage() &&
                        MaterialFragment.materialType == 0) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    /*
     * @param: [materialList]
     * @return: void
     * @description: 展示上传列表
     */
    public void setMaterials(List<Material> materialList) {
        // The given list is copied into `materials`, so later filtering and edits work on this
        // fragment's own list.
        if (!isAdded()) {
            return;
        }
        if (adapter == null) return;
        this.materials.clear();
        this.materials.addAll(materialList);
        // The first data makes visible the list that setupView hid.
        this.materialList.setVisibility(View.VISIBLE);
        adapter.setMaterials(materials, 0);
    }

    /**
     * Called once for each selected case emitted by the zip in handleFilePicked. Refiltering after
     * each upload keeps the shown list current.
     */
    private void uploadAndRefresh(File f, String s) {
        uploadMaterial(f, s);
        filterMaterials();
    }

    /**
     * Events arrive on the main thread. The guards below drop the event when there is no live
     * activity or the fragment is not added or is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void materialUploadFinish(ContentSocket contentSocket) {
        if (!contentSocket.getType().equals("NEW_FILE_UPLOAD")) return;
        if (getActivity() == null || getActivity().isFinishing()) return;
        if(!isAdded()){
            return;
        }
        if(isDetached()){
            return;
        }
        // Holding the activity's stateLock while reading meeting state and editing `materials`
        // serializes this block with any other code that locks the same object.
        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            Map<String, Object> material = contentSocket.getData();
            if (!material.containsKey("groupId")) {
                return;
            }
            // Accepted group ids are every series case id for serial meetings, or only the reserve
            // id otherwise. Events for other groups are dropped.
            Set<String> groupIds = new ArraySet<>();
            if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1")) {
                for (SeriesCases c : HomeBaseActivity.currentMeeting.getSeriesCases()) {
                    groupIds.add(c.getId());
                }
            } else {
                groupIds.add(HomeBaseActivity.currentMeeting.getReserveId());
            }
            //这不是当前开庭的材料
            if (!groupIds.contains(material.get("groupId"))) {
                return;
            }
            //不是本阶段的材料
            if (MaterialFragment.tabType != HomeBaseActivity.currentMeeting.getCaseStage()) {
                return;
            }

            // The raw map is converted to JSON text and parsed back to bind it to Material, then
            // filled with case name and content.
            Material fetchMaterial = fillMaterial(JSON.parseObject(JSON.toJSONString(material), Material.class));
            //当种类不是材料则不用上传；
            if (!(fetchMaterial.getAscription() == 0)) {
                return;
            }
            if (fetchMaterial.getProcess().equals("underway")) {
                return;
            } else if (fetchMaterial.getProcess().equals("failed")) {
                return;
            }

            // The uploader's own record replaces its pending entry through replaceMaterial, and
            // records from other members are appended. Both paths end in filterMaterials, so an
            // active search still applies.
            if (fetchMaterial.getMemberId().equals(HomeBaseActivity.currentParticipant.getId())) {
                replaceMaterial(fetchMaterial);
                adapter.setMaterials(materials, 0);
                filterMaterials();
            } else {
                this.materials.add(fetchMaterial);
                filterMaterials();
            }
        }
    }

}
