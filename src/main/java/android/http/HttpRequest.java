/*
 * Holds what HttpConnector needs to send one request, its URI and an optional key, and leaves
 * decoding the reply body to the subclass's parse.
 */
package android.http;

import java.net.URI;

/**
 * A GET of the call layer's servers; the subclass turns the body into its result type.
 */
public abstract class HttpRequest<T> {
    final URI uri;
    /**
     * Null means no key header is added.
     */
    String securityKey;

    protected HttpRequest(URI uri) {
        this.uri = uri;
    }

    /**
     * Sent as the request's "key" header.
     */
    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    protected abstract T parse(byte[] body);
}
