/*
 * Runs the module logger under Robolectric with a temp files folder. Each event is echoed to
 * logcat and written as a length-prefixed JSON entry into a file under shell_logs, and full files
 * are posted as JSON to a loopback server on port 8080. A file is deleted when the server accepts
 * it and kept otherwise. setUp points SdkConfig.appContext at the folder and registers free space
 * for it before reopening the log, and drain waits on the log executor before any check.
 */
package cn.uc.paysdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import cn.uc.paysdk.LoopbackServer;
import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.log.report.LogFileUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ModuleLogTest {
    // A folder without runs of 8 digits: the upload rename rewrites those anywhere in the path.
    private final File filesDir = new File(System.getProperty("java.io.tmpdir"), "paylog-test/files");
    private final File logDir = new File(filesDir, "shell_logs");
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // The folder sits under the system temp dir and outlives runs, so leftover files are
        // removed; listFiles gives null while the folder does not exist yet.
        File[] old = logDir.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        filesDir.mkdirs();
        // The logger sees only this folder: the external files folder is reported as absent.
        SdkConfig.appContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public File getFilesDir() { return filesDir; }
            @Override public File getExternalFilesDir(String type) { return null; }
        };
        // Without these stats the logger finds no storage and sends events over the network, as
        // the no-storage test shows by resetting them.
        ShadowStatFs.registerStats(filesDir, 100000, 100000, 100000);
        // ModuleLog keeps static state across the tests of this sandbox, so it is closed before
        // being opened again.
        ModuleLog.close();
        ModuleLog.open("shell_logs");
        // The test gives the logger no upload address, so the server takes the fixed port 8080.
        server = new LoopbackServer(8080);
    }

    @After
    public void tearDown() {
        ModuleLog.close();
        server.close();
    }

    private static void drain() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // A marker task for the log executor; the assert fails the test if it does not run
            // within 20 seconds.
            LogConfig.executor.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    private File sysLog() {
        // The file in which error and warning entries are looked for.
        return new File(logDir, LogFileUtil.buildLogFileName(1));
    }

    private static JSONObject firstEntry(File file) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Each entry is a 4-byte big-endian length followed by that many UTF-8 bytes of JSON;
            // comparing available with the length asserts that the file holds exactly one entry.
            int len = in.readInt();
            assertEquals(len, in.available());
            byte[] entry = new byte[len];
            in.readFully(entry);
            return new JSONObject(new String(entry, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void errorEventGivesLogcatLineAndLengthPrefixedEntry() throws Exception {
        ModuleLog.logError("init", "init.pay_png_error", "");
        drain();
        // The module name init gives both the logcat tag init_paysdk and the entry class
        // paysdk_init.
        assertEquals("init.pay_png_error", ShadowLog.getLogsForTag("init_paysdk").get(0).msg);
        JSONObject entry = firstEntry(sysLog());
        assertEquals("paysdk_init", entry.getString("class"));
        assertEquals("init.pay_png_error", entry.getString("msg"));
        assertEquals(4, entry.getInt("level"));
        assertTrue(entry.has("runtime"));
        // A single error causes no upload.
        assertEquals(0, server.bodies.size());
    }

    @Test
    public void acceptedFileIsUploadedAndDeletedOnOk() throws Exception {
        // Ten warnings lead to one upload here, and twenty lead to two in the next test.
        for (int i = 0; i < 10; i++) {
            ModuleLog.logWarning("init", "init.param_missing_" + i, "");
        }
        drain();
        assertEquals(1, server.await(1));
        assertEquals("log.pay-service.example", server.hosts.get(0));
        JSONObject sent = new JSONObject(server.bodies.get(0));
        assertEquals("1", sent.getString("type"));
        JSONArray data = new JSONArray(sent.getString("data"));
        assertEquals(10, data.length());
        assertEquals("init.param_missing_9", data.getJSONObject(9).getString("code"));
        // The uploaded file is removed once the server accepts it.
        assertEquals(0, logDir.list().length);

        // the next upload cannot reach the server: its file stays
        server.close();
        for (int i = 0; i < 10; i++) {
            ModuleLog.logWarning("init", "init.param_missing_" + i, "");
        }
        drain();
        assertEquals(1, logDir.list().length);
    }

    @Test
    public void uploadFileIsKeptOnFailOrNon200() throws Exception {
        // Both a 200 with the body fail and a 500, even with the body OK, keep their file.
        server.answer(200, "fail").answer(500, "OK");
        for (int i = 0; i < 20; i++) {
            ModuleLog.logWarning("init", "init.param_missing", "");
        }
        drain();
        assertEquals(2, server.await(2));
        String[] kept = logDir.list();
        assertEquals(2, kept.length);
        assertTrue(kept[0].contains(LogFileUtil.UPLOAD_SUFFIX) && kept[1].contains(LogFileUtil.UPLOAD_SUFFIX));
    }

    @Test
    public void withoutStorageTheEventGoesThroughTheNetworkAppender() throws Exception {
        ShadowStatFs.reset();
        ModuleLog.logWarning("init", "init.no_space", "");
        drain();
        assertEquals(1, server.await(1));
        JSONArray data = new JSONArray(new JSONObject(server.bodies.get(0)).getString("data"));
        assertEquals("init.no_space", data.getJSONObject(0).getString("code"));
        // With the storage stats reset nothing is written to the file; the event only goes over
        // the network.
        assertFalse(sysLog().exists());
    }

    @Test
    public void blockInPaySdkCodeIsRecordedAsAnr() throws Exception {
        long start = System.currentTimeMillis();
        Thread.sleep(3100); // the main thread blocks in cn.uc.paysdk code over two sampling periods
        long end = System.currentTimeMillis();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.ninegame.apmsdk.log.blockcanary")
                .putExtra("block_happen_time", start).putExtra("block_finish_time", end));
        // Delivers the broadcast, whose receiver records the block with its start and end times.
        ShadowLooper.idleMainLooper();
        // The entry is in the file built for 5; its message names this test class, where the main
        // thread was blocked, and its duration is end minus start.
        JSONObject entry = firstEntry(new File(logDir, LogFileUtil.buildLogFileName(5)));
        assertTrue(entry.getString("msg").contains("cn.uc.paysdk.log.ModuleLogTest"));
        assertEquals(end - start, entry.getLong("duration"));
        assertTrue(entry.getJSONObject("runtime").has("trace"));
    }
}
