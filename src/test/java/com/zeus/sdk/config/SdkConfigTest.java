package com.zeus.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        assertEquals("http://test.gamehost.example/yunsdk/paycallback/test/0", SdkConfig.getCallbackUrl());
        assertEquals(0, SdkConfig.getChannelId(activity));
        assertTrue(SdkConfig.isOfflineGame(activity));
        assertNull(SdkConfig.getAdConfig());
        assertTrue(SdkConfig.loadPropertiesFile(activity, "ares_developer_config.properties").isEmpty());
        assertTrue(SdkConfig.getPluginChannels().isEmpty());
        // the first site does not resolve; the game server's Date header answers
        assertTrue(Math.abs(SdkConfig.getNetworkTime() - System.currentTimeMillis()) < 60000);
    }
}
