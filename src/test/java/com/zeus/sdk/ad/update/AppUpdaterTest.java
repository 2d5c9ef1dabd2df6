/*
 * Runs the app-update flow under Robolectric. The SDK is started and the ad SDK is initialised on
 * a game activity, and then the update screen is requested twice. Only one start of
 * AppUpdateActivity may be recorded. The update screen is then built from that recorded intent,
 * and its restart button must start the game's cocos2d-x activity and finish the screen.
 */
package com.zeus.sdk.ad.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.dordevo.princessmagic.uc.R;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.TestSupport;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.activity.AppUpdateActivity;

import servers.GameServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @After
    public void tearDown() {
        // Each test starts the SDK through TestSupport, so the SDK's onDestroy runs after every
        // test.
        AresSDK.getInstance().onDestroy();
    }

    @Test
    public void opensTheUpdateScreenOnceAndRestartRelaunchesTheGame() throws Exception {
        Activity game = TestSupport.startSdk();
        AresAdSdk.getInstance().init(game);
        AppUpdater.launchUpdateActivity();
        // This second request must not record a second start, as the null check two lines below
        // proves.
        AppUpdater.launchUpdateActivity();
        Intent update = shadowOf(game).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertNull(shadowOf(game).getNextStartedActivity());

        // The screen is built from the intent the game actually sent, so whatever that intent
        // carries reaches the activity.
        Activity screen = Robolectric.buildActivity(AppUpdateActivity.class, update).setup().get();
        Button restart = screen.findViewById(R.id.ares_ad_btn_restart);
        assertEquals("Restart", restart.getText().toString());
        restart.performClick();
        assertEquals("org.cocos2dx.cpp.AppActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
