/*
 * Adapts an RxJava observer into callbacks: open and text events go to onOpen and onData,
 * completion goes to onFinish and errors to onFail, while onSubscribe is left to subclasses.
 */
package net.ws;

import io.reactivex.Observer;

public abstract class WsObserver implements Observer<WsMessage> {

    public abstract void onFail(Throwable e);

    public abstract void onData(WsMessage webSocketInfo);

    public abstract void onOpen(WsMessage webSocketInfo);

    public abstract void onFinish();

    @Override
    public void onNext(WsMessage webSocketInfo) {
        // SOCKET_CLOSED and MESSAGE_OTHER match no case and reach no callback.
        switch (webSocketInfo.getType()) {
            case WsMessage.SOCKET_OPEN:
                //连接 Websocket 成功 ，通知业务层
                onOpen(webSocketInfo);
                break;
            case WsMessage.MESSAGE_TEXT:
                //收到 Websocket 发送过来的文本消息
                onData(webSocketInfo);
                break;
        }
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

}
