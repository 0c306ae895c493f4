/*
 * Tests how ServerAddress picks hosts after NemoSDK.init. A private host given in Settings is used
 * for both addresses; without one, the built-in production or test hosts are chosen by the
 * test-mode flag. tearDown turns test mode off so it does not leak into other tests.
 */
package com.valvirex.sdk;

import static org.junit.Assert.assertEquals;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {

    @After
    public void tearDown() {
        ServerAddress.setTestMode(false);
        Await.drain();
    }

    @Test
    public void privateCloudFromSettingsThenTestAndProductionHosts() {
        NemoSDK.getInstance().init(RuntimeEnvironment.getApplication(), new Settings("app-id", "video.court.example"));
        assertEquals("video.court.example", ServerAddress.getServerAddress());
        assertEquals("video.court.example", ServerAddress.getSdkServerAddress());
        NemoSDK.getInstance().init(RuntimeEnvironment.getApplication(), new Settings("app-id", "testdev.meetvendor.example"));
        // A known test host given in Settings maps to its separate SDK host instead of being used
        // as is.
        assertEquals("testdevsdk.meetvendor.example", ServerAddress.getSdkServerAddress());

        // Calling init again with only the app id drops the private host.
        NemoSDK.getInstance().init(RuntimeEnvironment.getApplication(), new Settings("app-id"));
        assertEquals("cloud.meetvendor.example", ServerAddress.getServerAddress());
        assertEquals("sdk.meetvendor.example", ServerAddress.getSdkServerAddress());
        ServerAddress.setTestMode(true);
        assertEquals("testdev.meetvendor.example", ServerAddress.getServerAddress());
        assertEquals("testdevsdk.meetvendor.example", ServerAddress.getSdkServerAddress());
    }
}
