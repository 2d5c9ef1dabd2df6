/*
 * Each call with a live activity claims the log file by renaming it, then posts it from a new
 * thread and removes it only when the server replies 200 with the body OK.
 */
package cn.uc.gamesdk.log;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.uc.gamesdk.ActivityHolder;

/**
 * Sends the log file saved by earlier runs to the log server and deletes it once the server answers
 * OK. The file is moved aside first, so lines written meanwhile go to a new file.
 */
public class LogRemote {

	private static final String TAG = "LogRemote";
	private static final String LOG_URL = "http://log.pay.example:8080/ucgamesdk/log";

	public static void uploadLogFromFile() {
		Activity activity = ActivityHolder.getActivity();
		if (activity == null) {
			return;
		}
		File log = SdkLog.logFile(activity);
		final File upload = new File(log.getPath() + ".upload");
		// Locks the SdkLog instance, whose write method is synchronized on it, so no line is
		// appended while the file is renamed; a leftover upload file from an earlier attempt is
		// sent again and the current log stays in place.
		synchronized (SdkLog.getInstance()) {
			if (!upload.exists() && !log.renameTo(upload)) {
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(LOG_URL).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					try (InputStream in = new FileInputStream(upload); OutputStream out = conn.getOutputStream()) {
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					}
					if (conn.getResponseCode() == 200) {
						ByteArrayOutputStream answer = new ByteArrayOutputStream();
						try (InputStream in = conn.getInputStream()) {
							byte[] buf = new byte[64];
							for (int n; (n = in.read(buf)) > 0;) {
								answer.write(buf, 0, n);
							}
						}
						// Any other status or body keeps the file, so the next call retries it; on
						// an exception disconnect is skipped.
						if ("OK".equals(answer.toString())) {
							upload.delete();
						}
					}
					conn.disconnect();
				} catch (Exception e) {
					Log.w(TAG, "log upload failed", e);
				}
			}
		}).start();
	}
}
