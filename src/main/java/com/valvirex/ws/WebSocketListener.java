/*
 * Events of a WebSocketClient's current connection: opening, with the peer address; text frames;
 * pongs; closing, with its code and reason; and errors.
 */
package com.valvirex.ws;

import java.net.InetAddress;

/**
 * Events of a WebSocketClient's connection.
 */
public interface WebSocketListener {

    void onConnect(InetAddress inetAddress);

    void onDisconnect(int code, String reason);

    void onError(int code, String message);

    void onMessage(int code, String message);

    void onPong();

    void onText(String text);
}
