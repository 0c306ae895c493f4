/*
 * Runs the app's login and socket code under Robolectric against a HearingServer started before
 * each test and stopped after it. The test logs in through AppApi twice and waits for each reply
 * with Await.until: the wrong password must get code 401, and the right one must get 200 with the
 * id number echoed back. It then joins the app's socket client under that id number. A second
 * socket.io client, as account court, addresses that id number, and its message must come out on
 * the EventBus as a ContentSocket, which onContent queues. tearDown undoes setUp's registration
 * and the app-wide singletons so the next test starts fresh.
 */
package hearingserver;

import static org.junit.Assert.assertEquals;

import app.net.AppApi;
import app.socket.AndroidSocketClient;
import app.socket.SocketClient;
import app.util.PropertiesUtils;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.model.ContentSocket;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zennotec.application.NemoApplication;
import com.zennotec.model.home.User;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class HearingServerTest {
    private static final String ZJHM = "110101199001011234";
    private HearingServer server;
    /**
     * EventBus's default POSTING mode calls onContent on whichever thread posts, so a thread-safe
     * queue lets the test thread wait for it with a timeout.
     */
    private final BlockingQueue<ContentSocket> posted = new LinkedBlockingQueue<>();

    @Subscribe
    public void onContent(ContentSocket contentSocket) {
        posted.add(contentSocket);
    }

    @Before
    public void setUp() throws Exception {
        server = HearingServer.start(Paths.get("."));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AppApi.getInstance(RuntimeEnvironment.getApplication()).release();
        server.stop();
        Await.resetApplication();
    }

    private static JSONObject login(String password) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        // The reply comes back asynchronously. Await.until polls, running the main looper's tasks,
        // until the observable has set it, and fails with "timed out" after about a thousand
        // rounds.
        AppApi.getInstance(RuntimeEnvironment.getApplication()).login(ZJHM, CommonUtils.encodePassword(password)).subscribe(reply::set);
        Await.until(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void loginChecksPasswordAndSocketRelaysCourtMessages() throws Exception {
        JSONObject refused = login("wrong");
        assertEquals(401, refused.getIntValue("code"));
        JSONObject accepted = login("123456");
        assertEquals(200, accepted.getIntValue("code"));
        assertEquals(ZJHM, accepted.getJSONObject("data").getString("zjhm"));

        User user = new User();
        user.setZjhm(ZJHM);
        NemoApplication.getInstance().user = user;
        SocketClient client = AndroidSocketClient.getInstance(RuntimeEnvironment.getApplication());
        // The configured URL carries the text idcard where the account goes, so replacing it joins
        // the socket under ZJHM.
        client.connect(PropertiesUtils.getProperty("app.android.socket").replace("idcard", ZJHM));
        IO.Options options = new IO.Options();
        // forceNew gives the court its own socket.io Manager instead of one shared for the same
        // address.
        options.forceNew = true;
        Socket court = IO.socket("http://127.0.0.1:9092/?account=court", options).connect();
        try {
            // sent again until the app's client has joined its account
            ContentSocket content = null;
            // Twenty tries of up to 500 ms each bound the wait to about 10 seconds. A poll that
            // times out gives null, which keeps the loop going.
            for (int i = 0; i < 20 && content == null; i++) {
                court.emit("message", "{\"toAccounts\":[\"" + ZJHM + "\"],\"content\":{\"type\":\"PAUSE\",\"data\":{\"reserveId\":\"R2026001\"}}}");
                content = posted.poll(500, TimeUnit.MILLISECONDS);
            }
            assertEquals("PAUSE", content.getType());
            assertEquals("R2026001", content.getData().get("reserveId"));
        } finally {
            court.disconnect();
            client.disconnect();
        }
    }
}
