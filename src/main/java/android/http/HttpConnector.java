/*
 * Sends an HttpRequest through one shared OkHttpClient and reports back through a two-method
 * callback. The request's URI and optional key header build the OkHttp request. A transport
 * failure goes to onException. Any response that arrives goes to onResult, and on success the
 * request's own parse turns the body into the result object, so HttpResult carries whatever type
 * the subclass produces.
 */
package android.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the call layer's requests on OkHttp's threads; the callback hears the result there.
 */
public final class HttpConnector {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Callback {
        void onResult(HttpResult result);

        void onException(Exception exception);
    }

    private HttpConnector() {
    }

    /**
     * tag names the call, so that it can be told apart in OkHttp's logs.
     */
    public static <T> void postExecute(HttpRequest<T> request, Callback callback, String tag) {
        Request.Builder builder = new Request.Builder().url(request.uri.toString()).tag(tag);
        if (request.securityKey != null) {
            builder.header("key", request.securityKey);
        }
        CLIENT.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Replies outside 2xx are not parsed; their HttpResult holds the status and a
                    // null body.
                    Object body = response.isSuccessful() ? request.parse(response.body().bytes()) : null;
                    callback.onResult(new HttpResult(response.code(), body));
                } finally {
                    // Closing in finally releases the connection even when parse or the callback
                    // throws.
                    response.close();
                }
            }
        });
    }
}
