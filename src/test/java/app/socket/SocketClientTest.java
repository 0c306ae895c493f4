/*
 * Connects the app's socket client to a local socket.io server. On connect the server pushes three
 * messages, and it acks every message the client sends. Incoming content reaches the test through
 * EventBus into posted, and outgoing texts are recorded in received. The logged-in user's account
 * is set to 110 before the client is built, and only one of the pushed messages is expected to be
 * posted.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.zennotec.application.NemoApplication;
import com.zennotec.model.ContentSocket;
import com.zennotec.model.home.User;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    private SocketIOServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final BlockingQueue<ContentSocket> posted = new LinkedBlockingQueue<>();
    private SocketClient client;
    /**
     * When set, the server holds its first ack for 1.5 seconds, so the client gets more messages
     * to send while an ack is still awaited.
     */
    private volatile boolean slowFirstAck;

    @Subscribe
    public void onContent(ContentSocket contentSocket) {
        posted.add(contentSocket);
    }

    /**
     * Builds the JSON the server sends: one recipient account, plus content of the given type
     * whose data holds reserveId r1.
     */
    private static String message(String to, String type) {
        return "{\"toAccounts\":[\"" + to + "\"],\"content\":{\"type\":\"" + type + "\",\"data\":{\"reserveId\":\"r1\"}}}";
    }

    @Before
    public void setUp() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(9092);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        // the court's side: three messages for whoever connects, and an ack for each one sent
        server.addConnectListener(socket -> {
            // This message is addressed to another account, so the client must not post it.
            socket.sendEvent("message", message("999", "MEET_START"));
            // This one is addressed to this account, yet the test expects only MEET_PAUSE to be
            // posted.
            socket.sendEvent("message", message("110", "VOICEINFO"));
            socket.sendEvent("message", message("110", "MEET_PAUSE"));
        });
        server.addEventListener("message", String.class, (socket, data, ack) -> {
            received.add(data);
            if (slowFirstAck && received.size() == 1) {
                Thread.sleep(1500);
            }
            // This ack lets the client drop the message from pendingMessages.
            ack.sendAckData("{\"status\":\"SEND_OK\"}");
        });
        server.start();
        User user = new User();
        user.setZjhm("110");
        // Sets the logged-in user's number to 110, which matches the account in the connect url.
        NemoApplication.getInstance().user = user;
        EventBus.getDefault().register(this);
        client = AndroidSocketClient.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        client.disconnect();
        EventBus.getDefault().unregister(this);
        server.stop();
        Await.resetApplication();
    }

    @Test
    public void deliversOwnMessagesAndSendsQueueUntilAcked() throws Exception {
        client.connect("http://127.0.0.1:9092/?account=110");

        ContentSocket content = posted.poll(10, TimeUnit.SECONDS);
        assertEquals("MEET_PAUSE", content.getType());
        assertEquals("r1", content.getData().get("reserveId"));
        // No second post arrives within 300 ms, so the first two pushed messages were filtered
        // out.
        assertNull(posted.poll(300, TimeUnit.MILLISECONDS));

        client.addMessage("{\"type\":\"NETWORK_INFO\"}");
        Await.until(() -> client.pendingMessages.isEmpty());
        assertEquals("{\"type\":\"NETWORK_INFO\"}", received.get(0));
        assertTrue(received.size() == 1);
    }

    @Test
    public void messagesAddedTogetherOrWhileAnAckIsAwaitedEachArriveOnce() throws Exception {
        slowFirstAck = true;
        client.connect("http://127.0.0.1:9092/?account=110");
        // Waits for the connect-time post, so the socket is open before anything is sent.
        Await.until(() -> posted.size() == 1);
        client.addMessage("{\"type\":\"NETWORK_INFO\"}");
        client.addMessage("{\"type\":\"USER_CAMERA_STATE\"}");
        // At this point the first message has reached the server and its ack is being held, and
        // the third message is added while it waits.
        Await.until(() -> received.size() == 1);
        client.addMessage("{\"type\":\"VOICEINFO\"}");
        Await.until(() -> client.pendingMessages.isEmpty());
        assertEquals(3, received.size());
        // The three texts are all distinct, so no message was sent twice while the first ack was
        // pending.
        assertEquals(3, new HashSet<>(received).size());
    }
}
