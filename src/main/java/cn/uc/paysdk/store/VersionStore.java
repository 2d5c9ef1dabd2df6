/*
 * Static accessors over one private SharedPreferences file that holds a resource path plus a head
 * hash and a tail hash per module key. Every read returns the empty string when nothing is stored.
 * Every write uses commit, so the value is on disk before the call returns.
 */
package cn.uc.paysdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.SdkConfig;

/**
 * Persistent plugin version facts (resource path, odex head and tail hashes).
 */
public class VersionStore {

	private static final String PREFS_NAME = "ucpaysdk_version";
	private static final String REX_PATH = "rex_path";
	private static final String PREFIX_HASH = "prefix_hash_";
	private static final String SUFFIX_HASH = "suffix_hash_";

	private VersionStore() {
	}

	/**
	 * Looked up on every call. SdkConfig.context must be set before first use, or this throws a
	 * NullPointerException.
	 */
	private static SharedPreferences prefs() {
		return SdkConfig.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getRexPath() {
		return prefs().getString(REX_PATH, "");
	}

	public static void setRexPath(String path) {
		prefs().edit().putString(REX_PATH, path).commit();
	}

	/**
	 * The key is the prefix plus the module name, so module "pay" reads "prefix_hash_pay".
	 */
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
	 * Drops everything after an upgrade swapped the SDK folder.
	 */
	public static void clear() {
		// Removes every key in the file, including the rex path, and writes synchronously.
		prefs().edit().clear().commit();
	}
}
