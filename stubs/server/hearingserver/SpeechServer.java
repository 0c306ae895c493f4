/*
 * Part of the stand-in (stubs/) for the hearing server: the speech-recognition WebSocket (wss, with
 * the certificate in stubs/speech.p12). It can't recognise speech: it takes the app's frames as
 * VoiceRecognizer sends them (a 1100 header and start parameters, then a 1300 header before each
 * audio frame, a 1200 header and stop) and answers each two seconds of audio with a result frame
 * whose text gives the length of audio heard so far.
 */
package hearingserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

class SpeechServer extends WebSocketServer {
    static final String PASSWORD = "hearing";

    SpeechServer(String host, int port, Path keyStore) throws Exception {
        super(new InetSocketAddress(host, port));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setReuseAddr(true);
    }

    private static final class Session {
        int sampleRate = 16000;
        long bytes;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject frame = JSON.parseObject(message);
        Session session = conn.getAttachment();
        if (frame.getIntValue("headtype") == 1100) {
            conn.send("{\"code\":2100}");
        } else if (frame.containsKey("samplerate")) {
            session.sampleRate = frame.getIntValue("samplerate");
        } else if (frame.containsKey("stop")) {
            conn.close(1000, "stopped");
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer audio) {
        Session session = conn.getAttachment();
        long before = session.bytes;
        session.bytes += audio.remaining();
        // one result for each two seconds of 16-bit mono audio, as a sentence would end
        long sentence = 2L * 2 * session.sampleRate;
        if (before / sentence == session.bytes / sentence) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("code", 2000);
        result.put("status_code", 0);
        // 16-bit mono: two bytes a sample
        result.put("text", String.format("[%.1f 秒语音]", session.bytes / 2.0 / session.sampleRate));
        conn.send(result.toJSONString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }
}
