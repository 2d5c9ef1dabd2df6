/*
 * Keeps one registration helper per application context and registers or unregisters broadcast
 * receivers on that context. getInstance first reduces any context it is given to the application
 * context, so a passed activity is never held.
 */
package cn.uc.paysdk.log.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers the monitor's receivers on the application context (app-internal broadcasts).
 */
public class BroadcastHub {

    private static BroadcastHub instance;
    private final Context context;

    private BroadcastHub(Context context) {
        this.context = context;
    }

    public static synchronized BroadcastHub getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity. A call that yields a different application context replaces the
        // cached hub, and receivers registered through the old hub stay on the old context.
        if (instance == null || instance.context != app) {
            instance = new BroadcastHub(app);
        }
        return instance;
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        // From API level 33 on, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of the
        // receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not registered on this context.
     */
    public void unregister(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
