package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The SDK's log: logcat lines, and from {@link #init} on the same entries appended to a file under
 * the app's files dir, which {@link LogRemote} uploads on a later start.
 */
public class SdkLog {

	private static final SdkLog INSTANCE = new SdkLog();

	private File file;
	private String version = "";

	public static SdkLog getInstance() {
		return INSTANCE;
	}

	/**
	 * Before init, write does nothing, so entries go to logcat only.
	 */
	public static void init(Context context, String version) {
		synchronized (INSTANCE) {
			INSTANCE.file = logFile(context);
			INSTANCE.version = version;
		}
	}

	/**
	 * LogRemote uses this too, so both always agree on the path.
	 */
	static File logFile(Context context) {
		return new File(context.getFilesDir(), "ucgamesdk/log/sdk.log");
	}

	public void i(String tag, String action, String msg) {
		Log.i(tag, action + " " + msg);
		write("I", tag, action, msg);
	}

	public void e(String tag, String action, String msg, Throwable t, int code) {
		Log.e(tag, action + " " + msg + " code=" + code, t);
		write("E", tag, action, msg + " code=" + code + " " + Log.getStackTraceString(t));
	}

	/**
	 * Synchronized on the instance, the same lock LogRemote holds while renaming.
	 */
	private synchronized void write(String level, String tag, String action, String msg) {
		if (file == null) {
			return;
		}
		file.getParentFile().mkdirs();
		// The file is reopened in append mode for each entry, so after a rename the next line
		// starts a new file.
		try (FileWriter w = new FileWriter(file, true)) {
			w.write(System.currentTimeMillis() + " " + level + " " + version + " " + tag + " " + action + " "
					+ msg + "\n");
		} catch (IOException e) {
			Log.e(tag, "log file", e);
		}
	}
}
