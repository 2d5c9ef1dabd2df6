/*
 * Drives AppActivity under Robolectric from a command list in the "start" system property. It
 * splits the property into tokens, primes GameServer's ad settings from the ad commands among
 * them, builds the activity, then runs each command against AresPlatformIter, the ad manager or
 * the activity controller. After every step, settle() lets network answers and posted work
 * complete. The servers are stopped in finally even when a command throws.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.manager.AdManager;
import servers.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import servers.LogServer;

/**
 * The start: runs the game's activity under Robolectric as the device and the C++ game would. It
 * starts the stand-in servers, registers device storage, builds AppActivity through
 * create/start/resume, then makes the game's calls given in the "start" property, printing the log
 * (with what AppActivity received) as it goes. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Commands whose following token is an ad event, both for collecting the events up front and
	 * for their own argument.
	 */
	private static final List<String> AD_COMMANDS = List.of("canshowad", "banner", "interstitial", "video");

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		List<String> args = new ArrayList<String>();
		// A token is either a double-quoted run, which may hold spaces, or a run of non-space
		// characters. For example, banner "main menu" yields banner and main menu, with the quotes
		// dropped.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(System.getProperty("start", ""));
		while (m.find()) {
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		// The game server's ad settings for this run: banner, interstitial and video, on the ad events named.
		List<String> events = new ArrayList<String>();
		// i + 1 < size keeps the lookahead in range. For canshowad v1 video v2 the events are v1
		// and v2. A trailing ad command with no event adds nothing, and an event token that equals
		// an ad command name also takes the token after it.
		for (int i = 0; i + 1 < args.size(); i++) {
			if (AD_COMMANDS.contains(args.get(i))) {
				events.add(args.get(i + 1));
			}
		}
		LogServer.start();
		GameServer.start();
		GameServer.setAdSettings("/ad/config", JSON.parseObject("{\"types\":[\"BANNER\",\"INTERSTITIAL\",\"VIDEO\"]}"));
		GameServer.setAdSettings("/ad/rule", new JSONObject().fluentPut("events", events));
		GameServer.setAdSettings("/ad/params", JSON.parseObject(
				"{\"adGuide\":true,\"invokeInterstitial\":true,\"whitelist\":true,\"rateEntry\":true}"));
		try {
			ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
			// Registered before setup(), which runs create, start and resume, so those callbacks
			// already find storage stats for the files directory.
			ShadowStatFs.registerStats(controller.get().getFilesDir(), 100000, 100000, 100000);
			AppActivity activity = controller.setup().get();
			settle();
			for (int i = 0; i < args.size(); i++) {
				String command = args.get(i);
				System.out.println("> " + command);
				// Fetched again for each command because it may appear only once init completes.
				// Only the banner, interstitial, video and close commands dereference it, so a
				// null breaks just those.
				AdManager ads = AresAdSdk.getInstance().getAdManager();
				switch (command) {
				case "buy":
					// Consumes the next four tokens as ordered arguments, parsing the last as an
					// int. Too few tokens throw and end the run, while finally still stops the
					// servers.
					AresPlatformIter.buyPurchaseItem(activity, args.get(++i), args.get(++i), args.get(++i),
							Integer.parseInt(args.get(++i)));
					break;
				case "checkpay":
					AresPlatformIter.CheckPlatformPay(activity);
					break;
				case "canshowad":
					System.out.println("canShowAd: " + AresPlatformIter.canShowAd(activity, args.get(++i)));
					break;
				case "adtip":
					System.out.println("showAdTip: " + AresPlatformIter.showAdTip(activity));
					break;
				case "rate":
					System.out.println("isShowRateEntery: " + AresPlatformIter.isShowRateEntery());
					break;
				case "channel":
					System.out.println("channel: " + AresPlatformIter.getChangleName());
					break;
				case "banner":
					ads.showBanner(activity, Gravity.BOTTOM, args.get(++i));
					break;
				case "interstitial":
					ads.showInterstitialAd(activity, args.get(++i), false);
					break;
				case "video":
					ads.showVideoAd(activity, args.get(++i));
					break;
				case "close":
					ads.closeAd(AdType.BANNER);
					break;
				case "pause":
					controller.pause();
					break;
				case "resume":
					controller.resume();
					break;
				case "back":
					activity.onBackPressed();
					break;
				case "yes":
					// Presses the positive button of the newest dialog, such as the exit dialog
					// opened by back. With no showing dialog it does nothing.
					AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
					if (dialog != null && dialog.isShowing()) {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					}
					break;
				default:
					System.out.println("unknown command: " + command);
				}
				// Settling after each command lets its asynchronous answers print before the next
				// command's marker line.
				settle();
			}
			System.out.println("activity finishing: " + activity.isFinishing());
			// Runs the rest of the lifecycle so AppActivity forwards pause, stop and destroy to
			// the platform.
			controller.pause().stop().destroy();
		} finally {
			GameServer.stop();
			LogServer.stop();
		}
	}

	/** Lets answers arrive and posted work run: one second, ten on the main looper's clock. */
	private static void settle() throws InterruptedException {
		// Each round first sleeps in real time, so background threads can post results. It then
		// idles the main looper, running what they posted plus delayed work up to 200 ms ahead.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}
	}
}
