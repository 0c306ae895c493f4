/*
 * Keeps one websocket connection alive for sharing and turns its events into messages for a worker
 * handler. Client callbacks for connect, disconnect and text post MSG_WS_* codes. The public
 * methods update the shared atomic flags and schedule delayed messages on the same handler. While
 * connected, a ping goes out every 30 s and arms a 25 s pong check. An unexpected drop schedules a
 * reconnect after 2, 5, 10, then 20 s. Outgoing bytes from the client go through the socket it
 * hands over in open.
 */
package vulture.module.sharing;

import android.log.L;
import android.os.Message;
import android.util.WorkerHandler;

import com.valvirex.ws.SocketTransport;
import com.valvirex.ws.WebSocketListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

public class SharingWebSocketManager implements WebSocketListener, SocketTransport {
    private static final String TAG = SharingWebSocketManager.class.getSimpleName();

    /**
     * time to wait for a pong after a ping
     */
    private static final int WSKeepAliveTimeout = 25000;

    /**
     * interval between ping messages
     */
    private static final int WSKeepAliveTimer = 30000;

    /**
     * websocket send ping message
     */
    public static final int MSG_WS_PING = 1;

    /**
     * check if websocket received the pong message
     */
    public static final int MSG_WS_PONG_CHECK = 2;

    /**
     * websocket disconnected
     */
    public static final int MSG_WS_DISCONNECTED = 3;

    /**
     * reconnect websocket
     */
    public static final int MSG_WS_RECONNECT = 4;

    /**
     * websocket connected
     */
    public static final int MSG_WS_CONNECTED = 5;

    /**
     * websocket receive text message
     */
    public static final int MSG_WS_ON_TEXT = 6;


    public static final int MSG_WB_MESSAGE = 101;

    public static final int MSG_WB_MESSAGE_TIMER = 102;


    private WorkerHandler handler = null;

    /**
     * the flag of websocket active
     */
    private AtomicBoolean isWSActive = new AtomicBoolean(false);

    /**
     * the flag of websocket is connecting
     */
    private AtomicBoolean isConnecting = new AtomicBoolean(false);

    /**
     * if this flag is true, that means websocket needs disconnect, in this case websocket will not
     * schedule to reconnect
     */
    private AtomicBoolean isStopped = new AtomicBoolean(true);

    /**
     * true while the pong for the last ping has not been received
     */
    private boolean isTimeout = true;

    /**
     * number of reconnect attempts, cycles from 1 to 4
     */
    private int retryCount = 0;

    /**
     * websocket client
     */
    private com.valvirex.ws.WebSocketClient client;

    /**
     * websocket server URI
     */
    private URI mUri;

    /**
     * record the timestamp of ping message
     */
    private long pingTime = 0;

    /**
     * socket used to write outgoing data
     */
    private Socket mSocket = null;

    /**
     * Registers this object with the new client so connection events and pongs come back here; the
     * handler must be non-null, since most methods use it without a check.
     */
    public SharingWebSocketManager(WorkerHandler handler) {
        this.handler = handler;
        client = new com.valvirex.ws.WebSocketClient();
        client.register(this);
    }

    /**
     * delay in milliseconds before the given reconnect attempt
     */
    private long timeOfDelay(int retryTime) {
        // Maps attempts 1 to 4 to 2, 5, 10 and 20 seconds, and any other value to 10 seconds; the
        // result is in milliseconds, e.g. attempt 3 gives 10 * 1000 = 10000.
        long req = 10;
        switch (retryTime) {
            case 1:
                req = 2;
                break;
            case 2:
                req = 5;
                break;
            case 3:
                req = 10;
                break;
            case 4:
                req = 20;
                break;
            default:
                break;
        }
        return (req * 1000);
    }

