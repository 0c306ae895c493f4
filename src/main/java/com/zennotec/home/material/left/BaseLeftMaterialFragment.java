/*
 * Shows the current member's case materials in a searchable list and uploads files picked from the
 * device. A file comes from an ACTION_GET_CONTENT pick. handleFilePickResult resolves its path,
 * chooses the target group (a selected series case, the single series case or the meeting's
 * reserve id) and passes a JSON description to the upload adapter through uploadFile. Finished
 * uploads arrive over EventBus as NEW_FILE_UPLOAD socket events, are filtered and merged into
 * materials, and filterMaterials then sends either the whole list or the keyword matches to the
 * adapter. The view fields and uploadAdapter are never assigned here, so a subclass must bind them
 * before initViews runs.
 */
package com.zennotec.home.material.left;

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

import ui.BaseFragment;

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

import app.log.FileLogger;
import app.util.ToastUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class BaseLeftMaterialFragment extends BaseFragment {
    /**
     * Receives upload requests from uploadFile and the displayed list from setMaterials and
     * filterMaterials. Several methods return early while it is null.
     */
    protected MaterialUploadAdapter uploadAdapter;
    protected ListView materialList;
    protected RelativeLayout addButtonLayout;
    protected EditText searchEdit;
    protected RelativeLayout emptyView;
    protected TextView addText;
    /**
     * Full, unfiltered list. filterMaterials derives the shown subset from it, and
     * materialUploadFinish and replaceMaterial change it in place.
     */
    public List<Material> materials = new ArrayList<>();

    /**
     * Uploads to one group, then reapplies the current search so the shown list follows the
     * change. It runs once for each selected series case.
     */
    private void uploadFileToGroup(File file, String groupID) {
        uploadFile(file, groupID);

        filterMaterials();
    }

    @Override
    public void onDetach() {
        // Undoes the registration made in onAttach so bus events stop reaching a detached
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * The list stays hidden until setMaterials supplies data. The add label depends on the meeting
     * source: 1 gets one text and any other value gets the other.
     */
    protected void initViews() {
        materialList.setAdapter(uploadAdapter);
        materialList.setVisibility(View.GONE);
        if (HomeBaseActivity.currentMeeting.getSource() == 1) {
            addText.setText("添加证据");
        } else {
            addText.setText("添加材料");
        }
        updateAddLayoutVisibility();
    }

    /**
     * Builds the upload request: a fresh 32-character hex uploadFileId (a UUID with its dashes
     * removed), the member, the group, and a suffix that keeps its dot, so "scan.pdf" gives
     * ".pdf". The name must contain a dot, because otherwise lastIndexOf returns -1 and substring
     * throws; handleFilePickResult checks for this before calling. replaceMaterial later matches
     * the finished material against pending uploads by this uploadFileId.
     */
    protected void uploadFile(File file, String groupId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("memberId", HomeBaseActivity.currentParticipant.getId());
        jsonObject.put("uploadFileId", UUID.randomUUID().toString().replace("-", ""));
        jsonObject.put("name", HomeBaseActivity.currentParticipant.getName());
        jsonObject.put("fileName", file.getName());
        jsonObject.put("suffix", file.getName().substring(file.getName().lastIndexOf(".")));
        jsonObject.put("ascription", "2");
        jsonObject.put("source", HomeBaseActivity.currentMeeting.getSource());
        uploadAdapter.upload(jsonObject, file);
    }

    /**
     * Clears only the adapter; materials keeps its entries. Returns without effect when the
     * fragment is not added or has no adapter.
     */
    public void reloadUploads() {
        if (!isAdded()) {
            return;
        }

        if (uploadAdapter == null) {
            return;
        }

        uploadAdapter.clear();
    }

    protected void openFilePicker() {
        // The picker opens directly unless the meeting is serial, has series cases, and is not a
        // non-main case with exactly one series case; those meetings post a bus message of type
        // 12295 instead. For example, isMainCase "0" with one series case opens the picker, while
        // isMainCase "1" with one series case posts the message.
        if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1") && HomeBaseActivity.currentMeeting.getSeriesCases().size() != 0 && (!HomeBaseActivity.currentMeeting.getIsMainCase().equals("0") || HomeBaseActivity.currentMeeting.getSeriesCases().size() != 1)) {
            BusMsg busMsg = new BusMsg();
            busMsg.setMsgType(12295);
            EventBus.getDefault().post(busMsg);
        } else {
            // 添加文件
            Intent chooseFile;
            chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.setType("*/*");
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 1 is the one onActivityResult routes to handleFilePickResult.
            startActivityForResult(chooseFile, 1);
        }
    }

    public void hideKeyboard() {
        CommonUtils.hideSoftInput(searchEdit);
    }

    protected void hideSearchKeyboard() {
        CommonUtils.hideSoftInput(searchEdit);
    }

    /**
     * Turns a picker result into an upload. The path comes from getPathFromUri and falls back to
     * getCachedFilePath when that call throws or returns an empty string. A pick that is not
     * RESULT_OK is logged and ignored before data is read.
     */
    public void handleFilePickResult(Intent data, int resultCode) {
        getActivity();
        if (resultCode != Activity.RESULT_OK) {
            FileLogger.getInstance().log("LeftMaterialFragment", "本地文件回掉，案件选择出错");
            return;
        }
        Uri uri = data.getData();
        String fileName = "";
        try {
            fileName = FileUtils.getPathFromUri(getActivity(), uri);
        } catch (Exception e) {
            FileLogger.getInstance().logCrash(e);
            fileName = FileUtils.getCachedFilePath(getActivity(), uri);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = FileUtils.getCachedFilePath(getActivity(), uri);
        }

        File file = new File(fileName);

        // A name without a dot is rejected with a toast, which also keeps the suffix substring in
        // uploadFile in range.
        if (!file.getName().contains(".")) {
            ToastUtils.show(getActivity(), getString(R.string.file_no_form));
            return;
        } else {
            // A serial meeting without series cases opened the picker straight away, as openFilePicker
            // shows, and uploads under the reserve id.
            if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1") && HomeBaseActivity.currentMeeting.getSeriesCases().size() != 0) {
                // Same condition as the message branch of openFilePicker, so the selected series
                // cases decide the targets here.
                if (!HomeBaseActivity.currentMeeting.getIsMainCase().equals("0") || HomeBaseActivity.currentMeeting.getSeriesCases().size() != 1) {
                    // 取第一个选中的关联案件，至少延迟500毫秒后上传
                    Observable<SeriesCases> observable = Observable.fromIterable(HomeBaseActivity.currentMeeting.getSeriesCases())
                                                 .filter(s -> s.isSelected())
                                                 .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                    // zip pairs the nth selected case with the nth tick of this interval, so each
                    // selected case gets its own upload about 500 ms after the previous one. With
                    // two cases selected, the uploads go at roughly 500 ms and 1000 ms; with none
                    // selected, nothing is uploaded.
                    Observable<Long> timer = Observable.interval(500, TimeUnit.MILLISECONDS);
                    Observable.zip(observable, timer, (s, aLong) -> s.getId())
                     // the timer's thread emits the pair; the upload and the list change on the main thread
                     .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                     .subscribe(seriesCasesId -> {
                         uploadFileToGroup(file, seriesCasesId);
                     });
                } else {
                    // 非主案且只有一个关联案件时，直接使用该案件
                    String seriesCasesId = HomeBaseActivity.currentMeeting.getSeriesCases().get(0).getId();
                    // A non-main case with exactly one series case uploads to that case whether or
                    // not it is selected.
                    uploadFile(file, seriesCasesId);

                    filterMaterials();
                }
            } else {
                uploadFile(file, HomeBaseActivity.currentMeeting.getReserveId());

                filterMaterials();
            }
        }
    }

    /**
     * Normalises fileName and name with formatName. It then copies the case name and content from
     * the matching series case for a serial meeting, or from the meeting itself otherwise. A
     * serial material whose groupId matches no series case keeps whatever caseName and content it
     * arrived with, and filterMaterials reads both fields.
     */
    public Material fillMaterialInfo(Material material) {
        String fileName = CommonUtils.formatName(material.getFileName());
        material.setFileName(fileName);
        String name = CommonUtils.formatName(material.getName());
        material.setName(name);

        if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1")) {
            for (SeriesCases seriesCases : HomeBaseActivity.currentMeeting.getSeriesCases()) {
                if (seriesCases.getId()
                               .equals(material.getGroupId())) {
                    material.setContent(seriesCases.getContent());
                    material.setCaseName(seriesCases.getName());
                }
            }
        } else {
            material.setCaseName(HomeBaseActivity.currentMeeting.getName());
            material.setContent(HomeBaseActivity.currentMeeting.getContent());
        }

        return material;
    }

    /**
     * Merges a material uploaded by the current member. If a pending upload has the same
     * uploadFileId, it is removed from the shared static pendingUploads and the material is
     * appended. The first entry with the same storageId is then swapped for the material at the
     * same index. Example: [A(s1), C(s2)] with no pending match and incoming B(s2) becomes [A, B].
     * An empty list with a pending match becomes [B], and the second loop then puts B back at
     * index 0.
     */
    public void replaceMaterial(Material material) {
        // 在材料上传列表里面找到文件ID和当前文件一样的材料，从材料上传列表中删除
        Iterator<MaterialUploadAdapter.UploadProgressListener> pendingUploadIter = MaterialUploadAdapter.pendingUploads.iterator();
        MaterialUploadAdapter.UploadProgressListener listener;
        while (pendingUploadIter.hasNext()) {
            listener = pendingUploadIter.next();

            if (listener.material
                    .getUploadFileId()
                    .equals(material.getUploadFileId())) {
                // The loop exits right after this removal, so the iterator is never advanced after
                // the collection changes.
                MaterialUploadAdapter.pendingUploads.remove(listener);
                materials.add(material);
                break;
            }
        }

        // 在材料列表里面找到存储ID和当前文件一样的材料，并替换
        int index = -1;
        Iterator<Material> materialIter = materials.iterator();
        while (materialIter.hasNext()) {
            Material existingMaterial = materialIter.next();
            if (existingMaterial.getStorageId()
                                .equals(material.getStorageId())) {
                // indexOf finds the first equal element, and removing it then adding at that index
                // keeps the order of the other entries.
                index = materials.indexOf(existingMaterial);
                materials.remove(existingMaterial);
                materials.add(index, material);
                break;
            }
        }
    }

    protected void limitSearchLength(CharSequence s, TextView searchLeftEdt, int before, int start, int count) {
        // Drops the new input and keeps the text before and after it. For example, 48 characters
        // plus a 5-character paste at position 48 leaves the first 48. The
        // prior text was at most 50, so the shortened text never exceeds 50, and the nested change
        // from setText stops here.
        if (s.length() > 50) {
            ToastUtils.show(getActivity(), "不能超过50个字");
            String newStr = s.toString()
                             .substring(0, start) + s.toString().substring(start + count);
            searchEdit.setText(newStr);
        }
    }

    /**
     * Moves the cursor to the end, then shows every material for a blank trimmed keyword, or only
     * those whose fileName, caseName or content contains it (case-sensitive). For example, " scan
     * " is trimmed to "scan" and matches "scan.pdf". The empty view appears only when a non-blank
     * keyword matches nothing.
     */
    protected void filterMaterials() {
        searchEdit.setSelection(searchEdit.getText()
                                          .length());
        String keyword = searchEdit.getText()
                                   .toString()
                                   .trim();
        if (TextUtils.isEmpty(keyword)) {
            emptyView.setVisibility(View.GONE);
            uploadAdapter.setMaterials(materials, 2);
        } else {
            List<Material> filteredMaterials = new ArrayList<>();
            for (Material s : materials) {
                if (s.getFileName()
                     .contains(keyword) || s.getCaseName()
                                            .contains(keyword) || s.getContent()
                                                                   .contains(keyword)) {
                    filteredMaterials.add(s);
                }
            }
            uploadAdapter.setMaterials(filteredMaterials, 2);
            if (uploadAdapter.materials.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void updateAddLayoutVisibility() {
        // Guards against calls before the views are bound or after onDestroyView clears addButtonLayout. The
        // button shows only when the tab matches the case stage and titleGroup is 2.
        if (!isAdded() || addButtonLayout == null) {
            return;
        }

        if (MaterialFragment.tabType != HomeBaseActivity.currentMeeting.getCaseStage()) {
            addButtonLayout.setVisibility(View.GONE);
            return;
        }

        if (HomeBaseActivity.currentParticipant.getTitleGroup() == 2) {
            addButtonLayout.setVisibility(View.VISIBLE);
        } else {
            addButtonLayout.setVisibility(View.GONE);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void addCaselSure(BusMsg msg) {
        if (msg.getMsgType() == 12296) {
            if (MaterialFragment.tabType == HomeBaseActivity.currentMeeting.getCaseStage() && 2 == MaterialFragment.materialType) {
                // 添加文件
                Intent chooseFile;
                chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFile.setType("*/*");
                chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(chooseFile, 1);
            }
        }
    }

    /**
     * Copies the given list into materials and shows the list view that initViews hid. The adapter
     * receives the caller's list object, not materials. Does nothing when the fragment is not
     * added or before the adapter exists.
     */
    public void setMaterials(List<Material> materials) {
        if (!isAdded()) {
            return;
        }

        if (uploadAdapter == null) {
            return;
        }

        this.materials.clear();
        this.materials.addAll(materials);

        materialList.setVisibility(View.VISIBLE);

        uploadAdapter.setMaterials(materials, 2);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void materialUploadFinish(ContentSocket contentSocket) {
        if (!contentSocket.getType()
                          .equals("NEW_FILE_UPLOAD")) {
            return;
        }

        // Events are dropped while the fragment is detached, finishing or hidden.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || isHidden()) {
            return;
        }
        // getActivity() must be a HomeBaseActivity here because of the cast. The whole update holds its
        // stateLock.
        synchronized (((HomeBaseActivity) getActivity()).stateLock) {
            Map<String, Object> data = contentSocket.getData();
            if (!data.containsKey("groupId")) {
                return;
            }
            Object groupId = data.get("groupId");
            // Valid groups are every series case id for a serial meeting, otherwise the reserve
            // id, which are the same ids that uploads are sent under. A groupId that is not a
            // String never matches.
            Set<String> groupIds = new ArraySet<>();
            if (HomeBaseActivity.currentMeeting.getIsSerialCase()
                                               .equals("1")) {
                for (SeriesCases seriesCases : HomeBaseActivity.currentMeeting.getSeriesCases()) {
                    groupIds.add(seriesCases.getId());
                }
            } else {
                groupIds.add(HomeBaseActivity.currentMeeting.getReserveId());
            }

            if (!groupIds.contains(groupId)) {
                return;
            }

            if (MaterialFragment.tabType != HomeBaseActivity.currentMeeting.getCaseStage()) {
                return;
            }

            // A JSON round trip converts the payload map into a Material, so keys map to Material
            // properties by name.
            Material material = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(data), Material.class);
            material = fillMaterialInfo(material);

            // 只处理 ascription 为 2 的材料
            if (material.getAscription() != 2) {
                return;
            }

            // 上传过程中不添加
            if (material.getProcess()
                        .equals("underway")) {
                return;
            }

            // 上传失败后不添加
            if (material.getProcess()
                        .equals("failed")) {
                return;
            }

            if (material.getMemberId()
                        .equals(HomeBaseActivity.currentParticipant.getId())) {
                // 本人上传的材料替换列表中已有的同一材料
                replaceMaterial(material);
                // The full list goes to the adapter here, and filterMaterials below narrows it
                // again if a keyword is set.
                uploadAdapter.setMaterials(materials, 2);
            } else {
                // Uploads from other members are appended without a check for an existing entry.
                materials.add(material);
            }

            filterMaterials();
        }
    }

    @Override
    public void onAttach(Context context) {
        // register runs only when isRegistered(this) returns false, so repeated onAttach calls do not call register twice.
        if (!EventBus.getDefault()
                     .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }
        super.onAttach(context);
    }
}
