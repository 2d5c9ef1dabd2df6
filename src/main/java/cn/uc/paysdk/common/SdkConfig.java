package cn.uc.paysdk.common;

import android.content.Context;

/**
 * The pay SDK's shared settings and state.
 */
public class SdkConfig {

    /** The application context, for logs and device info. */
    public static Context appContext;
    /** The game id given to init. */
    public static String gameId;
    /** The pay engine version. */
    public static String version;
    public static String UTDID;
    /** 1: logs carry the game id. */
    public static int GAME_ID_SWITCH;
    public static boolean LOG_ENABLED = true;
    public static boolean debugMode = false;
    /** Reads the test key asset instead of the pay key asset. */
    public static boolean TEST_MODE = false;
}
