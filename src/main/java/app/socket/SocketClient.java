/*
 * Keeps one shared socket.io connection and a queue of outgoing string messages, which are sent
 * one at a time. connect builds the socket and registers listeners; the connect event calls
 * onConnected, which starts a send chain through sendPending. Each sendPending emits the queue
 * head and, from its ack callback, removes that head on an OK status and calls itself again, until
 * the queue is empty or the socket is gone. The sending flag marks a running chain, so addMessage
 * and onConnected do not start a second one, and disconnect clears it. Incoming "message" events
 * addressed to the current user are parsed and posted on EventBus.
 */
package app.socket;

import app.log.FileLogger;

import com.alibaba.fastjson.JSON;
import com.zennotec.application.NemoApplication;
import com.zennotec.model.ContentSocket;

import io.socket.emitter.Emitter.Listener;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.androidannotations.api.BackgroundExecutor;

/**
 * socket的client
 */
public class SocketClient {

    /**
     * Static, so every instance shares it; it guards the queue in sendPending, in the ack callback
     * and in addMessage.
     */
    private static Object lock = new Object();

    /**
     * Static: all instances drive the same connection.
     */
    private static Socket socket;

    /**
     * Index 0 is both where addMessage inserts and what sendPending sends next, so the newest
     * message goes out first.
     */
    public List<String> pendingMessages = new ArrayList<>();

    private boolean sending = false;

    /**
     * Null until connect and after disconnect; a null value makes sendPending end the chain.
     */
    private String url = null;

    public SocketClient() {
    }

    /**
     * socket连接成功
     */
    private void onConnected(Object[] objects) {
        FileLogger.getInstance().log("SocketIo", "socket连接成功");
        // A later connect event, for example after a reconnect, starts no second chain while one
        // is running.
        if (sending) {
            return;
        }
        sending = true;
        sendPending();
    }

    /**
     * 连接socket
     *
     * @param url websocket服务器地址与端口放在url中
     */
    public void connect(String url) {
        FileLogger.getInstance().logEncrypted("开始连接socket", url);
        this.url = url;
        try {
            // On an already connected socket, connect only records the new url and keeps the
            // existing connection.
            if (socket == null || !socket.connected()) {
                IO.Options options = new IO.Options() {
                    {
                        // forceNew makes IO.socket create a fresh Manager instead of reusing a
                        // cached one for the same url.
                        this.forceNew = true;
                    }
                };
                socket = IO.socket(url, options);
                socket.on("connect", connectListener);
                socket.on("reconnect", reconnectListener);
                socket.on("reconnect_error", reconnectErrorListener);
                socket.on("reconnect_failed", reconnectFailedListener);
                socket.on("reconnecting", reconnectingListener);
                socket.on("disconnect", disconnectListener);
                // Errors, timeouts and connect errors all use the disconnect handling, so they
                // also cancel queued sends and reset sending.
                socket.on("error", disconnectListener);
                socket.on("connect_timeout", disconnectListener);
                socket.on("connect_error", disconnectListener);
                socket.on("message", messageListener);
                socket.connect();
            }
        } catch (Exception e) {
            FileLogger.getInstance().log("SocketIo", "连接socket异常");
            FileLogger.getInstance().logCrash(e);
        }

    }

    private Listener connectListener = (objects) -> onConnected(objects);

    private Listener disconnectListener = (Object[] objects) -> {
        if (objects == null || objects.length == 0) {
            FileLogger.getInstance().log("SocketIo", "socket失去连接");
        } else {
            FileLogger.getInstance().log("SocketIo", "socket失去连接:" + objects[0]);
        }
        BackgroundExecutor.cancelAll("SocketSequence", true);
        // The cancelled chain will not clear its flag, so the next connect may start a new one.
        sending = false;
    };

    private Listener reconnectListener = (Object[] objects) -> {

        if (objects == null || objects.length == 0) {
            FileLogger.getInstance().log("SocketIo", "socket开始重连");
        } else {
            FileLogger.getInstance().log("SocketIo", "socket开始重连:" + objects[0]);
        }
    };

    private Listener reconnectErrorListener = (Object[] objects) -> {
        if (objects == null || objects.length == 0) {
            FileLogger.getInstance().log("SocketIo", "socket重连异常");
        } else {
            FileLogger.getInstance().log("SocketIo", "socket重连异常:" + objects[0]);
        }
    };

