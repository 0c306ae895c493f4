/*
 * Builds one shared OkHttp client and makes Retrofit services on it, with fastjson conversion and
 * RxJava 2 call types. The single instance is created on the first getInstance call. It holds a
 * header map that HeaderInterceptor copies into every request, and a CompositeDisposable that
 * DownloadObserver subscriptions join so cancelAll can stop them together. The static lock guards
 * both collections and the instance creation.
 */
package net;

import app.log.FileLogger;
import app.util.PropertiesUtils;
import net.synovel.FastJsonConverterFactory;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    /**
     * Read once, when the class is first loaded; every service from createService uses this base
     * URL.
     */
    private static final String BASE_URL = PropertiesUtils.getProperty("app.android.url");
    private static Object lock = new Object();
    private CompositeDisposable disposables = new CompositeDisposable();
    private Map<String, String> headers = new HashMap<>();
    private HttpLoggingInterceptor loggingInterceptor = null;
    /**
     * volatile, so the double-checked creation in getInstance never hands out a half-built client.
     */
    private static volatile ApiClient instance;
    /**
     * Assigned by the constructor, which runs only once, so every Retrofit from createService
     * shares this client.
     */
    public static OkHttpClient okHttpClient;

    private ApiClient() {
        loggingInterceptor = new HttpLoggingInterceptor(message -> FileLogger.getInstance().logMessage(message));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write timeouts are all 24 hours, so the client does not cut off a slow
        // transfer.
        builder.connectTimeout(24, TimeUnit.HOURS);
        builder.readTimeout(24, TimeUnit.HOURS);
        builder.writeTimeout(24, TimeUnit.HOURS);

        builder.addInterceptor(new HeaderInterceptor());
        // Added after the header interceptor, so it sees the added headers; at level NONE it
        // passes traffic through without logging.
        builder.addInterceptor(loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE));
        okHttpClient = builder.build();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        synchronized (lock) {
            disposables.add(disposable);
        }
    }

    public void cancelAll() {
        // clear disposes every subscription but leaves the container usable for later
        // addDisposable calls.
        disposables.clear();
    }

    public <T> T createService(Class<T> clazz) {
        // A new Retrofit is built on each call, and the converter factory takes every body type,
        // so all bodies go through fastjson.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit.create(clazz);
    }

    private final class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request original = chain.request();


            // Starts from the request's own headers; add appends, so a name already set on the
            // request is sent twice rather than replaced.
            Headers.Builder requestHeaders = original.headers().newBuilder();
            synchronized (lock) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestHeaders.add(entry.getKey(), entry.getValue());
                }
            }

            Request request = original.newBuilder()
                    .headers(requestHeaders.build())
                    .build();
            return chain.proceed(request);
        }
    }

    public String getHeader(String key) {
        if (key == null) {
            return null;
        }
        return headers.containsKey(key) ? headers.get(key) : null;
    }

    public void clearHeaders() {
        synchronized (lock) {
            headers.clear();
        }
    }

    public void addHeader(String key, String value) {
        // Null keys and values are refused; put replaces the earlier value for the same key.
        if (key == null || value == null) {
            throw new IllegalArgumentException("header connot null");
        }
        synchronized (lock) {
            headers.put(key, value);
        }
    }

}
