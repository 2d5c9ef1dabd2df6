/*
 * Runs the cocos2d-x AppActivity under Robolectric, with a local GameServer serving the ad config
 * and params, and checks the static AresPlatformIter calls the game makes. The first test builds
 * the activity into a static controller that every later test reuses. Init results and orders made
 * earlier therefore carry over into later tests. Answers meant for the game side are read from the
 * log under the tag "AppActivity", and await pumps the main looper until a condition holds.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.base.AresPlatform;
import servers.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * AresPlatformIter's jobs through the game's activity. The UC game SDK's init cannot be undone, so
 * this class runs in its own sandbox (the extra, empty instrumented package gives it one) and its
 * tests in name order on the activity that the first one starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "own.sandbox.glue")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppActivityTest {

	private static ActivityController<AppActivity> controller;

	@BeforeClass
	public static void servers() throws Exception {
		GameServer.start();
		// VIDEO is the only ad type. The params set adGuide on and rateEntry off, which test d
		// reads back through showAdTip and isShowRateEntery.
		GameServer.setAdSettings("/ad/config", JSON.parseObject("{\"types\":[\"VIDEO\"]}"));
		GameServer.setAdSettings("/ad/params", JSON.parseObject("{\"adGuide\":true,\"rateEntry\":false}"));
	}

	@AfterClass
	public static void stopServers() {
		GameServer.stop();
	}

	/** The lines the activity logged for the game side. */
	private static List<String> received() {
		// Collects the messages logged under "AppActivity", in the order they were logged.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
		// posted callbacks run. The final assert turns a timeout into a test failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static AppActivity activity() {
		// The activity is built once. Setup runs create through resume, so the first call also
		// starts the platform's init.
		if (controller == null) {
			controller = Robolectric.buildActivity(AppActivity.class).setup();
		}
		return controller.get();
	}

	@Test
	public void a_createInitsThePlatform() throws Exception {
		activity();
		// The init result is logged under "MainActivity", and code 1 means init succeeded.
		await(() -> ShadowLog.getLogsForTag("MainActivity").stream()
				.anyMatch(l -> l.msg.startsWith("init result.code:1;")));
	}

	@Test
	public void b_purchaseResultsReachTheGameByCode() throws Exception {
		AresPlatformIter.buyPurchaseItem(activity(), "gem_60", "60 gems", "a bag", 6);
		await(() -> received().contains("_buyPurchaseItemComplete result=1 productId=gem_60"));

		// The listener field is private, so it is read by reflection. This lets pay codes be fed
		// straight to the object AresPlatform calls, with no real payment.
		Field field = AresPlatform.class.getDeclaredField("listener");
		field.setAccessible(true);
		AresInitListener listener = (AresInitListener) field.get(AresPlatform.getInstance());
		// Clearing the log leaves only the lines from these four calls. No await follows, so the
		// calls log synchronously.
		ShadowLog.clear();
		for (int code : new int[] { 10, 33, 34, 12 }) {
			listener.onPayResult(code, "msg");
		}
		List<String> expected = new ArrayList<String>();
		expected.add("_buyPurchaseItemComplete result=0 productId=gem_60");
		expected.add("_buyPurchaseItemComplete result=2 productId=gem_60");
		expected.add("_buyPurchaseItemComplete result=1 productId=gem_60");
		// Four codes give three lines, so one of them reaches the game as no line at all. Every
		// line keeps the productId gem_60 from the purchase above.
		assertEquals(expected, received());
	}

	@Test
	public void c_orderRecoveryReachesCheckPayReward() throws Exception {
		ShadowLog.clear();
		AresPlatformIter.CheckPlatformPay(activity());
		await(() -> received().contains("checkPayReward result=1 msg=order not delivered"));

		// The "ares_orders" preferences hold the pending orders by id. Marking every one of them
		// paid on the server lets the next check deliver gem_60 with result 0.
		for (String orderId : activity().getSharedPreferences("ares_orders", 0).getAll().keySet()) {
			GameServer.markPaid(orderId);
		}
		AresPlatformIter.CheckPlatformPay(activity());
		await(() -> received().contains("checkPayReward result=0 msg=gem_60"));
	}

	@Test
	public void d_adAnswersAndChannel() throws Exception {
		// canShowAd is polled because it only turns true once the ad config from the server has
		// been loaded.
		await(() -> AresPlatformIter.canShowAd(activity(), "level_end"));
		assertTrue(AresPlatformIter.showAdTip(activity()));
		assertFalse(AresPlatformIter.isShowRateEntery());
		assertEquals("test", AresPlatformIter.getChangleName());
	}

	@Test
	public void e_backShowsTheExitDialogAndYesFinishes() throws Exception {
		// Back must show a dialog without finishing the activity. Only the dialog's positive
		// button finishes it.
		activity().onBackPressed();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity().isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity().isFinishing());
	}
}
