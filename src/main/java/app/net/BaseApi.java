/*
 * Wraps ApiService calls for the rest of the app. initService must run before any request method,
 * because every call goes through the static service field, which is null until then. Most methods
 * build a JSON or multipart body from their arguments, call the service, and return an Observable
 * that runs the request on the RxJava IO pool and delivers results on the Android main thread. The
 * download methods skip that threading. The header helpers only delegate to the ApiClient
 * singleton.
 */
package app.net;

import net.ApiClient;
import net.ProgressListener;
import net.galletro.ProgressRequestBody;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class BaseApi {
    /**
     * This field is static, so all instances share the one service assigned by initService; it
     * stays null until initService runs.
     */
    public static ApiService service;

    /**
     * Passes the pair to ApiClient's addHeader as a key and value. getCachedString looks values up
     * by key with getHeader, and release calls clearHeaders on the same client.
     */
    public void logEvent(String type, String value) {
        ApiClient.getInstance().addHeader(type, value);
    }

    protected void initService() {
        service = ApiClient.getInstance().createService(ApiService.class);
    }

    public void clearCache() {
        ApiClient.getInstance().cancelAll();
    }

    public Observable<JSONArray> fetchReserveStatus(String sn) {
        // subscribeOn(io) runs the network call off the UI thread, and observeOn(mainThread) lets
        // subscribers touch views directly. Every scheduled method below follows this same
        // pattern.
        return service.getReserveStatus(sn).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> postSearch(String sn, String content) {
        // The body is {"value": content}, and sn fills the reserveId path segment.
        JSONObject input = new JSONObject();
        input.put("value", content);
        // The charset in the media type is what OkHttp uses to encode the string into bytes.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                input.toString());
        return service.searchTrial(sn, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> getVersion(String ipAddress) {
        return service.getVersion(ipAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> downloadFile(String url) {
        // No schedulers are applied here, so the request runs on whatever thread subscribes. The
        // streamed body must be consumed off the main thread.
        return service.downloadFile(url);
    }

    public Observable<ResponseBody> downloadResource(String url) {
        return service.downloadResource(url);
    }

    //获取服务器配置
    public Observable<JSONObject> getConfiguration() {
        return service.getConfiguration()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> getDiscipline() {
        return service.getDiscipline()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public String getCachedString(String key) {
        return ApiClient.getInstance().getHeader(key);
    }

    /**
     * 获取法院配置
     *
     * @param ip
     * @return
     */
    public Observable<JSONObject> getCourtConfig(String ip) {
        return service.getCourtConfig(ip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * input must already be a JSON string; it is sent exactly as given.
     */
    public Observable<JSONObject> postFileInfo(String input) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                input);
        return service.postFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //请求会议
    public Observable<JSONObject> getMeeting(String id, Map<String, String> headers) {
        return service.getMeeting(id, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取服务器时间
     *
     * @return
     */
    public Observable<JSONObject> getServerTime() {
        return service.getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 登录
     * password
     */
    public Observable<JSONObject> login(String mac, String password) {
        // mac is sent twice. For example, login("AB", "pw") sends username "AB", password "pw" and
        // mac "AB".
        JSONObject input = new JSONObject();
        input.put("username", mac);
        input.put("password", password);
        input.put("mac", mac);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                input.toString());
        return service.login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public void release() {
        ApiClient.getInstance().clearHeaders();
    }

    /**
     * 查询状态
     *
     * @param sn
     * @param mac
     */
    public Observable<JSONObject> searchStatus(String sn, String mac) {
        // sn fills the reserveId segment and mac fills the type segment. For example, ("R1", "X")
        // requests /ots/api/v1/status/R1/action/search/X.
        return service.searchStatusAction(sn, mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存状态
     *
     * @param sn
     * @param mac
     * @param status
     */
    public Observable<JSONObject> saveStatus(String sn, String mac, String status) {
        // mac goes into the body as reserveId and status goes in as mark, while sn becomes the
        // type path segment. For example, ("A", "B", "C") posts {"reserveId":"B","mark":"C"} to
        // .../saveStatus/A.
        JSONObject input = new JSONObject();
        input.put("reserveId", mac);
        input.put("mark", status);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                input.toString());
        return service.saveStatus(body, sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JSONObject> logout(String mac) {
        return service.logout(mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传文件
     *
     * @param dataObject
     * @param file
     * @param listener
     * @return
     */
    public Observable<JSONObject> uploadFiles(JSONObject dataObject, File file,
                                     ProgressListener listener) {
        // The FORM type makes the request multipart/form-data.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Only the file body is wrapped with the listener; the text fields are added below as
        // plain parts.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(imageBody, listener);
        // Each value is read with getString, so non-string values are sent in their string form.
        for (String key : dataObject.keySet()) {
            builder.addFormDataPart(key, dataObject.getString(key));
        }
        // The file part is named "uploadFile" and comes after all the text fields.
        builder.addFormDataPart("uploadFile", file.getName(), progressRequestBody);
        MultipartBody parts = builder.build();
        // parts() extracts the built parts, and Retrofit's @Multipart method assembles them into a
        // new multipart body. The builder serves only to collect them.
        return service.uploadFiles(parts.parts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * input is sent exactly as given, as a JSON string.
     */
    public Observable<JSONObject> saveSignature(String input) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                input);
        return service.postSignature(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
