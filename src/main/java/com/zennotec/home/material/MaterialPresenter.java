/*
 * Fetches the current meeting's material list and downloads single material files, reporting
 * progress and results to an attached MaterialView. attach casts the view and registers it on the
 * default EventBus; detach cancels the list request and all downloads, unregisters the view and
 * drops it. Callbacks call view directly, so attach has to come before loadMaterials or download.
 * Request parameters come from the static HomeBaseActivity.currentMeeting and
 * MaterialFragment.tabType.
 */
package com.zennotec.home.material;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.basic.util.FileUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.material.Material;
import com.zennotec.model.meet.SeriesCases;
import com.zennotec.yhy.bjyft.R;

import app.net.BaseApi;
import net.DownloadObserver;

import com.zennotec.application.NemoApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialPresenter {

    /**
     * Assigned by subclasses; MaterialPresenterImpl fills both in its constructor.
     */
    protected NemoApplication context;
    protected BaseApi apiService;

    /**
     * Holds the list request; loadMaterials clears it first, so a new reload cancels one still in
     * flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    // Downloads in flight: a reload of the list leaves them running, detach cancels them.
    private CompositeDisposable downloadDisposables = new CompositeDisposable();
    protected MaterialView view;

    /**
     * Maps storage id to the observer of its running download; an entry lives from download start
     * until that observer's onFinished.
     */
    public Map<String, DownloadObserver> downloads = new HashMap<>();

    /**
     * For a serial case ("1") this joins every series case id with commas, e.g. ids 11, 12 and 13
     * give "11,12,13", with no leading comma because one is added only once the buffer is
     * non-empty; otherwise it is the single reserve id.
     */
    private String joinCaseIds() {
        StringBuffer caseIds = new StringBuffer();
        if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1")) {
            for (SeriesCases seriesCase : HomeBaseActivity.currentMeeting.getSeriesCases()) {
                if (caseIds.length() != 0) {
                    caseIds.append(",");
                }
                caseIds.append(seriesCase.getId());
            }
        } else {
            caseIds.append(HomeBaseActivity.currentMeeting.getReserveId());
        }

        return caseIds.toString();
    }

    public void download(final Material material) {
        // A repeat request for a storage id that is already downloading only shows the loading
        // state again and starts nothing.
        if (downloads.containsKey(material.getStorageId())) {
            view.onLoading();
            return;
        }

        File file = FileUtils.getMaterialFile(material);
        // A copy already at the FileUtils path is opened at once without any network call.
        if (file.exists()) {
            view.openMaterialFile(material, file);

        } else {
            final DownloadObserver observer = new DownloadObserver(material);
            // The entry is registered before the request starts, so a second tap during the
            // request hits the check above.
            downloads.put(material.getStorageId(), observer);

            final StringBuffer srouce = new StringBuffer();

            // The source parameter is joined with "&", so the original URL is expected to carry a
            // query already, e.g. "…/file?id=5" becomes "…/file?id=5&source=S".
            srouce.append(material.getOriginalFileUrl());
            srouce.append("&source=");
            srouce.append(HomeBaseActivity.currentMeeting.getSource());

            // saveResponse writes the body to the file on the io scheduler, and the observer's
            // callbacks run on the main thread, where they update the view.
            apiService.downloadResource(srouce.toString())
                    .map(respBody -> observer.saveResponse(respBody, file, new JSONObject()))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    public void loadMaterials() {
        disposables.clear();

        JSONObject params = new JSONObject();
        params.put("ascription", "0,2");
        params.put("source", HomeBaseActivity.currentMeeting.getSource());
        params.put("caseStage", HomeBaseActivity.currentMeeting.getCaseStage());
        params.put("fileStage", MaterialFragment.tabType);
        params.put("groupId", joinCaseIds());

        // Inside this class DownloadObserver names the inner class, so the list request uses the
        // fully qualified library type.
        apiService.postFileInfo(params.toString()).subscribe(new net.DownloadObserver<JSONObject>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                super.onStart(disposable);
                disposables.add(disposable);

                // Every outcome below dismisses the loading state and calls showMaterials, with an
                // empty list on any error, so no stale rows stay on screen.
                view.lockPaging();
            }

            @Override
            protected void onSuccess(JSONObject data) {
                super.onSuccess(data);
                view.onDismiss();

                // A reply without "code" gets the generic load error, and a code other than 200
                // shows the server's own "msg".
                if (!data.containsKey("code")) {
                    view.showMaterials(new ArrayList<Material>());
                    view.onResult(context.getString(R.string.load_file_err));
                    return;
                }

                if (data.getIntValue("code") != 200) {
                    view.showMaterials(new ArrayList<Material>());
                    view.onResult(data.getString("msg"));
                    return;
                }

                JSONArray files = data.getJSONArray("data");
                //空白提示
                if (files == null || files.isEmpty()) {
                    view.showMaterials(new ArrayList<Material>());
                    return;
                }

                // The array is serialised back to text and parsed into Material objects by
                // fastjson.
                List<Material> materials = com.alibaba.fastjson.JSON.parseArray(files.toJSONString(), Material.class);

                view.showMaterials(materials);
            }

            @Override
            protected void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                view.onDismiss();
                view.onResult(context.getString(R.string.load_file_err));
                view.showMaterials(new ArrayList<Material>());
            }
        });
    }

    public void attach(Object view) {
        this.view = (MaterialView) view;
        // EventBus throws when one subscriber is registered twice, so repeated attach calls
        // register the view only once.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this.view)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this.view);
        }
    }

    /**
     * Clearing both groups disposes the running list request and every download before the view
     * reference is dropped.
     */
    public void detach() {
        disposables.clear();
        downloadDisposables.clear();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this.view);
        this.view = null;
    }

    private class DownloadObserver extends net.DownloadObserver {
        private Material material;

        public DownloadObserver(Material material) {
            this.material = material;
        }

        @Override
        protected void onStart(io.reactivex.disposables.Disposable disposable) {
            super.onStart(disposable);
            // Joining downloadDisposables is what lets detach cancel this download.
            downloadDisposables.add(disposable);
            view.onLoading();
        }

        @Override
        protected void onSuccess(Object data) {
            super.onSuccess(data);
            view.onDismiss();
            view.onResult(context.getString(R.string.download_success));
        }

        @Override
        protected void onFailed(Throwable throwable) {
            super.onFailed(throwable);
            view.onDismiss();
            view.onResult(context.getString(R.string.download_file_err));
        }

        /**
         * Removing the entry lets the same storage id be downloaded again after success or
         * failure.
         */
        @Override
        protected void onFinished() {
            super.onFinished();
            if (material == null) return;

            if (downloads.containsKey(material.getStorageId())) {
                downloads.remove(material.getStorageId());
            }
        }
    }
}
