/*
 * Drives AresPlatform the way the game's glue does, through init, exitSDK, pay and checkPay. A
 * Game object turns each callback it records into a short string such as "pay 11". JUnit makes a
 * new test instance per method, so each method gets its own Game and activity and its list starts
 * empty, while the platform singleton keeps its state between methods. Methods that create or
 * recover orders start the local GameServer, which the pay and checkPay calls reach and which
 * markPaid changes; the server is stopped once after the class.
 */
package com.zeus.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.TestSupport;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import servers.GameServer;
import com.zeus.sdk.user.UserStorage;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.files.ModuleLoader;

/**
 * The platform as the game glue calls it. The UC game SDK's init cannot be undone, so this class
 * runs in its own sandbox (own statics: the extra, empty instrumented package gives it one) and its
 * tests in name order: before init, a failed init, init, then the calls after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AresPlatformTest.App.class, instrumentedPackages = "own.sandbox")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AresPlatformTest {

    /** The game's application; it can hide the UC core, as when the SDK's files are missing. */
    public static class App extends Application {
        /**
         * This flag is static because the framework, not the test, creates the App. When it is
         * true, getAssets returns a newly built AssetManager instead of the app's own, so anything
         * the core loads from assets is not found.
         */
        static boolean noAssets;

        @Override
        public AssetManager getAssets() {
            return noAssets ? new AssetManager() : super.getAssets();
        }
    }

    /** What the game glue receives. */
    static class Game implements AresInitListener, AresPayListener, AresExitListener {
        /**
         * Callbacks can arrive on other threads, so tests read this list through await.
         * Switch-account and logout record nothing and never appear in assertions.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onInitResult(int resultCode, String message) {
            got.add("init " + resultCode);
        }

        @Override
        public void onLoginResult(int resultCode, AresToken aresToken) {
            got.add("login " + resultCode);
        }

        @Override
        public void onSwitchAccount(AresToken aresToken) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onPayResult(int resultCode, String message) {
            got.add("pay " + resultCode);
        }

        @Override
        public void onResult(int code, String msg) {
            got.add("check " + code + " " + msg);
        }

        @Override
        public void onGameExit() {
            got.add("exit");
        }

        /**
         * Waits until at least count entries exist and then returns the live list itself. Entries
         * added later still show up in it, which test c relies on after its sleep.
         */
        List<String> await(int count) throws InterruptedException {
            TestSupport.await(() -> got.size() >= count);
            return got;
        }
    }

    /**
     * Robolectric's setup runs create, start and resume. Because this is an instance field, each
     * test method gets a new activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Game game = new Game();

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /**
     * Waits for one callback only, the init result. A login that follows is not awaited here, so a
     * caller that expects one waits again.
     */
    private Game init() throws InterruptedException {
        AresPlatform.getInstance().init(activity, game);
        game.await(1);
        return game;
    }

    /**
     * No order id is set here. Test d reads one back with getOrderID after this call, so pay fills
     * it in on the same object.
     */
    private PayParams pay() {
        PayParams p = new PayParams();
        p.setProductId("gold");
        p.setProductName("Gold");
        p.setProductDesc("100 gold");
        p.setPrice(6);
        p.setBuyNum(1);
        AresPlatform.getInstance().pay(activity, p);
        return p;
    }

    @Test
    public void a_exitBeforeInitStillEndsInTheGamesDialog() {
        // Nothing is awaited, so before any init the exit reaches onGameExit synchronously.
        AresPlatform.getInstance().exitSDK(game);
        assertEquals(List.of("exit"), game.got);
    }

    @Test
    public void b_initReports2WhenTheCoreCannotLoad() throws Exception {
        // With the assets hidden the core cannot load, and init answers 2 instead of 1. The flag
        // is put back so later inits see the real assets.
        App.noAssets = true;
        assertEquals(List.of("init 2"), init().got);
        App.noAssets = false;
    }

    @Test
    public void c_initReports1AfterTheCoreInitEventThenExitsThroughIt() throws Exception {
        assertEquals(List.of("init 1"), init().got);
        // Leaves time for a login callback to arrive if one were coming. The offline game of the
        // default configuration must get none.
        Thread.sleep(300);
        assertEquals("offline game: no login", List.of("init 1"), game.got);
        // After a successful init, the exit goes through the platform's exit path and still ends
        // in onGameExit before the call returns.
        AresPlatform.getInstance().exitSDK(game);
        assertEquals(List.of("init 1", "exit"), game.got);
    }

    @Test
    public void d_payEnds11WhereThePaySdkStoppedAtItsKeyCheckAndCheckPayRecoversTheOrder() throws Exception {
        // The order server must be running before pay, because pay and the three checkPay calls
        // all reach it.
        GameServer.start();
        init();
        PayParams order = pay();
        assertEquals(List.of("init 1", "pay 11"), game.await(2));
        assertFalse(UserStorage.hasPaid(activity));

        // The three checks trace recovery. The unpaid order gives 11 with "order not delivered".
        // After markPaid the order gives 10 with its product id "gold". A third call gives 11 with
        // "no order to recover", so an order that was delivered is not offered again.
        AresPlatform.getInstance().checkPay(game);
        assertEquals("check 11 order not delivered", game.await(3).get(2));
        GameServer.markPaid(order.getOrderID());
        AresPlatform.getInstance().checkPay(game);
        assertEquals("check 10 gold", game.await(4).get(3));
        AresPlatform.getInstance().checkPay(game);
        assertEquals("check 11 no order to recover", game.await(5).get(4));
    }

    @Test
    public void e_payFromBehindTheKeyCheckReports10WhenPaid() throws Exception {
        init();
        // Gives the files directory reported StatFs space, prepares the modules, creates the
        // dispatchers directly and switches the core to paid. This lets pay get past the point
        // where test d ended with 11.
        ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 100000, 100000);
        ModuleLoader.prepare(activity, new Bundle());
        DexLoader.getInstance().createDispatchers();
        CoreDispatcher.setPaid(true);
        try {
            PayParams p = pay();
            // Pay starts SDKActivity. Creating that activity from the recorded intent runs the
            // payment page, which answers 10 while setPaid is true.
            Intent page = shadowOf(activity).getNextStartedActivity();
            Robolectric.buildActivity(SDKActivity.class, page).create();
            assertEquals(List.of("init 1", "pay 10"), game.await(2));
            assertTrue(UserStorage.hasPaid(activity));
            // SdkConfig keeps the very PayParams object the game passed to pay.
            assertSame(p, SdkConfig.getPayParams());
        } finally {
            // Resetting in finally keeps the paid switch from carrying into later methods even
            // when an assertion fails.
            CoreDispatcher.setPaid(false);
        }
    }

    @Test
    public void f_anOnlineGameLogsInAfterInitAndKeepsItsUser() throws Exception {
        GameServer.start();
        // Gives the device a fixed ANDROID_ID before the login runs.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-9");
        Bundle meta = new Bundle();
        // Setting the meta-data "is_offline_game" to "false" makes this an online game, so init is
        // followed by a login that reports 4.
        meta.putString("is_offline_game", "false");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        init();
        assertEquals(List.of("init 1", "login 4"), game.await(2));
        // The logged-in user is saved through UserStorage, and its id is the one AresSDK reports.
        assertEquals(UserStorage.getUserId(activity), AresSDK.getInstance().getAresUserId());
        assertFalse(UserStorage.getToken(activity).isEmpty());
    }
}
