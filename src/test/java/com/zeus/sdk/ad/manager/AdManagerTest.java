/*
 * Starts the ad SDK through the platform init, with GameServer serving the ad config, rule and
 * params, then shows ads through AdManager. setUp waits until the params have switched the
 * whitelist on, a splash is allowed at the rule's event, and a video is cached. Tests click the
 * views the ads add to the activity and advance the paused main looper with idle. They check the
 * reports the callback helper logs and the listener calls recorded in heard.
 */
package com.zeus.sdk.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.TestSupport;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.AdUtils;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.param.AresToken;
import servers.GameServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads as the platform starts them. The UC game SDK's init cannot be undone, so this class has
 * its own sandbox (the extra, empty instrumented package gives it one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "own.sandbox.ads")
public class AdManagerTest {
    /**
     * The only event in the rule; other events, such as menu, get no ads.
     */
    private static final String EVENT = "level_end";

    private Activity activity;
    private AdManager manager;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The config lists the types that may load; the native icon is left out.
        GameServer.setAdSettings("/ad/config", JSON.parseObject("{\"types\":[\"BANNER\",\"INTERSTITIAL\",\"SPLASH\",\"VIDEO\",\"NATIVE\"]}"));
        GameServer.setAdSettings("/ad/rule", JSON.parseObject("{\"events\":[\"" + EVENT + "\"]}"));
        params(true);
        // The settings are in place before the server starts and before init fetches them.
        GameServer.start();
        // Volley holds a request behind one in flight for the same URL until that one's answer is
        // delivered; an answer still queued on an earlier test's main looper is dropped with it, so
        // each test starts with a new request queue.
        Field queue = PluginTools.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        // The field is static; a queue is stopped and dropped only when an earlier test made one.
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Heard also serves as the init listener; its platform callbacks do nothing.
        AresPlatform.getInstance().init(activity, new Heard());
        manager = AresAdSdk.getInstance().getAdManager();
        // Waits for the params fetch, which turns the whitelist on, and for the rule and config
        // that allow a splash at EVENT.
        TestSupport.await(() -> PluginTools.isWhitelist() && manager.adEstimator.shouldShowAd(AdType.SPLASH, EVENT));
        TestSupport.await(() -> {
            // Each round runs what the main looper holds for the next 4 seconds, until a video is
            // cached for rewards.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the first cache fill
            return manager.getRewardAdType(activity, EVENT) == AdType.VIDEO;
        });
        // Drops the reports made during the start, so each test reads only its own.
        ShadowLog.clear();
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @After
    public void tearDown() {
        AresSDK.getInstance().onDestroy();
    }

    private static void params(boolean switches) {
        // Only the whitelist follows the argument; adGuide and invokeInterstitial stay true.
        GameServer.setAdSettings("/ad/params", JSON.parseObject("{\"adGuide\":true,\"invokeInterstitial\":true,"
                + "\"whitelist\":" + switches + "}"));
    }

