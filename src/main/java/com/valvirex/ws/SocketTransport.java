/*
 * WebSocketClient calls open with the socket when its current connection opens, and close when
 * that connection closes.
 */
package com.valvirex.ws;

import java.net.Socket;

/**
 * Holds the socket of a WebSocketClient's connection while it is open.
 */
public interface SocketTransport {

    void open(Socket socket);

    void write(byte[] data);

    void close();
}
