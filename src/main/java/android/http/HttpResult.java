/*
 * Built by HttpConnector once a response arrives; the body is typed Object, so callers cast it to
 * their request's result type.
 */
package android.http;

/**
 * A reply: its status and, on success, the request's parsed body.
 */
public class HttpResult {
    private final int code;
    private final Object body;

    HttpResult(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccess() {
        // Only 2xx counts, the same range that decides whether HttpConnector parsed the body.
        return code >= 200 && code < 300;
    }

    public Object getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + "}";
    }
}
