/*
 * Runs AppApi against a mock HTTP server on the port the app config names, so requests go to the
 * real base url. One test checks that a logged token becomes a request header until release; the
 * other streams a download into a file and checks its progress. tearDown releases the singleton
 * before stopping the server, so the next test starts with no header.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.DownloadObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class AppApiTest {
    private final MockWebServer server = new MockWebServer();
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // config.properties points app.android.url at this machine's port 8080
        server.start(InetAddress.getByName("127.0.0.1"), 8080);
    }

    @After
    public void tearDown() throws Exception {
        AppApi.getInstance(RuntimeEnvironment.getApplication()).release();
        server.shutdown();
        Await.resetApplication();
    }

    /**
     * Waits through Await.until until the asynchronous subscriber has stored a value, then returns
     * it. The test thread must not read the reference before that.
     */
    private static <T> T await(AtomicReference<T> ref) {
        Await.until(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void callCarriesLoggedHeaderAndParsesReplyUntilReleased() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"time\":\"2026-12-15\"}}"));
        // Two replies are queued in order: the first answers the call made with the header, and
        // the second answers the call made after release.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        AppApi api = AppApi.getInstance(RuntimeEnvironment.getApplication());
        // Logging the token event with value t-1 makes later requests carry a token header.
        api.logEvent("token", "t-1");

        AtomicReference<JSONObject> reply = new AtomicReference<>();
        api.getServerTime().subscribe(reply::set);
        assertEquals("2026-12-15", await(reply).getJSONObject("data").getString("time"));
        RecordedRequest first = server.takeRequest();
        assertEquals("/ots/api/v1/serverTime", first.getPath());
        assertEquals("t-1", first.getHeader("token"));

        api.release();
        // Clearing the reference first makes await wait for the second reply instead of returning
        // the first one again.
        reply.set(null);
        api.getServerTime().subscribe(reply::set);
        assertEquals(200, await(reply).getIntValue("code"));
        // takeRequest returns requests in the order they arrived, so this is the second call, made
        // after release.
        assertNull(server.takeRequest().getHeader("token"));
    }

    @Test
    public void downloadStreamsBodyToFileWithProgress() throws Exception {
        byte[] content = new byte[5000];
        for (int i = 0; i < content.length; i++) {
            // Byte values cycle from 0 to 255, so any offset or truncation changes the content.
            content[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
        File file = temp.newFile("update.apk");
        AtomicLong progress = new AtomicLong();
        DownloadObserver<File> observer = new DownloadObserver<File>() {
            @Override
            protected void onProgress(long currentSize, long totalSize) {
                // Percent done; once all 5000 bytes are in, this is 5000 * 100 / 5000 = 100.
                progress.set(currentSize * 100 / totalSize);
            }
        };

        File saved = AppApi.getInstance(RuntimeEnvironment.getApplication())
                .downloadFile("http://127.0.0.1:8080/update/app.apk")
                .map(body -> observer.saveResponse(body, file, file)).blockingFirst();
        assertEquals(file, saved);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        assertEquals(100, progress.get());
    }
}
