package com.zeus.sdk.plugin;

import android.content.Context;

import com.zeus.sdk.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel plugins installed in this build, by channel id. This build ships none.
 */
public class PluginManager {
    private static final String TAG = PluginManager.class.getName();
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final PluginManager INSTANCE = new PluginManager();
    /**
     * Nothing in this class adds entries, so init logs an empty map.
     */
    private final Map<Integer, String> channels = new HashMap<>();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        LogUtils.d(TAG, "channel plugins:" + channels);
    }

    /**
     * Returns the live map, not a copy; a caller's change is seen by every later caller.
     */
    public Map<Integer, String> getChannels() {
        return channels;
    }
}