    public void checkPong() {
        // isTimeout is still true only if no pong came within 25 s of the last sendPing; nothing
        // is posted once the socket is already inactive.
        if (isTimeout) {
            if (isWSActive.get()) {
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = MSG_WS_DISCONNECTED;
                    message.obj = "websocket keep-alive timeout";
                    handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void close() {
        // Drops the socket after closing it so later writes are skipped; close errors are ignored.
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                // ignore
            }
            mSocket = null;
        }
    }


    public void destroy() {
        if (client != null) {
            client.disconnect();
            client.unregister(this);
        }
    }


    /**
     * disconnect websocket
     */
    public void disconnect() {
        // The stopped flag is set and queued reconnects are removed before the client disconnects,
        // so the disconnect that follows takes the stopped branch of onWSDisconnected and
        // schedules no retry.
        isStopped.set(true);
        handler.removeMessages(MSG_WS_RECONNECT);
        isWSActive.set(false);
        isConnecting.set(false);
        if (client != null) {
            client.disconnect();
        }
    }

    public boolean isStopped() {
        return isStopped.get();
    }

    public boolean isWSActive() {
        return isWSActive.get();
    }

    @Override
    public void onConnect(InetAddress inetAddress) {
        Message message = Message.obtain();
        message.what = MSG_WS_CONNECTED;
        handler.sendMessage(message);
    }

    @Override
    public void onDisconnect(int i, String s) {
        Message message = Message.obtain();
        message.what = MSG_WS_DISCONNECTED;
        handler.sendMessage(message);
    }

    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onMessage(int i, String s) {

    }

    @Override
    public void onPong() {
        // A pong counts only within 25000 ms of the last ping; e.g. a pong 26 s after the ping
        // leaves isTimeout true, so the pending pong check reports a disconnect.
        long interval = (System.currentTimeMillis() - pingTime);
        if (interval <= (WSKeepAliveTimeout)) {
            isTimeout = false;
            L.i(TAG, "received Pong!");
        }
    }

    @Override
    public void onText(String s) {
        // Null or empty text is dropped; other text is passed on in message.obj.
        if (s != null && !s.isEmpty()) {
            L.i(TAG, "WhiteBoard--> recv text " + s);
            Message message = Message.obtain();
            message.what = MSG_WS_ON_TEXT;
            message.obj = s;
            handler.sendMessage(message);
        }
    }

    public void onWSConnected() {
        // A successful connection restarts the backoff at its first step, cancels any queued
        // reconnect and schedules the first ping 10 s later, replacing earlier pings so only one
        // ping cycle runs.
        retryCount = 0;
        handler.removeMessages(MSG_WS_RECONNECT);
        isWSActive.set(true);
        isConnecting.set(false);
        Message message = Message.obtain();
        message.what = MSG_WS_PING;
        handler.removeMessages(MSG_WS_PING);
        handler.sendMessageDelayed(message, 10 * 1000);
    }

    /**
     * if websocket disconnect, this method will be called
     */
    public void onWSDisconnected() {
        if (isStopped.get()) {
            L.i(TAG, "disconnect succeed");
            handler.removeMessages(MSG_WS_RECONNECT);
            isWSActive.set(false);
            isConnecting.set(false);
        } else {
            // Neither active nor connecting means this disconnect was already handled, so nothing
            // is rescheduled.
            if (!isWSActive() && !isConnecting.get()) {
                L.i(TAG, "DISCONNECTED is received when I am in DISCONNECTED");
            } else {
                L.i(TAG, "WEB_SOCKET_DISCONNECTED received!");
                isWSActive.set(false);
                isConnecting.set(false);

                // Taking the count modulo 4 before incrementing keeps it in 1..4: 0 becomes 1 (2
                // s), 3 becomes 4 (20 s), and 4 wraps to 1 and starts again at 2 s.
                retryCount = (retryCount % 4);
                retryCount++;
                long time = timeOfDelay(retryCount);
                L.i(TAG, "delay " + time + "s to retry connect websocket");

                // Replacing any queued reconnect keeps at most one retry pending.
                handler.removeMessages(MSG_WS_RECONNECT);
                handler.sendEmptyMessageDelayed(MSG_WS_RECONNECT, time);

            }
        }
    }

    @Override
    public void open(Socket socket) {
        this.mSocket = socket;
    }

    public void reConnect() {
        // Reconnects only to the last stored URI and only while not stopped, so after disconnect
        // this does nothing.
        if (mUri != null && !isStopped.get()) {
            tryConnect(mUri);
        }
    }

    public void sendPing() {
        // Each ping rearms isTimeout and records its send time; queued checks and pings are
        // removed first, so only one pong check (25 s) and one next ping (30 s) are pending.
        if (isWSActive.get()) {
            pingTime = System.currentTimeMillis();
            isTimeout = true;
            client.sendPing();

            handler.removeMessages(MSG_WS_PONG_CHECK);
            Message msg = Message.obtain();
            msg.what = MSG_WS_PONG_CHECK;
            handler.sendMessageDelayed(msg, WSKeepAliveTimeout);

            Message message = Message.obtain();
            message.what = MSG_WS_PING;
            handler.removeMessages(MSG_WS_PING);
            handler.sendMessageDelayed(message, WSKeepAliveTimer);
        }
    }

    public void sendText(String text) {
        L.i(TAG, "sendText "+text);
        // A newline is appended to every text sent.
        this.client.sendText(text + "\n");
    }

    /**
     * try to connect websocket server
     */
    public boolean tryConnect(URI uri) {
        // Connects when the URI is non-null and either nothing is active or connecting, or the URI
        // differs from the stored one; e.g. the same URI while connecting is ignored and returns
        // false.
        boolean isChanged = uri != null && !uri.equals(mUri);
        boolean needConnect = !isWSActive() && !isConnecting.get();

        // The stopped flag is cleared on every call, even one that is then ignored, which lets
        // onWSDisconnected schedule retries again.
        isStopped.set(false);
        if (uri != null && !uri.equals(mUri)) {
            this.mUri = uri;
        }

        if (uri != null && (needConnect || isChanged)) {
            isConnecting.set(true);
            this.client.connect(this, uri, null);
            L.i(TAG, "trying to connect to websocket." + uri);
            return true;
        } else {
            L.i(TAG, "ignore this connect request , isWSActive:" + isWSActive.get() + ", isConnecting:" + isConnecting.get() + ", uri : " + uri);
            return false;
        }
    }

    @Override
    public void write(byte[] data) {
        // Without an open socket the data is dropped; a failed write is only logged, so callers
        // get no error.
        if(mSocket != null) {
            try {
                OutputStream outStream = mSocket.getOutputStream();
                outStream.write(data);
                outStream.flush();
            } catch (IOException ex) {
                L.e(TAG, "write message failed!", ex);
            }
        }
    }
}
