/*
 * Drives content receiving end to end. A bus message with the receiving state makes the SDK poll a
 * mock content server, and its zipped frames are decoded into one bitmap that is posted as a
 * sticky 3099 message; an idle state stops the polling. setUp initialises the SDK again and reads
 * its bus from the private rxBus field.
 */
package com.valvirex.sdk.module.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.valvirex.eventbus.BusMessage;
import com.valvirex.eventbus.RxBus;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.sdk.otf.NemoSDK;
import com.zennotec.application.NemoApplication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedScreenTest {
    private final MockWebServer server = new MockWebServer();
    private RxBus bus;

    @Before
    public void setUp() throws Exception {
        server.start();
        NemoApplication app = NemoApplication.getInstance();
        // Reset before initSdk so that the SDK is set up again for this test.
        app.sdkInitialized = false;
        app.initSdk("app-id", "https://video.court.example");
        bus = ReflectionHelpers.getField(NemoSDK.getInstance(), "rxBus");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Await.drain();
        Await.resetApplication();
    }

    /** A frame of one 8x8 red tile, as the content server zips it. */
    private static byte[] frame() throws Exception {
        // One 8x8 tile covers the whole 8x8 frame, so the frame has a single slice, index 0.
        Bitmap tile = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.RED);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        tile.compress(Bitmap.CompressFormat.JPEG, 100, jpg);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("metadata.txt"));
            // The data field is JSON encoded inside a JSON string, hence the double escaping;
            // slices maps slice 0 to its file name.
            out.write(("{\"type\":\"frames\",\"data\":\"{\\\"width\\\":8,\\\"height\\\":8,\\\"sliceWidth\\\":8,"
                    + "\\\"sliceHeight\\\":8,\\\"slices\\\":{\\\"0\\\":\\\"0.jpg\\\"},\\\"seq\\\":5}\"}").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("0.jpg"));
            out.write(jpg.toByteArray());
        }
        return zip.toByteArray();
    }

    @Test
    public void receivingPollsContentIntoOneBitmapUntilIdle() throws Exception {
        byte[] zip = frame();
        // Fifty copies, so every poll made during the test finds a reply.
        for (int i = 0; i < 50; i++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        }
        // The trailing slash is removed so that the SDK's own path appends cleanly.
        String address = server.url("").toString().replaceAll("/$", "");
        bus.post(BusMessage.obtain(3067, new ContentStateInfo("CONTENT_STATE_RECEIVING", "k1", "r1", address)));

        List<BusMessage> frames = new CopyOnWriteArrayList<>();
        // Each check subscribes and disposes at once. A sticky subscription still gets the latest
        // frame if one has been posted.
        Await.until(() -> {
            bus.observeSticky(3099).subscribe(frames::add).dispose();
            return !frames.isEmpty();
        });
        Bitmap screen = (Bitmap) frames.get(0).getObj();
        assertEquals(8, screen.getWidth());
        int pixel = screen.getPixel(4, 4);
        // JPEG can shift colours slightly, so the centre pixel is only checked to be mostly red.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        RecordedRequest first = server.takeRequest();
        // The first poll asks with origin_seq -1, and the state's key is sent in the key header.
        assertEquals("/content_server/v1/getcontent?res_id=r1&user_id=0&platform=android&origin_seq=-1", first.getPath());
        assertEquals("k1", first.getHeader("key"));

        bus.post(BusMessage.obtain(3067, new ContentStateInfo("CONTENT_STATE_IDLE", "k1", "r1", address)));
        // The first drain lets the idle state take effect. A second drain that adds no requests
        // shows that polling has stopped.
        Await.drain();
        int polled = server.getRequestCount();
        Await.drain();
        assertEquals(polled, server.getRequestCount());
    }
}
