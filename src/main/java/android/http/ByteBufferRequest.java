/*
 * A request whose result is the raw body: parse wraps the byte array in a ByteBuffer instead of
 * copying it.
 */
package android.http;

import java.net.URI;
import java.nio.ByteBuffer;

public class ByteBufferRequest extends HttpRequest<ByteBuffer> {
    public ByteBufferRequest(URI uri) {
        super(uri);
    }

    @Override
    protected ByteBuffer parse(byte[] body) {
        return ByteBuffer.wrap(body);
    }
}
