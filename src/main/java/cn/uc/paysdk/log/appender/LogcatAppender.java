/*
 * Mirrors events to logcat according to level. Levels 1, 2 and 5 print only in debug mode, level 3
 * prints when a message exists, level 4 always prints as an error, and other levels print nothing.
 * appendSync simply calls append.
 */
package cn.uc.paysdk.log.appender;

import android.util.Log;

import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogEvent;

/**
 * 日志输出
 */
public class LogcatAppender extends BaseAppender {
    @Override
    public void append(LogConfig config, LogEvent logEvent) {
        boolean debug = config.getSettings().isDebug();
        // Joined as module_tag, the reverse of the class field in FileAppender.
        String realTag = logEvent.getModule() + "_" + logEvent.getTag();
        switch (logEvent.getLevel()) {
            case 1:
                if (debug)
                    Log.d(realTag, logEvent.getMsg() + ";" + "gameID=" + logEvent.getGameId());
                break;
            case 2:
                if (debug)
                    Log.i(realTag, logEvent.getMsg());
                break;
            case 3:
                // A warning with a null message is skipped.
                if (logEvent != null && logEvent.getMsg() != null)
                    Log.w(realTag, logEvent.getMsg());
                break;
            case 4:
                Log.e(realTag, logEvent.getMsg());
                break;
            // Level 5 prints only events of type 2 (with detail) or type 3 (with status, code and
            // duration), and then falls through to default, which only breaks.
            case 5:
                if (debug) {
                    if (2 == logEvent.getType()) {
                        Log.d(realTag, "action:" + logEvent.getMsg() + ";" + "detail:" + logEvent.getDetail() + ";" + "gameID=" + logEvent.getGameId());
                    } else if (3 == logEvent.getType()) {
                        Log.d(realTag, "status:" + logEvent.getStatus() + ";" + "code:" + logEvent.getCode() + ";" + "msg:" + logEvent.getMsg() + ";" + "duration:" + logEvent.getDuration() + ";" + "gameID=" + logEvent.getGameId());
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void appendSync(LogConfig config, LogEvent logEvent) {
        append(config, logEvent);
    }
}
