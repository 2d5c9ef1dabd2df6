package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns one event, or the entries of a log file, into the upload text.
 */
public interface LogFormatter {

    String format(LogConfig config, LogEvent logEvent);

    /**
     * Rebuilds the upload text from entries read back out of a log file.
     */
    String formatBatch(LogConfig config, JSONArray jsonArray) throws JSONException;
}