    /** The reports of this ad type since the last clear, in order. */
    private static String reports(AdType type) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ChannelCallbackHelper.class.getName())) {
            // For a message like ...,adType=BANNER,type=SHOW_AD,... the six characters of ,type=
            // are skipped, and the text up to the next comma, SHOW_AD, is kept.
            if (item.msg.contains(",adType=" + type + ",")) {
                String t = item.msg.substring(item.msg.indexOf(",type=") + 6);
                sb.append(sb.length() == 0 ? "" : " ").append(t, 0, t.indexOf(','));
            }
        }
        // Clears the whole log, entries of every type included, so the next call sees only what is
        // logged after this one.
        ShadowLog.clear();
        return sb.toString();
    }

    private static void idle(long millis) {
        // Runs every task that falls due within the next millis of looper time; 0 runs only what
        // is due now.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The view with this text on the activity's screen. */
    private View find(String text) {
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the text; the failure message names that text.
        assertEquals(text, 1, out.size());
        return out.get(0);
    }

    @Test
    public void bannerShowsInItsContainerAndCloses() {
        manager.showBanner(activity, Gravity.BOTTOM, EVENT);
        idle(0);
        // The ad view's parent is the container that the manager places by gravity.
        ViewGroup container = (ViewGroup) find("Banner Ad").getParent();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals("REQUEST_AD REQUEST_AD READY_AD SHOW_AD", reports(AdType.BANNER));

        manager.closeAd(AdType.BANNER);
        idle(0);
        // Closing empties the container and hides it.
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals("CLOSE_AD", reports(AdType.BANNER));
    }

    @Test
    public void interstitialRewardsOnlyInRewardStateAndReloadsAfterClose() {
        manager.showInterstitialAd(activity, EVENT, false); // cached by the start
        find("Interstitial Ad").performClick();
        manager.showInterstitialAd(activity, EVENT, false); // refused while one shows
        find("Close").performClick();
        // The refused show adds no second SHOW_AD.
        assertEquals("SHOW_AD CLICK_AD CLOSE_AD", reports(AdType.INTERSTITIAL));
        // Within a second of the close, a new interstitial is requested and reported ready.
        idle(1000);
        assertEquals("REQUEST_AD READY_AD", reports(AdType.INTERSTITIAL));

        manager.showInterstitialAd(activity, EVENT, true); // the cached one, at once
        find("Interstitial Ad").performClick();
        // In the reward state the click shows this toast, and ON_REWARD is reported before the
        // close.
        assertEquals("点击广告才能获得奖励！", ShadowToast.getTextOfLatestToast());
        find("Close").performClick();
        assertEquals("SHOW_AD CLICK_AD ON_REWARD CLOSE_AD", reports(AdType.INTERSTITIAL));
    }

    @Test
    public void rewardedVideoRewardsAfterPlayingAndReloadsAfterClose() {
        manager.showRewardVideoAd(activity, EVENT, true);
        // Five seconds let the video play to its end, which reports PLAY_FINISH and then the
        // reward.
        idle(5000);
        find("Close").performClick();
        assertEquals("SHOW_AD PLAY_FINISH ON_REWARD CLOSE_AD", reports(AdType.VIDEO));
        idle(2000);
        assertEquals("REQUEST_AD READY_AD", reports(AdType.VIDEO));

        manager.showRewardVideoAd(activity, EVENT, false); // no tips: no reward, closed early
        idle(1000);
        find("Close").performClick();
        idle(5000);
        // Closed after one second, before the end: neither PLAY_FINISH nor ON_REWARD is reported,
        // and the reload follows within five seconds.
        assertEquals("SHOW_AD CLOSE_AD REQUEST_AD READY_AD", reports(AdType.VIDEO));
    }

    @Test
    public void aShowAskedRightAfterAPollShowsWhenReady() {
        manager.closeAd(AdType.NONE); // nothing cached
        assertEquals(AdType.NONE, manager.getRewardAdType(activity, EVENT)); // posts cache loads
        manager.showRewardVideoAd(activity, EVENT, false);
        manager.showInterstitialAd(activity, EVENT, false);
        // Both shows were asked for before their loads finished; running the looper lets each show
        // once it is loaded.
        idle(0);
        find("Video Ad");
        find("Interstitial Ad");
    }

    @Test
    public void rewardAdTypeFollowsTheSwitches() throws Exception {
        manager.closeAd(AdType.VIDEO); // no video loaded now, an interstitial is
        // With the whitelist on and no video, an interstitial stands in as the reward ad.
        assertEquals(AdType.INTERSTITIAL, manager.getRewardAdType(activity, EVENT));

        params(false);
        // Fetches the params again so that the whitelist turns off.
        AdUtils.init();
        TestSupport.await(() -> !PluginTools.isWhitelist());
        manager.closeAd(AdType.VIDEO);
        // With the whitelist off, no reward ad type is offered.
        assertEquals(AdType.NONE, manager.getRewardAdType(activity, EVENT));
    }

    @Test
    public void splashReportsToItsListener() {
        FrameLayout container = new FrameLayout(activity);
        manager.showSplashAd(activity, null, container, 0, EVENT, new Heard());
        idle(0);
        // The splash view is added to the given container.
        assertEquals(1, container.getChildCount());
        // After three seconds the splash has closed, which the listener hears as close after show.
        idle(3000);
        manager.showSplashAd(activity, null, null, 0, EVENT, new Heard());
        idle(0);
        // A null container fails the listener with that message.
        assertEquals("[show UC_AD, close, failed splash container is null.]", heard.toString());
    }

    @Test
    public void offlineOrGatedShowsDoNothingOrFailTheirListener() {
        manager.showBanner(activity, Gravity.TOP, "menu"); // not an ad event of the rule
        // menu is no rule event, so the splash listener fails with not allowed.
        manager.showSplashAd(activity, null, new FrameLayout(activity), 0, "menu", new Heard());
        manager.showNativeAd(activity, null, EVENT, new Heard()); // UC has no native or exit ads
        manager.showExitAd(activity, EVENT, new Heard());
        manager.showNativeIconAd(activity, EVENT, false, 0, 0, 1, 1, new Heard()); // not in the config
        idle(0);
        assertEquals("", reports(AdType.BANNER));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.showBanner(activity, Gravity.TOP, EVENT);
        manager.showInterstitialAd(activity, EVENT, true);
        manager.showSplashAd(activity, null, new FrameLayout(activity), 0, EVENT, new Heard());
        // Offline, native fails with the network message rather than no such ad, so the network is
        // checked first.
        manager.showNativeAd(activity, null, EVENT, new Heard());
        idle(1000);
        // Banner and interstitial shows stay silent while offline.
        assertEquals("", reports(AdType.BANNER) + reports(AdType.INTERSTITIAL));
        assertEquals("[failed splash ad is not allowed., failed the UC ad channel has no such ad., "
                + "failed the UC ad channel has no such ad., failed native icon ad is not allowed., failed network is unavailable,can't show splash ad., "
                + "failed network is unavailable,can't show native ad.]", heard.toString());
    }

    /**
     * A single listener for every interface the show calls take, recording the ad events in heard
     * in order; the platform callbacks are ignored.
     */
    private class Heard implements ISplashAdListener, INativeAdListener, INativeIconAdListener, IExitAdListener,
            AresInitListener {
        @Override
        public void onAdFailed(String msg) {
            heard.add("failed " + msg);
        }

        @Override
        public void onAdClick() {
            heard.add("click");
        }

        @Override
        public void onAdShow(AdChannel channel) {
            heard.add("show " + channel);
        }

        @Override
        public void onAdClose() {
            heard.add("close");
        }

        @Override
        public void onInitResult(int resultCode, String message) {
        }

        @Override
        public void onLoginResult(int resultCode, AresToken aresToken) {
        }

        @Override
        public void onSwitchAccount(AresToken aresToken) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onPayResult(int resultCode, String message) {
        }
    }
}
