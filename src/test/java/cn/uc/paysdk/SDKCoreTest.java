/*
 * Tests SDKCore's entry points under Robolectric. It covers initSDK's required extras and its key
 * check, and the plugin load behind that check: core jar release, entry.xml repair, storage, and
 * service start. It also covers pay's checks and its SDKActivity flow, exit after a pay, jsPay's
 * parameter mapping, and how SDKActivity forwards lifecycle and WeChat results. Each test starts
 * with DexLoader destroyed and SdkConfig.activity null, and ends with CoreDispatcher's paid switch
 * cleared, so state does not leak between tests.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.files.ModuleLoader;
import cn.uc.paysdk.service.SDKService;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {

    /** Records the one answer a job gives its listener. */
    static class Answer implements SDKCallbackListener {
        /**
         * Boxed so that null means onSuccessful never ran. Tests check code and error together to
         * tell success, failure and no answer apart.
         */
        Integer code;
        SDKError error;

        @Override
        public void onSuccessful(int resultCode, Response response) {
            code = resultCode;
        }

        @Override
        public void onErrorResponse(SDKError e) {
            error = e;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // Unloads plugins left by an earlier test, so each test loads them itself.
        DexLoader.destroy();
        SdkConfig.activity = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The paid switch is static, so it is reset even when a test fails after setting it.
        CoreDispatcher.setPaid(false);
    }

    private static Intent extras(String... kv) {
        Intent intent = new Intent();
        // Takes alternating keys and values. An odd count would index past the end.
        for (int i = 0; i < kv.length; i += 2) {
            intent.putExtra(kv[i], kv[i + 1]);
        }
        return intent;
    }

    private static Intent initIntent() {
        // The four extras mode 0 requires. Without integration_mode, initSDK passes the extra
        // check and reaches the key check.
        return extras("channel_id", "2", "game_id", "9", "user_id", "u1", "game_sdk_ver", "1.0");
    }

    private static Intent payIntent() {
        return extras("product_name", "gem", "order_amount", "6.00", "app_name", "game", "game_id", "9");
    }

    private void registerStorage() {
        // Registers ample free space for the files directory, which the plugin load needs.
        ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 100000, 100000);
    }

    /** Loads the plugins from behind the key check, as initSDK's worker thread does. */
    private Answer loadPlugins() {
        registerStorage();
        Intent intent = initIntent();
        // prepare must return 0 first. checkUpgrade is then called directly, bypassing the key
        // check that initSDK stops at.
        assertEquals(0, ModuleLoader.prepare(activity, intent.getExtras()));
        Answer answer = new Answer();
        SDKCore.checkUpgrade(activity, intent.getExtras(), false, answer);
        return answer;
    }

    @Test
    public void initRequiresEveryExtraOfItsIntegrationMode() throws Exception {
        // Each row holds a mode value followed by the extras that mode requires.
        String[][] modes = {
                {"0", "channel_id", "game_id", "user_id", "game_sdk_ver"},
                {"1", "gui_style", "channel_id", "game_id", "game_sdk_ver"}};
        for (String[] mode : modes) {
            // Leaves out one extra at a time, so each extra alone must give error 4096. The
            // assertion message names the mode and the missing key.
            for (int missing = 1; missing < mode.length; missing++) {
                Intent intent = extras("integration_mode", mode[0]);
                for (int i = 1; i < mode.length; i++) {
                    if (i != missing) {
                        intent.putExtra(mode[i], "v");
                    }
                }
                Answer answer = new Answer();
                SDKCore.initSDK(activity, intent, answer);
                assertEquals(mode[0] + "/" + mode[missing], 4096, answer.error.getCode());
            }
        }
    }

    @Test
    public void initWithAllExtrasStopsAtTheKeyCheck() throws Exception {
        registerStorage();
        Answer answer = new Answer();
        SDKCore.initSDK(activity, initIntent(), answer);
        // The key check fails synchronously, so the error is set as soon as initSDK returns.
        assertTrue(answer.error.getMessage().startsWith("key is error"));
        // The sleep gives any worker thread time to act. The checks after it show that nothing ran
        // past the key check: no success code, no service start and no core jar.
        Thread.sleep(200);
        assertNull(answer.code);
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(!new File(activity.getFilesDir(), "UCPaySDK/jars/core.jar").exists());
    }

    @Test
    public void behindTheKeyCheckPluginsLoadAndInitStartsTheService() {
        Answer answer = loadPlugins();
        assertNull(answer.error);
        assertEquals(Integer.valueOf(0), answer.code);
        assertTrue(new File(activity.getFilesDir(), "UCPaySDK/jars/core.jar").exists());
        // SDKService is the first service the load starts.
        assertEquals(SDKService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aReleasedEntryXmlNamingAMissingEntryIsReleasedAgain() throws Exception {
        File xml = new File(activity.getFilesDir(), "UCPaySDK/jars/entry.xml");
        xml.getParentFile().mkdirs();
        java.io.FileWriter w = new java.io.FileWriter(xml);
        // A released entry.xml whose InitSdk entry names an entry that does not exist.
        w.write("<project ve=\"5.2.1.9\"><jarApi name=\"InitSdk\" entry=\"gone\"/></project>");
        w.close();
        Answer answer = loadPlugins();
        assertEquals(Integer.valueOf(0), answer.code);
        // The load rewrites it to name CoreDispatcher and still answers 0.
        assertTrue(new String(java.nio.file.Files.readAllBytes(xml.toPath())).contains("CoreDispatcher"));
    }

    @Test
    public void aCoreWithoutAnInitDispatcherEndsInTheListenersError() throws Exception {
        loadPlugins();
        // Unloaded so the second loadPlugins loads again from the files on disk.
        DexLoader.destroy();
        java.nio.file.Path xml = new File(activity.getFilesDir(), "UCPaySDK/jars/entry.xml").toPath();
        String text = new String(java.nio.file.Files.readAllBytes(xml), "UTF-8");
        // Drops the InitSdk line from the released entry.xml, leaving the core with no init
        // dispatcher.
        java.nio.file.Files.write(xml, text.replace("<jarApi name=\"InitSdk\" entry=\"core\"/>", "").getBytes("UTF-8"));
        Answer answer = loadPlugins();
        assertNotNull(answer.error);
        assertNull(answer.code);
    }

    @Test
    public void tooLittleStorageEndsInTheListenersError() {
        // No storage stats are registered and the bundle is empty. prepare's result goes
        // unchecked, yet checkUpgrade still answers with an error and starts no service.
        ModuleLoader.prepare(activity, new Bundle());
        Answer answer = new Answer();
        SDKCore.checkUpgrade(activity, new Bundle(), false, answer);
        assertNotNull(answer.error);
        assertNull(answer.code);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void payChecksItsExtrasThenThePlugin() throws Exception {
        Answer answer = new Answer();
        Intent intent = payIntent();
        // Without order_amount, pay fails the extra check with 4096. With every extra but no
        // loaded plugin it fails with 4097, so extras are checked first.
        intent.removeExtra("order_amount");
        SDKCore.pay(activity, intent, answer);
        assertEquals(4096, answer.error.getCode());

        answer = new Answer();
        SDKCore.pay(activity, payIntent(), answer);
        assertEquals(4097, answer.error.getCode());
    }

    private SDKActivity payThroughPlugin(Answer answer) throws Exception {
        SDKCore.pay(activity, payIntent(), answer);
        // pay opens SDKActivity with a data bundle whose from value names CoreDispatcher's entry,
        // and the listener gets no answer before the page runs.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(CoreDispatcher.ENTRY_NAME, opened.getBundleExtra("data").getString("from"));
        assertNull("no answer before the pay page", answer.error);
        // Only create() is run. In the pay test below, that alone makes the page answer the
        // listener and finish.
        return Robolectric.buildActivity(SDKActivity.class, opened).create().get();
    }

    @Test
    public void payOpensSdkActivityAndEndsUnpaidUnlessTheTestPays() throws Exception {
        loadPlugins();
        Answer answer = new Answer();
        SDKActivity page = payThroughPlugin(answer);
        // Unpaid, the page finishes and the listener gets CoreDispatcher.UNPAID as an error, with
        // no success code.
        assertTrue(page.isFinishing());
        assertEquals(CoreDispatcher.UNPAID, answer.error.getCode());
        assertNull(answer.code);

        // With the paid switch on, the same flow answers code 0 instead.
        CoreDispatcher.setPaid(true);
        answer = new Answer();
        payThroughPlugin(answer);
        assertEquals(Integer.valueOf(0), answer.code);
        assertNull(answer.error);
    }

    @Test
    public void exitStopsTheServiceOnlyAfterAPay() throws Exception {
        loadPlugins();
        // Before any pay, exitSDK stops no service. After one pay through the plugin, it stops
        // SDKService.
        SDKCore.exitSDK(activity);
        assertNull(shadowOf(activity).getNextStoppedService());
        payThroughPlugin(new Answer());
        SDKCore.exitSDK(activity);
        assertEquals(SDKService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void jsPayMapsItsParamsOntoTheIntent() throws Exception {
        Intent intent = extras("app_name", "game", "channel_id", "2", "game_sdk_ver", "1.0");
        Answer answer = new Answer();
        // The keys are renamed onto the intent: order_id becomes cp_order_id, prd_name becomes
        // product_name and order_amt becomes order_amount. %20 is decoded to a space, and the
        // trailing "bad" with no = does not stop the mapping.
        SDKCore.jsPay(activity, "game_id=9&order_id=o1&user_id=u1&prd_name=gem%20pack&order_amt=6.00"
                + "&notify_url=n&attach_info=a&bad", intent, answer);
        assertEquals("9", intent.getStringExtra("game_id"));
        assertEquals("o1", intent.getStringExtra("cp_order_id"));
        assertEquals("u1", intent.getStringExtra("user_id"));
        assertEquals("gem pack", intent.getStringExtra("product_name"));
        assertEquals("6.00", intent.getStringExtra("order_amount"));
        assertEquals("n", intent.getStringExtra("notify_url"));
        assertEquals("a", intent.getStringExtra("attach_info"));
        // every extra is there, so the job stops at the key check
        assertTrue(answer.error.getMessage().startsWith("key is error"));
    }

    @Test
    public void sdkActivityForwardsLifecycleAndTheWeChatResult() {
        Bundle data = new Bundle();
        data.putString("from", "none");
        Intent intent = new Intent(activity, SDKActivity.class).putExtra("data", data);
        org.robolectric.android.controller.ActivityController<SDKActivity> controller =
                Robolectric.buildActivity(SDKActivity.class, intent).create();
        SDKActivity page = controller.get();
        final List<Integer> codes = new ArrayList<Integer>();
        // Records each code SDKActivity passes to its listener. The returned true is the
        // listener's reply.
        page.setListener(new CallbackListener<Boolean, Bundle>() {
            @Override
            public Boolean callback(int code, Bundle d) {
                codes.add(code);
                return true;
            }
        });
        // The expected list below fixes both the codes and their order across start, resume,
        // pause, back press, permission result, finish and destroy.
        controller.start().resume().pause();
        page.onBackPressed();
        page.onRequestPermissionsResult(1, new String[] {"CAMERA"}, new int[] {0});
        page.finish();
        controller.destroy();
        assertEquals(java.util.Arrays.asList(9, 10, 14, 15, 6, 2), codes);

        // A result with no respCode sends no broadcast. Only the second result, with respCode 0,
        // sends one, so exactly one is expected.
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("errorCode", "e"));
        page.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("respCode", "0").putExtra("errorCode", "e").putExtra("respMsg", "ok"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(SDKActivity.WX_PAY_BROADCAST, sent.get(0).getAction());
        // The broadcast is limited to the app's own package.
        assertEquals(activity.getPackageName(), sent.get(0).getPackage());
        assertEquals("0", sent.get(0).getStringExtra(SDKActivity.WECHAT_ERRCODE_KEY));
        // The error string joins errorCode and respMsg with a colon, so e and ok give "e:ok".
        assertEquals("e:ok", sent.get(0).getStringExtra(SDKActivity.WECHAT_ERRSTR_KEY));
    }
}
