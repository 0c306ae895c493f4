/*
 * Keeps one WebSocket connection per URL and exposes it as an RxJava stream of WsMessage events.
 * The first connect for a URL builds the stream and caches it. SocketSubscriber opens the OkHttp
 * socket and turns its callbacks into open, text and closed messages or an error. Opened sockets
 * are stored by URL in a second map so sendText and sendBytes can write to them, and completion,
 * error or disposal clears both entries so the next connect starts fresh. The shared lock object
 * guards both singleton creation and the socket callbacks.
 */
package net.ws;

import android.os.SystemClock;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WsClient {
    /**
     * 单例
     */
    private static volatile WsClient instance;
    /**
     * Guards getInstance and every WebSocketListener callback, so callbacks for all URLs run one
     * at a time.
     */
    private static Object lock = new Object();

    /**
     * okhttp
     */
    private OkHttpClient httpClient;

    /**
     * Websocket的连接管理 url --> Observable<WsMessage>
     */
    private Map<String, Observable<WsMessage>> observables;
    /**
     * Websocket 管理
     */
    private Map<String, WebSocket> sockets;

    private WsClient() {
        this.httpClient = new OkHttpClient();
        this.observables = Collections.synchronizedMap(new HashMap<>());
        this.sockets = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * 获取单例
     *
     * @return WsClient
     */
    public static WsClient getInstance() {
        // Double-checked creation; instance is volatile so another thread never sees a half-built
        // client.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WsClient();
                }
            }
        }
        return instance;
    }

    private Request buildRequest(String url) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        return request;
    }

    /**
     * 清除缓存的 Observable 和  socket
     *
     * @param url 地址
     */
    private void removeEntries(String url) {
        observables.remove(url);
        sockets.remove(url);
    }

    /**
     * 存储socket
     *
     * @param url        地址
     * @param wsResponse 消息对象
     */
    private void cacheSocket(String url, WsMessage wsResponse) {
        if (wsResponse.getType() == WsMessage.SOCKET_OPEN) {
            sockets.put(url, wsResponse.getSocket());
        }
    }

    private void removeOnError(String url, Throwable throwable) {
        observables.remove(url);
        sockets.remove(url);
    }

    private void removeEntriesOnDispose(String url) {
        observables.remove(url);
        sockets.remove(url);
    }


    /**
     * 连接指定 url 的Websocket
     *
     * @param url          地址
     * @param errorHandler 发生错误时的错误处理，如果需要重连，通过该处理操作进行重新订阅
     * @return 可观察的对象
     */
    public Observable<WsMessage> connect(String url, Predicate<Throwable> errorHandler) {
        // A URL already in the map reuses its shared stream instead of opening a second socket.
        Observable observable = observables.get(url);
        if (observable == null) {
            // retry resubscribes SocketSubscriber, opening a new socket, whenever errorHandler
            // returns true for the error. share() lets all subscribers use one connection, and
            // doOnNext records the socket on SOCKET_OPEN. The cleanup hooks sit after share(), so
            // doOnDispose runs for each subscriber that disposes. Connecting happens on the io
            // scheduler and events arrive on the main thread.
            observable = Observable.create(new SocketSubscriber(url))
                    .retry(errorHandler)
                    .share()
                    .timeout(30L, TimeUnit.DAYS)
                    .doOnComplete(() -> removeEntries(url))
                    .doOnNext(wsResponse -> cacheSocket(url, wsResponse))
                    .doOnError(throwable -> removeOnError(url, throwable))
                    .doOnDispose(() -> removeEntriesOnDispose(url))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            observables.put(url, observable);
        } else {
            // A later subscriber has missed the open event, so one is replayed first with the
            // cached socket, which is null if the socket has not opened yet.
            Observable socketObservable = Observable.just(new WsMessage(sockets.get(url), WsMessage.SOCKET_OPEN));
            observable = Observable.merge(socketObservable, observable);
        }
        return observable;
    }

    /**
     * 得到指定 url 的连接的 Websocket
     *
     * @param url 地址
     * @return Websocket
     */
    public WebSocket getSocket(String url) {
        return sockets.get(url);
    }

    /**
     * 发送文本给指定 url 的Websocket
     */
    public boolean sendText(String url, String text) {
        // Returns false when no socket is stored for the URL; otherwise returns the socket's own
        // send result.
        WebSocket socket = sockets.get(url);
        if (socket != null) {
            return socket.send(text);
        }
        return false;
    }

    /**
     * 发送Byte 给指定 url 的Websocket
     */
    public boolean sendBytes(String url, ByteString text) {
        WebSocket socket = sockets.get(url);
        if (socket != null) {
            return socket.send(text);
        }
        return false;
    }

    private class SocketSubscriber implements ObservableOnSubscribe<WsMessage> {

        /**
         * key is the URL, and result is a single WsMessage reused and mutated for every event of
         * this connection, so a consumer must read its fields before the next event arrives.
         */
        private String key;
        private WsMessage result;

        public SocketSubscriber(String key) {
            this.key = key;
            result = new WsMessage(WsMessage.MESSAGE_OTHER);
        }

        private void connectSocket(ObservableEmitter<WsMessage> emitter) {
            WsClient.this.httpClient.newWebSocket(buildRequest(this.key), new WebSocketListener() {
                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    synchronized (lock) {
                        if (!emitter.isDisposed()) emitter.onComplete();
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    synchronized (lock) {
                        // Close code 1000, normal closure, answers the server's close;
                        // SOCKET_CLOSED is emitted now, and onComplete follows in onClosed.
                        webSocket.close(1000, null);
                        if (!emitter.isDisposed()) {
                            result.setSocket(webSocket);
                            result.setType(WsMessage.SOCKET_CLOSED);
                            emitter.onNext(result);
                        }
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    synchronized (lock) {
                        if (!emitter.isDisposed()) {
                            // An error ends this subscription, which lets the retry in connect
                            // decide whether to reconnect.
                            emitter.onError(t);
                        }
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    synchronized (lock) {
                        if (!emitter.isDisposed()) {
                            result.setText(text);
                            result.setSocket(webSocket);
                            result.setType(WsMessage.MESSAGE_TEXT);
                            emitter.onNext(result);
                        }
                    }
                }

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    synchronized (lock) {
                        // A subscriber that left before the open closed nothing, so its socket is
                        // closed here and not registered.
                        if (emitter.isDisposed()) {
                            webSocket.close(3000, "close WebSocket");
                            return;
                        }
                        sockets.put(key, webSocket);
                        if (!emitter.isDisposed()) {
                            result.setSocket(webSocket);
                            result.setType(WsMessage.SOCKET_OPEN);
                            emitter.onNext(result);
                        }
                    }
                }
            });

            // Disposing the stream closes the socket with code 3000, but only once result holds a
            // socket, that is after the open event or a message.
            emitter.setCancellable(() -> {
                closeSocket();
            });
        }

        private void closeSocket() {
            if (result != null && result.getSocket() != null) {
                result.getSocket().close(3000, "close WebSocket");
            }
        }

        @Override
        public void subscribe(ObservableEmitter<WsMessage> emitter) {
            // On any thread not named main, as under subscribeOn(Schedulers.io()) or a retry
            // started from an OkHttp callback, the connection waits 2 seconds, which spaces out
            // reconnects.
            if (!"main".equals(Thread.currentThread().getName())) {
                SystemClock.sleep(2000);
            }
            connectSocket(emitter);
        }
    }
}
