/*
 * Backs the material list and also starts uploads whose rows appear in it while they run. upload
 * parses the parameters into a Material marked "uploading", adds it and its listener once
 * subscribed, marks it "uploadFail" on error, and the listener refreshes its sizes as bytes go
 * out. setMaterials replaces the rows with a loaded list plus matching pending uploads. Each
 * refresh sorts with MaterialSort under lock, except while getView is binding a row.
 */
package com.zennotec.home.material.g;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.DownloadObserver;
import net.ProgressListener;

import app.log.FileLogger;
import app.net.BaseApi;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.material.MaterialFragment;
import com.zennotec.home.material.view.MaterialItemLayout;
import com.zennotec.home.material.view.MaterialItemView;
import com.zennotec.model.material.Material;
import com.zennotec.model.material.MaterialSort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialUploadAdapter extends BaseAdapter {
    private final String logTag = "MaterialUploadAdapter";
    protected BaseApi apiService;
    protected Context context;

    public ArrayList<Material> materials = new ArrayList<>();
    /**
     * Static, so every adapter instance sees the same pending uploads; entries are added when an
     * upload subscribes and removed only in onFailed.
     */
    public static ArrayList<UploadProgressListener> pendingUploads = new ArrayList<>();
    /**
     * Guards materials and pendingUploads; notifyDataSetChanged is always called after the
     * synchronized block ends.
     */
    private Object lock = new Object();

    public void clear() {
        synchronized (lock) {
            materials.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Material getItem(int position) {
        return materials != null && materials.size() > 0 ?
                materials.get(position) : null;
    }

    public void setMaterials(List<Material> materialList, int ascription) {
        synchronized (lock) {
            materials.clear();
            materials.addAll(materialList);
            // Pending uploads are appended only when the selected tab equals the meeting's case
            // stage, and only those whose ascription matches and that the loaded list doesn't hold
            // yet (an upload that finished while another tab showed).
            if (MaterialFragment.tabType == HomeBaseActivity.currentMeeting.getCaseStage()) {
                for (UploadProgressListener listner : pendingUploads) {
                    boolean loaded = false;
                    for (Material m : materialList) {
                        // True once any loaded material shares the pending upload's file id; e.g.
                        // pending "A" against loaded "B" and "A" gives true, so it is not added
                        // twice.
                        loaded |= listner.material.getUploadFileId().equals(m.getUploadFileId());
                    }
                    if (listner.material.getAscription() == ascription && !loaded) {
                        materials.add(listner.material);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Synchronized on the adapter itself, which is a separate monitor from lock.
     */
    public synchronized void upload(JSONObject params, File file) {
        final Material material = com.alibaba.fastjson.JSON.parseObject(params.toString(), Material.class);
        material.setStatus("uploading");
        material.setTime(Long.MAX_VALUE);
        FileLogger.getInstance().log(logTag, "开始上传证据:" + material.getUploadFileId());

        final UploadProgressListener listener = new UploadProgressListener(material);
        apiService.uploadFiles(params, file, listener)
                .subscribe(new DownloadObserver<JSONObject>() {

                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        super.onStart(disposable);
                        synchronized (lock) {
                            // The row and pending entry appear when the request subscribes, so a
                            // new upload shows before any progress arrives.
                            pendingUploads.add(listener);
                            materials.add(material);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        super.onFailed(throwable);
                        FileLogger.getInstance().log(logTag, "上传失败:" + material.getUploadFileId());
                        // The row shows the failure and a reload no longer adds it as pending.
                        synchronized (lock) {
                            pendingUploads.remove(listener);
                        }
                        material.setStatus("uploadFail");

                        notifyDataSetChanged();
                    }

                    @Override
                    protected void onSuccess(JSONObject data) {
                        // Success only logs; the row keeps its status until setMaterials replaces
                        // the list, where the file id check skips the pending entry once the
                        // server lists it.
                        super.onSuccess(data);
                        FileLogger.getInstance().logEncrypted(logTag, "上传成功：" + data.toString());

                    }
                });
    }

    public MaterialUploadAdapter() {
        super();
    }

    @Override
    public int getCount() {
        return materials != null && materials.size() > 0 ?
                materials.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean suppressNotify = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any notifyDataSetChanged call made while a row is being bound returns at once, so the
        // list is not re-sorted mid-layout.
        suppressNotify = true;
        Material material = getItem(position);

        MaterialItemView view = null;
        // Rows still uploading always get a new item view; only other rows reuse the recycled one.
        if (convertView == null || material.getStatus().equals("uploading")) {
            view = MaterialItemView.create(context);
        } else {
            view = (MaterialItemView) convertView;
        }

        view.bind(material, position);
        suppressNotify = false;
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        if (suppressNotify) return;
        synchronized (lock) {
            Collections.sort(materials, new MaterialSort());
        }
        super.notifyDataSetChanged();
    }

    public class UploadProgressListener implements ProgressListener {
        public Material material;

        public UploadProgressListener(Material material) {
            this.material = material;
        }

        @Override
        public void onProgress(long num, long count) {
            // Reports where sent exceeds the total are ignored.
            if (count < num) return;
            if (material == null) return;
            // refresh only at every 20 percent step
            int percent = (int) (((float) num / count) * 100);
            if (percent % 20 != 0) return;
            // Both sizes are cast to int, so byte counts above Integer.MAX_VALUE wrap.
            material.setSize((int) count);
            material.setUploadedSize((int) num);
            material.setStatus("uploading");
            notifyDataSetChanged();
        }
    }
}
