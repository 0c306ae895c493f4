/*
 * Runs a whiteboard sharing session over a web socket. startWhiteboard pushes a result string
 * through an RxJava chain (ParseMapFunction, NonEmptyMapFilter, then WhiteBoardResultFunction into
 * handleWhiteboardResult) on the io scheduler, which connects or disconnects the socket, and then
 * posts bus event 15002 or 15003 on the main thread. Messages on the worker handler, which is also
 * given to SharingWebSocketManager, are dispatched by HandlerCallback on that thread. A connected
 * step sends either the open-whiteboard op or a page request, and arriving text is sorted by type
 * into batches or single bus events. openWhiteboardPending links the result path to that connected
 * step.
 */
package com.valvirex.sdk.module;

import android.annotation.SuppressLint;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.eventbus.RxBus;
import com.valvirex.util.JsonUtil;

import io.reactivex.functions.Consumer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

import vulture.module.sharing.SharingWebSocketManager;
import vulture.module.sharing.message.BaseMessage;
import vulture.module.sharing.message.GetLinesMessage;
import vulture.module.sharing.message.GetPagesMessage;
import vulture.module.sharing.message.PageListMessage;
import vulture.module.sharing.message.WhiteBoardOpMessage;
import vulture.module.sharing.types.ResourceShareStartData;

public class WhiteBoardHandler {
    /**
     * Last data parsed by handleWhiteboardResult, replaced on every result.
     */
    ResourceShareStartData startData;
    /**
     * Set by a "start" result before connecting. When true, the next connected
     * step sends the open-whiteboard op instead of asking for pages, then clears the flag.
     */
    private boolean openWhiteboardPending = false;
    private RxBus rxBus;
    /**
     * Worker-thread handler that runs HandlerCallback; sendText, requestWhiteboardOpen and the
     * delayed batch flush all post to it.
     */
    private android.util.WorkerHandler handler;
    SharingWebSocketManager webSocket;
    /**
     * Type-1 texts waiting to be posted together as event 15005; replaced by a new list on each
     * flush.
     */
    private ArrayList<String> pendingTexts;

    public WhiteBoardHandler(RxBus rxBus) {
        this.rxBus = rxBus;
        this.handler = android.util.WorkerHandler.create("white board handler thread", 10, new HandlerCallback());
        this.webSocket = new SharingWebSocketManager(this.handler);
        this.pendingTexts = new ArrayList<>();
    }

    // Parses the whiteboard result map, connects or disconnects the socket and emits the start data
    static io.reactivex.ObservableSource handleWhiteboardResult(WhiteBoardHandler whiteBoardHandler, String uid, Map map) {
        String callIndex = (String) map.get("callIndex");
        String whiteboardData = (String) map.get("whiteboardData");
        String reason = (String) map.get("whiteboardReason");
        L.i("WhiteBoard-- [callIndex]: " + callIndex + "[whiteboardData]: " + whiteboardData + "[reason]: " + reason);
        // Stored before the reason check, so a rejected result still replaces the previous start
        // data.
        whiteBoardHandler.startData = JsonUtil.toObject(whiteboardData, ResourceShareStartData.class);
        // Any reason but STATUS_OK, compared ignoring case, ends the stream with an error, which
        // startWhiteboard's error consumer turns into a disconnect plus event 15003.
        if (!"STATUS_OK".equalsIgnoreCase(reason)) {
            return io.reactivex.Observable.error(new Exception());
        }
        if ("start".equals(whiteBoardHandler.startData.getAction())) {
            // Set before connecting, so the connected step that follows sends the open op.
            whiteBoardHandler.openWhiteboardPending = true;
            whiteBoardHandler.connect(uid, whiteBoardHandler.startData);
        } else if ("stop".equals(whiteBoardHandler.startData.getAction())) {
            // The stop data is still emitted below; its action is not start, so the subscriber
            // disconnects again and posts 15003.
            whiteBoardHandler.webSocket.disconnect();
        }
        // Actions other than start and stop change no socket state and are passed through as they
        // are.
        return io.reactivex.Observable.just(whiteBoardHandler.startData);
    }

    /**
     * Appends "&uid=" and the sip number to the url, so url U with number 1001 becomes U&uid=1001.
     */
    private void connect(String sipNumber, ResourceShareStartData data) {
        // A null or empty url skips connecting and leaves openWhiteboardPending set.
        if (data.getUrl() != null && !data.getUrl().isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(data.getUrl());
            sb.append("&uid=");
            sb.append(sipNumber);
            try {
                // When tryConnect returns false, the connected step's choice is made inline: the
                // open op if the flag is set (clearing it), otherwise a page request.
                if (!this.webSocket.tryConnect(new URI(sb.toString()))) {
                    if (!this.openWhiteboardPending) {
                        requestPages();
                    } else {
                        this.openWhiteboardPending = false;
                        sendOpenWhiteboard();
                    }
                }
            } catch (URISyntaxException e) {
                // A bad URI is only logged; the Rx stream still emits the start data and the flag
                // stays set.
                L.w("fail to construct uri for " + sb.toString());
            }
        }
    }