    private Listener reconnectFailedListener = (Object[] objects) -> {
        if (objects == null || objects.length == 0) {
            FileLogger.getInstance().log("SocketIo", "socket重连失败");
        } else {
            FileLogger.getInstance().log("SocketIo", "socket重连失败:" + objects[0]);
        }
    };

    private Listener reconnectingListener = (Object[] objects) -> {
        if (objects == null || objects.length == 0) {
            FileLogger.getInstance().log("SocketIo", "socket重连中");
        } else {
            FileLogger.getInstance().log("SocketIo", "socket重连中:" + objects[0]);
        }
    };

    private Listener messageListener = (Object[] objects) -> {
        // A message is dropped if there is no payload, no logged-in user, the user's getZjhm()
        // value is not in toAccounts, or content.type is VOICEINFO.
        if (objects.length == 0) {
            return;
        }
        if (NemoApplication.getInstance().user == null) {
            return;
        }
        // The payload's string form is parsed again for each field read below.
        String toAccounts = JSON.parseObject(objects[0].toString()).getJSONArray("toAccounts").toString();//接收人账号
        if (!JSON.parseArray(toAccounts, String.class).contains(NemoApplication.getInstance().user.getZjhm())) {//证件号码
            return;
        }
        if (JSON.parseObject(objects[0].toString()).getJSONObject("content").getString("type").equals("VOICEINFO")) {
            return;
        }
        // Only the content object is mapped to ContentSocket; the toAccounts list is not passed on
        // to subscribers.
        ContentSocket contentSocket = JSON.parseObject(JSON.parseObject(objects[0].toString()).getJSONObject("content").toString(), ContentSocket.class);
        EventBus.getDefault().post(contentSocket);
    };

    /**
     * 主动断开连接
     */
    public void disconnect() {
        BackgroundExecutor.cancelAll("SocketSequence", true);
        // The cancelled chain will not clear its flag, so the next connect may start a new one.
        sending = false;
        // With url cleared, any sendPending that still runs ends at once.
        this.url = null;
        if (socket == null) {
            return;
        }
        FileLogger.getInstance().log("SocketIo", "socket手动断开");
        // Listeners are removed first, so the disconnect event raised next does not reach
        // disconnectListener.
        socket.off();
        socket.disconnect();
        socket = null;
    }

    /**
     * 发送队列中的第一条消息，服务端确认成功后移除并继续发送下一条
     */
    protected void sendPending() {
        synchronized (lock) {
            sending = true;
            // Each of the three guards clears sending and ends the chain: an empty queue, no url,
            // or a missing or disconnected socket.
            if (pendingMessages.isEmpty() || pendingMessages.size() == 0) {
                sending = false;
                return;
            }
            if (url == null) {
                sending = false;
                return;
            }
            if (socket == null || !socket.connected()) {
                sending = false;
                return;
            }
            // The message stays in the queue until the ack confirms it, so it survives a failed or
            // missing ack.
            String message = pendingMessages.get(0);
            // emit returns at once; the chain continues from the ack callback, so at most one
            // message is in flight.
            socket.emit("message", message, new Ack() {

                @Override
                public void call(Object... args) {
                    synchronized (lock) {
                        // The sent message is removed only when the ack status ends with "OK",
                        // e.g. "OK" or "SEND_OK". Any other status leaves it in place, so the next
                        // round sends it again.
                        String statusStr = JSON.parseObject(args[0].toString()).getString("status");
                        if (statusStr.endsWith("OK")) {
                            if (!pendingMessages.isEmpty()) {
                                // Removal is by value, since addMessage may have inserted a new
                                // head meanwhile: with "a" in flight and "b" then added, the queue
                                // ["b","a"] becomes ["b"] after the ack. If equal strings are
                                // queued, the first equal one is removed.
                                pendingMessages.remove(message);
                            }
                        }
                    }
                    // Called outside the lock, so the next round takes the lock again by itself.
                    sendPending();
                }
            });
        }
    }

    /**
     * The message waits if a chain is already running (it will be picked up next) or if the socket
     * is down (the next connect event sends it).
     */
    public void addMessage(String msg) {
        synchronized (lock) {
            pendingMessages.add(0, msg);  //优先插入
        }
        if (sending) {
            return;
        }
        if (socket == null || !socket.connected()) {
            return;
        }
        // Set before the deferred first send, so a message added meanwhile starts no second chain.
        sending = true;
        sendPending();
    }
}
