/*
 * Runs WhiteBoardHandler against a local WebSocket board on a free port. The test records
 * handshake paths, received texts and closes, and collects bus messages of the four watched codes
 * in events, on the posting thread.
 */
package com.valvirex.sdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.eventbus.RxBus;

import io.reactivex.schedulers.Schedulers;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoardHandlerTest {
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<BusMessage> events = new CopyOnWriteArrayList<>();
    /**
     * Released by onStart, so setUp does not read the port before the server is listening.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * Written by the server's thread and read by the test's waits, which is why it is volatile.
     */
    private volatile int closes;
    private RxBus bus;
    private WebSocketServer board;

    /** A board that answers an open op with the opened board, and a lines request with three lines. */
    @Before
    public void setUp() throws Exception {
        board = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                paths.add(handshake.getResourceDescriptor());
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message.trim());
                // Matched on how the text starts, so the client must put the type key first in
                // what it sends.
                if (message.startsWith("{\"type\":0")) {
                    conn.send("{\"type\":0,\"url\":\"wb/0\"}");
                } else if (message.startsWith("{\"type\":1")) {
                    for (int i = 0; i < 3; i++) {
                        conn.send("{\"type\":1,\"line\":" + i + "}");
                    }
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                closes++;
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        board.start();
        // Port 0 lets the system pick a free port; getPort is read only after the start has
        // completed.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        bus = new RxBus.Builder().setScheduler(Schedulers.trampoline()).build();
        bus.subscribe(new Integer[]{15001, 15002, 15003, 15005}, events::add);
    }

    @After
    public void tearDown() throws Exception {
        board.stop(1000);
    }

    /**
     * Builds the call result the handler parses. whiteboardData is itself a JSON string that holds
     * the action and the board url with room 1.
     */
    private String result(String reason, String action) throws Exception {
        JSONObject data = new JSONObject().put("action", action).put("url", "ws://127.0.0.1:" + board.getPort() + "/wb?room=1");
        return new JSONObject().put("callIndex", "1").put("whiteboardData", data.toString()).put("whiteboardReason", reason).toString();
    }

    private long count(int type) {
        return events.stream().filter(event -> event.getWhat() == type).count();
    }

    @Test
    public void startOpensTheBoardBatchesItsLinesAndStopDisconnects() throws Exception {
        WhiteBoardHandler whiteBoard = new WhiteBoardHandler(bus);
        whiteBoard.startWhiteboard("10086", result("STATUS_OK", "start"));
        // the main thread stays busy until the board has the first message: the open op all the same
        for (int i = 0; i < 1000 && received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The handler appends the user id given to startWhiteboard to the query of the board url.
        assertEquals("/wb?room=1&uid=10086", paths.get(0));
        assertEquals(new JSONObject("{\"type\":0,\"url\":\"wb/0\",\"media\":1,\"prop\":\"1280x720\"}").toString(), received.get(0));
        // 15005 carries the lines, so this waits until the three-line reply has been handled.
        Await.until(() -> count(15005) > 0);
        assertEquals(1, count(15002));
        assertEquals(1, count(15001));
        // After pending work is drained there is still only one 15005, so the three lines arrive
        // as one batched list.
        Await.drain();
        assertEquals(1, count(15005));
        List<?> lines = (List<?>) events.stream().filter(event -> event.getWhat() == 15005).findFirst().get().getObj();
        assertEquals(3, lines.size());

        // The same call with action stop closes the socket and posts 15003.
        whiteBoard.startWhiteboard("10086", result("STATUS_OK", "stop"));
        Await.until(() -> closes == 1 && count(15003) == 1);
    }

    @Test
    public void droppedBoardReconnectsAndAsksForPagesInsteadOfOpeningAgain() throws Exception {
        WhiteBoardHandler whiteBoard = new WhiteBoardHandler(bus);
        whiteBoard.startWhiteboard("10086", result("STATUS_OK", "start"));
        Await.until(() -> count(15005) > 0);

        // A close from the server side looks to the handler like a dropped connection.
        board.getConnections().forEach(WebSocket::close);
        // A second handshake followed by a page request of type 7 shows that the handler
        // reconnected.
        Await.until(() -> paths.size() == 2 && received.contains("{\"type\":7}"));
        // There is still only one open op, so the reconnect did not open the board again.
        assertEquals(1, received.stream().filter(text -> text.startsWith("{\"type\":0")).count());
    }

    @Test
    public void refusedResultReportsStopWithoutConnecting() throws Exception {
        WhiteBoardHandler whiteBoard = new WhiteBoardHandler(bus);
        whiteBoard.startWhiteboard("10086", result("STATUS_BUSY", "start"));

        // A reason other than STATUS_OK is reported as 15003 straight away.
        Await.until(() -> count(15003) == 1);
        Await.drain();
        // No handshake reached the board, even after pending work was drained.
        assertTrue(paths.isEmpty());
    }
}
