/*
 * Keeps one Java-WebSocket client as the current connection and passes its callbacks on to the
 * registered listeners. Every callback first checks that its connection is still the current one,
 * so events that arrive late from a replaced connection are dropped. connect installs the new
 * connection before closing the old one, so the old one's onClose is never reported. Text and
 * pings go out only through the current connection while it is open; at any other time they are
 * dropped without notice.
 */
package com.valvirex.ws;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One WebSocket connection at a time, its events handed to the registered listeners. The
 * protocol work is Java-WebSocket's.
 */
public class WebSocketClient {
    /**
     * Copy-on-write lets callbacks on the socket thread iterate the list while register or
     * unregister run on other threads. A listener added twice is notified twice.
     */
    private final List<WebSocketListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so the send methods and the callbacks, which run outside the lock, see the latest
     * connection.
     */
    private volatile Connection connection;

    public void register(WebSocketListener listener) {
        listeners.add(listener);
    }

    public void unregister(WebSocketListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens a connection to uri in place of the current one, whose events are no longer reported.
     */
    public synchronized void connect(SocketTransport transport, URI uri, Map<String, String> headers) {
        Connection previous = connection;
        // Assigned before previous.close(), so the old connection's isCurrent is already false
        // when its close callback fires.
        connection = new Connection(transport, uri, headers);
        if (previous != null) {
            previous.close();
        }
        connection.connect();
    }

    /**
     * Leaves the field set, so the closing connection is still current. Its onClose therefore
     * closes the transport and reaches the listeners.
     */
    public synchronized void disconnect() {
        if (connection != null) {
            connection.close();
        }
    }

    public void sendText(String text) {
        // Read once into a local, so a concurrent connect cannot swap the connection between the
        // open check and the send.
        Connection current = connection;
        if (current != null && current.isOpen()) {
            current.send(text);
        }
    }

    public void sendPing() {
        Connection current = connection;
        if (current != null && current.isOpen()) {
            current.sendPing();
        }
    }

    private class Connection extends org.java_websocket.client.WebSocketClient {
        private final SocketTransport transport;

        Connection(SocketTransport transport, URI uri, Map<String, String> headers) {
            super(uri, headers);
            this.transport = transport;
        }

        private boolean isCurrent() {
            return connection == this;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            if (isCurrent()) {
                // The transport gets the socket before any listener hears of the connection.
                transport.open(getSocket());
                for (WebSocketListener listener : listeners) {
                    listener.onConnect(getSocket().getInetAddress());
                }
            }
        }

        @Override
        public void onMessage(String message) {
            if (isCurrent()) {
                for (WebSocketListener listener : listeners) {
                    listener.onText(message);
                }
            }
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            if (isCurrent()) {
                for (WebSocketListener listener : listeners) {
                    listener.onPong();
                }
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (isCurrent()) {
                transport.close();
                for (WebSocketListener listener : listeners) {
                    listener.onDisconnect(code, reason);
                }
            }
        }

        @Override
        public void onError(Exception ex) {
            if (isCurrent()) {
                for (WebSocketListener listener : listeners) {
                    // Every error is reported with code 0 and the exception's message, which may
                    // be null.
                    listener.onError(0, ex.getMessage());
                }
            }
        }
    }
}
