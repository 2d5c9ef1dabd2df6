/*
 * Loads the core at runtime: reads the asset list, releases each listed file into the app's files
 * directory, joins their paths into one class path and creates the core's entry class through a
 * DexClassLoader. Any failure, including a release that reports false, yields null rather than an
 * exception.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.content.res.AssetManager;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.log.SdkLog;
import dalvik.system.DexClassLoader;

/**
 * Releases the core files listed in the assets' list file to files/ucgamesdk/ucsdk and loads the
 * core from them.
 */
class SdkLoaderImpl extends SdkLoader {

	private static final String TAG = SdkLoaderImpl.class.getSimpleName();
	/** The core's entry class in the released files. */
	private static final String CORE_CLASS = "cn.uc.gamesdk.core.UCSdkCore";

	@Override
	public ISdk createSdk(Application app) {
		try {
			AssetManager am = app.getAssets();
			Properties list = new Properties();
			try (InputStream is = am.open(LIB_DIR + File.separator + "list")) {
				list.load(is);
			}
			String path = app.getFilesDir() + File.separator + rootDir + File.separator + vendorDir;
			StringBuilder dexPath = new StringBuilder();
			// Only the list's keys are used, and they come from a Set, so the path order is not
			// fixed; names a and b give path/a:path/b, since pathSeparator is ':' on Android.
			for (String name : list.stringPropertyNames()) {
				if (!releaseAsset(am, LIB_DIR, path, name)) {
					return null;
				}
				if (dexPath.length() > 0) {
					dexPath.append(File.pathSeparator);
				}
				dexPath.append(path).append(File.separator).append(name);
			}
			DexClassLoader loader = new DexClassLoader(dexPath.toString(), app.getDir("dex", 0).getPath(), null,
					app.getClassLoader());
			return (ISdk) loader.loadClass(CORE_CLASS).getDeclaredConstructor().newInstance();
		} catch (Throwable e) {
			SdkLog.getInstance().e(TAG, "create", "core load failed", e, 2);
			return null;
		}
	}
}
