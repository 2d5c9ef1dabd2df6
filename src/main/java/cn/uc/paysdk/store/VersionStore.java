package cn.uc.paysdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.SdkConfig;

/**
 * 插件版本相关信息的持久化存储(资源路径、odex头尾哈希)
 */
public class VersionStore {

	private static final String PREFS_NAME = "ucpaysdk_version";
	private static final String REX_PATH = "rex_path";
	private static final String PREFIX_HASH = "prefix_hash_";
	private static final String SUFFIX_HASH = "suffix_hash_";

	private VersionStore() {
	}

	private static SharedPreferences prefs() {
		return SdkConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getRexPath() {
		return prefs().getString(REX_PATH, "");
	}

	public static void setRexPath(String path) {
		prefs().edit().putString(REX_PATH, path).commit();
	}

	public static String getPrefixHash(String module) {
		return prefs().getString(PREFIX_HASH + module, "");
	}

	public static void savePrefixHash(String module, String hash) {
		prefs().edit().putString(PREFIX_HASH + module, hash).commit();
	}

	public static String getSuffixHash(String module) {
		return prefs().getString(SUFFIX_HASH + module, "");
	}

	public static void saveSuffixHash(String module, String hash) {
		prefs().edit().putString(SUFFIX_HASH + module, hash).commit();
	}

	/**
	 * 升级替换SDK文件夹后清除全部记录
	 */
	public static void clear() {
		prefs().edit().clear().commit();
	}
}
