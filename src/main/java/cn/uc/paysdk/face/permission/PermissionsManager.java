/*
 * Keeps permission grant results in a process-wide singleton map and logs each one in debug mode.
 * A newer result for a permission overwrites the earlier one. The update method is synchronized,
 * so concurrent calls do not interleave their writes.
 */
package cn.uc.paysdk.face.permission;

import java.util.HashMap;
import java.util.Map;

import cn.uc.paysdk.files.SdkLogger;

/**
 * Permission results<br>
 * 
 * Keeps the latest grant result of each permission the host passes on.
 */
public class PermissionsManager {

	private static final String TAG = "PermissionsManager";

	private static final PermissionsManager sInstance = new PermissionsManager();

	private final Map<String, Integer> grants = new HashMap<String, Integer>();

	private PermissionsManager() {
	}

	public static PermissionsManager getInstance() {
		return sInstance;
	}

	/**
	 * Permission request results arrived.
	 */
	public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
		// When either array is null, the whole notification is ignored.
		if (permissions == null || grantResults == null) {
			return;
		}
		// Pairs the two arrays by index and stops at the shorter one, so a permission without a
		// result is left out.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			grants.put(permissions[i], grantResults[i]);
			SdkLogger.debug(TAG, permissions[i] + "=" + grantResults[i]);
		}
	}
}
