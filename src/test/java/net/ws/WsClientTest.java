/*
 * Checks WsClient.connect when its subscriber is disposed while the WebSocket handshake is still
 * pending. The test waits until the upgrade request has reached MockWebServer and then disposes.
 * When the socket later opens, it must be closed with code 3000, and WsClient must hold no socket
 * for the URL.
 */
package net.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class WsClientTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Await.resetApplication();
    }

    @Test
    public void socketOpenedAfterItsSubscriberLeftIsClosed() throws Exception {
        CompletableFuture<Integer> closing = new CompletableFuture<>();
        // The one-second header delay holds back the upgrade reply, leaving time to dispose before
        // the socket opens. onClosing reports the client's close code and answers with 1000 to
        // finish the close.
        server.enqueue(new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS).withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                closing.complete(code);
                webSocket.close(1000, null);
            }
        }));
        String url = server.url("/asr").toString().replace("http", "ws");
        Disposable subscriber = WsClient.getInstance().connect(url, error -> false).subscribe();
        // the upgrade is asked for; the subscriber leaves before the answer opens the socket
        server.takeRequest();
        subscriber.dispose();

        assertEquals(3000, (int) closing.get(10, TimeUnit.SECONDS));
        assertNull(WsClient.getInstance().getSocket(url));
    }
}
