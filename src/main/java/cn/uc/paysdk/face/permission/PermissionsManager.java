package cn.uc.paysdk.face.permission;

import java.util.HashMap;
import java.util.Map;

import cn.uc.paysdk.files.SdkLogger;

/**
 * 权限结果管理<br>
 * 
 * 记录宿主转发来的每个权限的最新授权结果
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
	 * 权限申请结果变化
	 */
	public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
		if (permissions == null || grantResults == null) {
			return;
		}
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			grants.put(permissions[i], grantResults[i]);
			SdkLogger.debug(TAG, permissions[i] + "=" + grantResults[i]);
		}
	}
}
