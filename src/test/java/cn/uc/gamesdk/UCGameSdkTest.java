/*
 * Tests UCGameSdk against a Robolectric activity. Every public call fails with a set exception
 * before init. A first init with hidden assets reports failure through the registered receiver,
 * and a retry succeeds. Calls after init validate their params, then report events. A log saved
 * before init is uploaded to LogServer and its upload file is removed. Results arrive on the
 * Events queue, which next() polls with a timeout, so they are read in the order the SDK delivers
 * them.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.uc.gamesdk.core.UCSdkCore;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.param.SDKParams;
import servers.LogServer;

/**
 * UCGameSdk is a process-wide singleton whose init cannot be undone, so the tests run in name order:
 * the calls before init, then init, then the calls after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UCGameSdkTest.App.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UCGameSdkTest {

	/** The game's application; it can hide its assets, as when the SDK's files are missing. */
	public static class App extends Application {
		/**
		 * Static because the framework creates the App instance. A test sets it before initSdk and
		 * clears it before the retry.
		 */
		static boolean noAssets;

		@Override
		public AssetManager getAssets() {
			// A fresh AssetManager holds none of the app's assets, so the SDK finds none of its
			// files.
			return noAssets ? new AssetManager() : super.getAssets();
		}
	}

	/** A caller's receiver, as a game registers it. */
	static class Events extends SDKEventReceiver {
		/**
		 * Handlers may run on a thread other than the test's, so a blocking queue carries their
		 * results across.
		 */
		final BlockingQueue<String> got = new LinkedBlockingQueue<String>();

		@Subscribe(event = 1)
		void onInitSucc(String msg) {
			got.add("1 " + msg);
		}

		@Subscribe(event = 2)
		void onInitFailed(String msg) {
			got.add("2 " + msg);
		}

		@Subscribe(event = UCSdkCore.EVENT_LOGIN)
		void onLogin(String msg) {
			got.add("login");
		}

		@Subscribe(event = UCSdkCore.EVENT_PAY_UNPAID)
		void onPay(String msg) {
			got.add(msg);
		}

		@Subscribe(event = UCSdkCore.EVENT_SUBMIT)
		void onSubmit(String msg) {
			got.add(msg);
		}

		@Subscribe(event = UCSdkCore.EVENT_LOGOUT)
		void onLogout(String msg) {
			got.add(msg);
		}

		@Subscribe(event = UCSdkCore.EVENT_EXIT)
		void onExit(String msg) {
			got.add(msg);
		}

		@Subscribe(event = UCSdkCore.EVENT_EXECUTE)
		void onExecute(String msg) {
			got.add("execute " + msg);
		}

		String next() throws InterruptedException {
			// Returns null after ten seconds with no event, which then fails the assertEquals it
			// feeds.
			return got.poll(10, TimeUnit.SECONDS);
		}
	}

	private final UCGameSdk sdk = UCGameSdk.defaultSdk();
	/**
	 * setup() runs the activity through create, start and resume.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private interface Call {
		void run(Activity a, SDKParams p) throws Exception;
	}

	/**
	 * Every call shares the (Activity, SDKParams) shape, so method references fit Call and the
	 * tests loop over them.
	 */
	private final Call[] calls = { sdk::login, sdk::pay, sdk::submitRoleData, sdk::logout, sdk::exit, sdk::execute };

	/**
	 * Requires the exact class, not a subclass, and the exact message. If the call returns
	 * normally, fail() throws an AssertionError, which is an Error and so escapes the catch below.
	 */
	private static void assertThrows(Class<?> type, String msg, Call call, Activity a, SDKParams p) {
		try {
			call.run(a, p);
			fail("no " + type.getSimpleName());
		} catch (Exception e) {
			assertEquals(type, e.getClass());
			assertEquals(msg, e.getMessage());
		}
	}

	private static SDKParams params(String key, Object value) {
		// The cast selects the copy constructor with a null source, giving empty params, and put
		// adds the single entry.
		return new SDKParams((SDKParams) null).put(key, value);
	}

	@Test
	public void a_callsBeforeInitThrowInOrder() {
		for (Call call : calls) {
			// With a null activity the activity check fires for each call, and with an activity it
			// is the init check, so the activity is checked before the init state.
			assertThrows(AliLackActivityException.class, "activity\u4e3a\u7a7a", call, null, null);
			assertThrows(AliNotInitException.class, "\u672a\u521d\u59cb\u5316", call, activity, null);
		}
	}

	@Test
	public void b_missingListFailsThenRetryLoadsTheCore() throws Exception {
		Events events = new Events();
		sdk.registerSDKEventReceiver(events);
		// Hiding the assets makes this init fail, so the receiver gets event 2 with the failure
		// message.
		App.noAssets = true;
		sdk.initSdk(activity, null);
		assertEquals("2 \u521d\u59cb\u5316\u5931\u8d25", events.next());

		App.noAssets = false;
		// A failed init does not block another attempt. With the assets back it succeeds, and the
		// message carries the shell version.
		sdk.initSdk(activity, null);
		assertEquals("1 init ok, shell 7.0.0", events.next());
		// A successful init leaves the core jar extracted under the files directory.
		assertTrue(new File(activity.getFilesDir(), "ucgamesdk/ucsdk/ucsdk_core.jar").isFile());
		sdk.login(activity, null);
		assertEquals("login", events.next());
		// Unregistering keeps this receiver from collecting the next test's events.
		sdk.unregisterSDKEventReceiver(events);
	}

	@Test
	public void c_callsAfterInitCheckParamsThenReachTheCore() throws Exception {
		Events events = new Events();
		sdk.registerSDKEventReceiver(events);
		sdk.initSdk(activity, null);
		// Init on the already initialized singleton still reports event 1, but with a different
		// message than the loading init above.
		assertEquals("1 \u521d\u59cb\u5316\u6210\u529f", events.next());

		// Calls that need params refuse empty ones with an IllegalArgumentException carrying the
		// expected message.
		for (Call call : new Call[] { sdk::pay, sdk::submitRoleData, sdk::execute }) {
			assertThrows(IllegalArgumentException.class, "sdkParams\u4e0d\u80fd\u4e3a\u7a7a", call, activity,
					new SDKParams((SDKParams) null));
		}
		// An action value that is not a string, here the int 7, is refused as well.
		assertThrows(IllegalArgumentException.class, "action\u4e0d\u80fd\u4e3a\u7a7a", sdk::execute, activity,
				params("action", 7));

		// All five calls are made before any event is read, and the events are expected in call
		// order, so delivery keeps that order.
		sdk.pay(activity, params("cpOrderId", "o1"));
		sdk.submitRoleData(activity, params("roleId", "r1"));
		sdk.logout(activity, null);
		sdk.exit(activity, null);
		sdk.execute(activity, params("action", "share"));
		assertEquals("unpaid o1", events.next());
		assertEquals("role r1", events.next());
		assertEquals("logout", events.next());
		assertEquals("exit", events.next());
		assertEquals("execute share", events.next());

		sdk.unregisterSDKEventReceiver(events);
		// Once unregistered, the receiver gets nothing from this logout. poll() without a timeout
		// only checks what has already arrived.
		sdk.logout(activity, null);
		assertEquals(null, events.got.poll());
	}

	@Test
	public void d_savedLogReachesTheLogServerAndIsCleared() throws Exception {
		LogServer.start();
		try {
			// A line logged before init stands for a log kept from an earlier run, which initSdk
			// then uploads.
			SdkLog.init(activity, "7.0.0");
			SdkLog.getInstance().i("Test", "saved", "line from an earlier run");
			sdk.initSdk(activity, null);
			File upload = new File(activity.getFilesDir(), "ucgamesdk/log/sdk.log.upload");
			// Waits up to 100 × 50 ms = 5 s for the upload file to vanish, stopping as soon as it
			// does.
			for (int i = 0; i < 100 && upload.exists(); i++) {
				Thread.sleep(50);
			}
			assertFalse(upload.exists());
			// The first body LogServer received holds the tag, category and text joined by spaces.
			assertTrue(LogServer.received().get(0).contains("Test saved line from an earlier run"));
		} finally {
			// Stopped in finally, so a failed assertion does not leave the server running for
			// later tests.
			LogServer.stop();
		}
	}
}
