/*
 * Carries one WebSocket event: a type code, the text for text messages, and the socket it came
 * from. SocketSubscriber reuses one instance and mutates it for each event.
 */
package net.ws;

import okhttp3.WebSocket;

public class WsMessage implements Cloneable{

    /**
     * Websocket 已经打开
     */
    public static final int SOCKET_OPEN = 1;
    /**
     * Websocket 已经关闭
     */
    public static final int SOCKET_CLOSED = 3;
    /**
     * 服务端发送的文本消息
     */
    public static final int MESSAGE_TEXT = 2;
    /**
     * 其他消息
     */
    public static final int MESSAGE_OTHER = -1;


    /**
     * 业务类型
     */
    private int type = -1;
    /**
     * 文本
     */
    private String text;
    /**
     * websocket 对象
     */
    private WebSocket socket;

    /**
     * This form leaves socket and text null; the two-argument form is used to replay an open event
     * with a cached socket.
     */
    public WsMessage(int type) {
        this.type = type;
    }

    public WsMessage(WebSocket socket, int type) {
        this.socket = socket;
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public WebSocket getSocket() {
        return socket;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSocket(WebSocket socket) {
        this.socket = socket;
    }
}
