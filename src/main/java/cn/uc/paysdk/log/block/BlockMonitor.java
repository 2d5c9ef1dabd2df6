/*
 * Detects main-thread stalls by sampling. A background thread records the main thread's stack
 * about every 1.5 seconds into a bounded list. A receiver listens for a broadcast carrying block
 * start and finish times and looks up a sample taken inside that window. If that sample's stack
 * contains the SDK's package prefix, the stall is logged through ModuleLog.logBlock with its
 * duration, top activity and stack. The receiver is registered in the constructor, before the
 * thread starts, and release stops sampling and unregisters it.
 */
package cn.uc.paysdk.log.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils2.PackageUtils;
import cn.uc.paysdk.log.ModuleLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 卡顿监控
 */
public class BlockMonitor extends Thread {

    /**
     * At 1.5 s per sample, 64 samples keep roughly 96 seconds of history.
     */
    private static final int MAX_RECORDS = 64;    //采样记录最大数目
    private Context context;
    /**
     * Volatile so that release, called on another thread, stops the sampling loop.
     */
    private volatile boolean stopped = false;
    private long lastSampleTime = 0;
    private CopyOnWriteArrayList<BlockRecord> records = new CopyOnWriteArrayList<BlockRecord>();
    private BroadcastReceiver receiver;

    @SuppressWarnings("ConstantConditions")
    public BlockMonitor(Context context) {
        super();

        this.context = context;
        BroadcastHub manager = BroadcastHub.getInstance(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Missing extras default to 0.
                    long endTime = intent.getLongExtra("block_finish_time", 0);
                    long startTime = intent.getLongExtra("block_happen_time", 0);
                    BlockRecord info = findRecord(endTime, startTime);
                    if (info != null && !TextUtils.isEmpty(info.stack)) {
                        // Only stalls whose sampled stack contains the SDK's own package prefix
                        // are reported.
                        if (info.stack.contains("cn.uc.paysdk")) {

                            // E.g. start 10,000 ms and finish 12,500 ms give a duration of 2,500
                            // ms.
                            long duration = endTime - startTime;
                            String topActivity = PackageUtils.getTopActivity(BlockMonitor.this.context);
                            ModuleLog.logBlock(topActivity, duration, info.stack, true, SdkConfig.gameId);
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        manager.register(receiver, new IntentFilter("com.ninegame.apmsdk.log.blockcanary"));
    }

    @Override
    public void run() {
        super.run();
        // The loop does not sleep; it polls continuously and takes a sample only once more than
        // 1500 ms have passed since the last one.
        while (!stopped) {
            try {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastSampleTime > 1500L) {
                    lastSampleTime = System.currentTimeMillis();
                    BlockRecord info = new BlockRecord();
                    info.time = lastSampleTime;
                    info.stack = formatStack(Looper.getMainLooper().getThread().getStackTrace());
                    records.add(info);
                }
                // Removing index 0 drops the oldest sample, so the list stays at 64 after each
                // pass.
                if (records.size() > MAX_RECORDS) {
                    records.remove(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private BlockRecord findRecord(long endTime, long startTime) {
        // The first sample in list order inside the inclusive window is returned, which is the
        // oldest match. Iterating the CopyOnWriteArrayList works on a snapshot, so concurrent adds
        // do not disturb it.
        synchronized (this) {
            for (BlockRecord info : records) {
                if (info.time >= startTime && info.time <= endTime) {
                    return info;
                }
            }
        }
        return null;

    }

    private String formatStack(StackTraceElement[] elements) {
        StringBuilder result = new StringBuilder();
        if (elements != null && elements.length > 0) {
            for (int i = 0; i < elements.length; i++) {
                // Each frame is prefixed with "<br>at ", giving one HTML-style line break per
                // frame.
                result.append("<br>");
                result.append("at ").append(elements[i].toString());
            }
        }
        return result.toString();
    }

    public void release() {
        try {
            // Setting the flag ends the loop after its current pass; the thread is neither
            // interrupted nor joined.
            stopped = true;
            BroadcastHub.getInstance(context).unregister(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
