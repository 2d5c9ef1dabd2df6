/*
 * Starts the SDK through TestSupport and checks the values SdkConfig hands out. These are the
 * host, the channel name and ids, the app key equal to the package name, and a callback URL built
 * from the host and channel. They also include the offline flag and empty ad, properties and
 * plugin-channel configuration. The network time must lie within a minute of the local clock. The
 * channel id is then read from the name of a zip entry in a temporary apk, after which the source
 * path and the cached id are restored.
 */
package com.zeus.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.zeus.sdk.TestSupport;
import servers.GameServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Test
    public void answersItsTestModeValues() throws Exception {
        Activity activity = TestSupport.startSdk();
        assertTrue(SdkConfig.isNeedPackage());
        assertTrue(SdkConfig.isTestMode());
        assertTrue(SdkConfig.isDebug());
        assertEquals("test.gamehost.example", SdkConfig.getHost());
        assertEquals("test", SdkConfig.getChannelName());
        assertEquals(0, SdkConfig.getChannel());
        assertEquals(0, SdkConfig.getAppId());
        assertEquals(activity.getPackageName(), SdkConfig.getAppKey());
        // The host, "/yunsdk/paycallback/", the channel name "test" and a trailing 0 are joined
        // into the callback URL.
        assertEquals("http://test.gamehost.example/yunsdk/paycallback/test/0", SdkConfig.getCallbackUrl());
        assertEquals(0, SdkConfig.getChannelId(activity));
        assertTrue(SdkConfig.isOfflineGame(activity));
        assertNull(SdkConfig.getAdConfig());
        assertTrue(SdkConfig.loadPropertiesFile(activity, "ares_developer_config.properties").isEmpty());
        assertTrue(SdkConfig.getPluginChannels().isEmpty());
        // the first site does not resolve; the game server's Date header answers
        assertTrue(Math.abs(SdkConfig.getNetworkTime() - System.currentTimeMillis()) < 60000);

        // a channel build names its channel in a META-INF entry of the apk
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An empty entry is enough, because only the entry name carries the channel number,
            // 123 here.
            zip.putNextEntry(new ZipEntry("META-INF/Zeus_Channel_123"));
        }
        String sourceDir = activity.getApplicationInfo().sourceDir;
        // Points the application at the temporary apk, and the next lines put the real path back
        // so later reads use it.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals(123, SdkConfig.getChannelId(activity));
        activity.getApplicationInfo().sourceDir = sourceDir;
        // The first call returned 0, yet the next call still read the new apk. So 0 means "not
        // read yet", and writing 0 back through reflection makes the next call read the real apk
        // again.
        java.lang.reflect.Field cached = SdkConfig.class.getDeclaredField("channelId");
        cached.setAccessible(true);
        cached.set(null, 0); // the id is kept for the process: later tests read the apk's own
    }
}