    @SuppressLint("CheckResult")
    public void startWhiteboard(String sipNumber, String data) {
        // Parse, filter and result steps run on the io scheduler and the consumers on the main
        // thread; a null or empty map is dropped by the filter, so neither consumer runs and no
        // bus event is posted.
        io.reactivex.Observable.just(data).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ParseMapFunction.create(this)).filter(NonEmptyMapFilter.getInstance()).flatMap(WhiteBoardResultFunction.create(this, sipNumber)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResourceShareStartData>() {

            @Override
            public void accept(ResourceShareStartData resourceShareStartData) {
                // Only action start counts as success (15002); null data, an empty action, stop or
                // any other action posts 15003 and disconnects.
                if (resourceShareStartData == null || TextUtils.isEmpty(resourceShareStartData.getAction()) || !"start".equals(resourceShareStartData.getAction())) {
                    WhiteBoardHandler.this.rxBus.post(BusMessage.obtain(15003));
                    WhiteBoardHandler.this.webSocket.disconnect();
                    return;
                }
                WhiteBoardHandler.this.rxBus.post(BusMessage.obtain(15002));
            }
        }, new Consumer() {

            public void onError(Throwable throwable) {
                L.i("WhiteBoard--error");
                WhiteBoardHandler.this.webSocket.disconnect();
                WhiteBoardHandler.this.rxBus.post(BusMessage.obtain(15003));
            }

            @Override
            public void accept(Object obj) {
                // The error consumer is raw-typed, so the Throwable arrives as an Object and is
                // cast here.
                onError((Throwable) obj);
            }
        });
    }

    /**
     * Posts code 3048, which on the worker thread only sets openWhiteboardPending; the op itself
     * waits for the next connected step. With no handler the request is only logged.
     */
    private void requestWhiteboardOpen() {
        Message obtain = Message.obtain();
        obtain.what = 3048;
        Handler target = this.handler;
        if (target != null) {
            target.sendMessage(obtain);
        } else {
            L.i("ShareModule", "destroy has been called, handler is null");
        }
    }

    /**
     * Passes the text as code 101, so the socket write happens on the worker thread instead of the
     * caller's; with no handler the text is dropped after a log line.
     */
    public void sendText(String text) {
        Message obtain = Message.obtain();
        obtain.what = 101;
        obtain.obj = text;
        Handler target = this.handler;
        if (target != null) {
            target.sendMessage(obtain);
        } else {
            L.i("ShareModule", "destroy has been called, handler is null");
        }
    }

    /**
     * Runs on the caller's thread from connect; HandlerCallback.sendGetPages sends the same
     * message on the worker thread.
     */
    private void requestPages() {
        GetPagesMessage message = new GetPagesMessage();
        this.webSocket.sendText(JsonUtil.toJson(message));
    }

    /**
     * Same fixed op as HandlerCallback.openWhiteboard, used by the inline path in connect.
     */
    private void sendOpenWhiteboard() {
        L.i("ShareModule", "openWhiteBoard() called");
        WhiteBoardOpMessage whiteBoardOpMessage = new WhiteBoardOpMessage("wb/0", 1, "1280x720");
        this.webSocket.sendText(whiteBoardOpMessage.toJson());
    }

    /**
     * Every branch of handleMessage returns false, so after this callback the Handler's own
     * handleMessage still receives each message.
     */
    public class HandlerCallback implements Handler.Callback {

        private void checkPong() {
            WhiteBoardHandler.this.webSocket.checkPong();
        }

        private void sendTextMessage(Message message) {
            WhiteBoardHandler.this.webSocket.sendText((String) message.obj);
        }

        private void onDisconnect(Message message) {
            WhiteBoardHandler.this.webSocket.onWSDisconnected();
        }

        private void reconnect() {
            WhiteBoardHandler.this.webSocket.reConnect();
        }

        /**
         * Type-1 texts only go into the batch. Every other parsed type is posted on its own as
         * event 15001 with the raw text. Before that, a type 0 carrying an op url, or a type 7
         * passing the index check, first asks for all lines. Parse errors are logged and the text
         * is dropped.
         */
        private void handleTextArrival(Message message) {
            L.i("WhiteBoard handle text arrival: " + message.obj.toString());
            String str = (String) message.obj;
            try {
                BaseMessage baseMessage = JsonUtil.toObject(str, BaseMessage.class);
                if (baseMessage != null) {
                    int type = baseMessage.getType();
                    if (1 == type) {
                        queueText(str);
                    } else {
                        if (type != 0) {
                            if (!(type == 1 || type == 2)) {
                                if (type == 7) {
                                    PageListMessage pageListMessage = JsonUtil.toObject(str, PageListMessage.class);
                                    // getP() must be non-empty and getC() must index into it: with
                                    // three entries a getC() of 0 to 2 passes, while 3 or -1 does
                                    // not.
                                    if (pageListMessage.getP() != null && !pageListMessage.getP().isEmpty() && pageListMessage.getC() >= 0 && pageListMessage.getC() < pageListMessage.getP().size()) {
                                        requestAllLines();
                                    }
                                }
                            }
                        } else if (JsonUtil.toObject(str, WhiteBoardOpMessage.class).getUrl() != null) {
                            requestAllLines();
                        }
                        WhiteBoardHandler.this.rxBus.post(BusMessage.obtain(15001, str));
                    }
                }
            } catch (Exception e) {
                L.i("ShareModule", "fail to parse text " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Tells the socket manager it is connected, then sends the open op if a start result set
         * the flag, or else a page request. The flag is cleared either way, so a later connected
         * step asks for pages.
         */
        private void handleConnected() {
            WhiteBoardHandler.this.webSocket.onWSConnected();
            if (!WhiteBoardHandler.this.openWhiteboardPending) {
                sendGetPages();
            } else {
                L.i("ShareModule", "open white board");
                openWhiteboard();
            }
            WhiteBoardHandler.this.openWhiteboardPending = false;
        }

        /**
         * Debounces type-1 texts: each arrival cancels the pending code-102 flush and schedules a
         * new one 200 ms out, so a burst is posted 200 ms after its last text. Once the list
         * exceeds 512, as on the 513th queued text, it is flushed at once with no flush left
         * scheduled.
         */
        private void queueText(String str) {
            WhiteBoardHandler.this.handler.removeMessages(102);
            WhiteBoardHandler.this.pendingTexts.add(str);
            if (WhiteBoardHandler.this.pendingTexts.size() > 512) {
                flushPendingTexts();
            } else {
                WhiteBoardHandler.this.handler.sendEmptyMessageDelayed(102, 200);
            }
        }

        /**
         * The posted list is swapped for a new one, so later texts never change a list already on
         * the bus.
         */
        private void flushPendingTexts() {
            WhiteBoardHandler.this.rxBus.post(BusMessage.obtain(15005, WhiteBoardHandler.this.pendingTexts));
            WhiteBoardHandler.this.pendingTexts = new ArrayList<>();
        }

        private void sendPing() {
            WhiteBoardHandler.this.webSocket.sendPing();
        }

        private void openWhiteboard() {
            L.i("ShareModule", "openWhiteBoard() called");
            WhiteBoardOpMessage whiteBoardOpMessage = new WhiteBoardOpMessage("wb/0", 1, "1280x720");
            WhiteBoardHandler.this.webSocket.sendText(whiteBoardOpMessage.toJson());
        }

        private void sendGetPages() {
            GetPagesMessage getPagesMessage = new GetPagesMessage();
            WhiteBoardHandler.this.webSocket.sendText(JsonUtil.toJson(getPagesMessage));
        }

        private void requestAllLines() {
            L.i("ShareModule", "getAllLines() called");
            GetLinesMessage getLinesMessage = new GetLinesMessage();
            WhiteBoardHandler.this.webSocket.sendText(JsonUtil.toJson(getLinesMessage));
        }

        /**
         * Codes 101, 102 and 3048 are posted by this class through sendText, queueText and
         * requestWhiteboardOpen; unknown codes are ignored.
         */
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    sendPing();
                    return false;
                case 2:
                    checkPong();
                    return false;
                case 3:
                    onDisconnect(message);
                    return false;
                case 4:
                    reconnect();
                    return false;
                case 5:
                    handleConnected();
                    return false;
                case 6:
                    handleTextArrival(message);
                    return false;
                case 101:
                    sendTextMessage(message);
                    return false;
                case 102:
                    flushPendingTexts();
                    return false;
                case 3048:
                    // Only arms the flag; the open op goes out on the next connected step or on
                    // the inline path in connect.
                    WhiteBoardHandler.this.openWhiteboardPending = true;
                    return false;
                default:
                    return false;
            }
        }
    }
}
