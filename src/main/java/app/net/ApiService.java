/*
 * Declares the Retrofit HTTP endpoints the app calls; BaseApi obtains an implementation through
 * ApiClient.createService and wraps each call. Every method returns an RxJava Observable, so no
 * request is sent until something subscribes. Responses are declared as fastjson JSONObject or
 * JSONArray, except the two download methods, which return the raw ResponseBody.
 */
package app.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
	/**
	 * Paths start with a slash, so each one resolves from the host root of the Retrofit base URL
	 * and drops any path the base URL carries.
	 */
	@POST("/login/api/v1/litigantLogin")
	Observable<JSONObject> login(@Body RequestBody body);

	@POST("/ots/api/v1/file")
	Observable<JSONObject> postFile(@Body RequestBody body);

	//获取服务器配置
	@GET("/ots/api/v1/configuration")
	Observable<JSONObject> getConfiguration();

	@GET("/ots/api/v1/discipline")
	Observable<JSONObject> getDiscipline();

	//获取法院配置
	@GET("/ots/api/v1/configuration/{court}")
	Observable<JSONObject> getCourtConfig(@Path("court") String ipAddress);

	/**
	 * Each map entry is sent as a URL query parameter, not as an HTTP header, and mark fills the
	 * path segment.
	 */
	@GET("/ots/api/v1/meeting/{mark}")
	Observable<JSONObject> getMeeting(@Path("mark") String mark, @QueryMap Map<String, String> headers);

	@GET
	@Streaming
	Observable<ResponseBody> downloadFile(@Url String url);

	@GET
	@Streaming
	Observable<ResponseBody> downloadResource(@Url String url);

	//上传多个文件
	@Multipart
	@POST("/ots/api/v1/files")
	Observable<JSONObject> uploadFiles(@Part List<MultipartBody.Part> files);

	@POST("/ots/api/v1/status/action/saveStatus/{type}")
	Observable<JSONObject> saveStatus(@Body RequestBody body, @Path("type") String type);

	@POST("/record/api/v1/signatures")
	Observable<JSONObject> postSignature(@Body RequestBody body);

	@GET("/ots/api/v1/reserve-status/{reserveId}")
	Observable<JSONArray> getReserveStatus(@Path("reserveId") String mac);


	@POST("/login/api/v1/{account}/actions/logout")
	Observable<JSONObject> logout(@Path("account") String mac);


	@POST("/ots/api/v1/status/{reserveId}/action/trial_search")
	Observable<JSONObject> searchTrial(@Path("reserveId") String mac,
							  @Body RequestBody body);

	@GET("/ots/api/v1/status/{reserveId}/action/search/{type}")
	Observable<JSONObject> searchStatusAction(@Path("reserveId") String mac, @Path("type") String status);

	//获取服务器时间
	@GET("/ots/api/v1/serverTime")
	Observable<JSONObject> getServerTime();


	/**
	 * The version number 2 is fixed in the path, and the argument is sent as the court query
	 * parameter.
	 */
	@GET("/update/api/v1/version/2")
	Observable<JSONObject> getVersion(@Query("court") String ipAddress);
}
