package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.common.utils2.KeyLoader;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * The pay SDK's shared settings and state.
 */
public class SdkConfig {

    /** The application context, for logs and device info. */
    public static Context appContext;
    /** The host activity given to init or js pay (ModuleLoader.prepare); the plugin loader and SDKActivity read it. */
    public static Context context;
    /** The activity of the last pay; exit reaches the plugin only after a pay. */
    public static Activity activity;
    /** The game id given to init. */
    public static String gameId;
    /** The pay engine version. */
    public static String version;
    public static String UTDID;
    /** 1: logs carry the game id. */
    public static int GAME_ID_SWITCH;
    public static boolean LOG_ENABLED = true;
    public static boolean debugMode = false;
    /** Debug switch from the game's init extras ("outer_debug_mode"). */
    public static boolean outerDebugMode = false;
    /** AppInfoHelper key of the init trace value. */
    public static String storeKey = "init_trace";
    /** Extra of the loader's log events. */
    public static String logExtra = "";
    /** Extra of the entry.xml release and parse errors. */
    public static final String ERROR_XML_PARSE = "entry_xml";
    /** Reads the test key asset instead of the pay key asset. */
    public static boolean TEST_MODE = false;

    /**
     * Checks the pay configuration: the pay keys must load through KeyLoader.
     *
     * @return null when the keys loaded, else the error for the game's listener
     */
    public static SDKError checkConfig(Activity activity, Bundle data) {
        // Array slots let the anonymous callback set flags: index 0 is the private key, 1 the
        // public key.
        final boolean[] keys = new boolean[2];
        try {
            // The flags are read as soon as loadKeys returns, so only callbacks made during the
            // call count.
            KeyLoader.loadKeys(activity, new KeyLoader.KeyCallback() {
                @Override
                public void onPrivateKey(String key) {
                    keys[0] = true;
                }

                @Override
                public void onPublicKey(String key) {
                    keys[1] = true;
                }
            });
        } catch (Exception e) {
            // A loading exception becomes an error carrying its message instead of being thrown
            // on.
            return new SDKError("key is error:" + e.getMessage());
        }
        // Both keys must arrive; if either is missing, the plain error is returned.
        return keys[0] && keys[1] ? null : new SDKError("key is error");
    }
}
