/*
 * Builds and drives the SDK log pipeline. open must run after SdkConfig.appContext is set. It
 * creates the LogConfig and one formatter per log type (sys, stat, fatal and anr). For each type
 * it builds a composite of a logcat appender and a file appender, and the file appender hands its
 * file to a network appender once the file holds enough entries. open then starts a block monitor.
 * The public log methods build a LogEvent and route it to the appender for its type, either on the
 * executor or synchronously. Before open or after close they do nothing.
 */
package cn.uc.paysdk.log;

import android.content.Context;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.log.appender.ActionFormatter;
import cn.uc.paysdk.log.appender.AnrFormatter;
import cn.uc.paysdk.log.appender.CompositeAppender;
import cn.uc.paysdk.log.appender.FatalLogFormatter;
import cn.uc.paysdk.log.appender.FileAppender;
import cn.uc.paysdk.log.appender.LogFileUploader;
import cn.uc.paysdk.log.appender.LogFilter;
import cn.uc.paysdk.log.appender.LogcatAppender;
import cn.uc.paysdk.log.appender.NetworkAppender;
import cn.uc.paysdk.log.appender.SysLogFormatter;
import cn.uc.paysdk.log.block.BlockMonitor;
import cn.uc.paysdk.log.report.LogFileUtil;

import java.util.Arrays;
import java.util.Date;

/**
 * Entry point of the pay SDK log pipeline: per log type, logcat and file output with upload.
 */
public class ModuleLog {

    private static final String TAG = "paysdk";
    /**
     * Type codes index the appender array; codes 0 and 3 have no formatter and so no appender, and
     * no log method uses them.
     */
    private static final int TYPE_SYS = 1;
    private static final int TYPE_STAT = 2;
    private static final int TYPE_FATAL = 4;
    private static final int TYPE_ANR = 5;
    /** Entries a log file collects before it is uploaded. */
    private static final int UPLOAD_ENTRIES = 10;

    private static LogAppender[] appenders;
    private static BlockMonitor blockMonitor;

    /**
     * Builds the pipeline on SdkConfig.appContext, logging under files/folderName; once.
     */
    public static synchronized void open(String folderName) {
        Context context = SdkConfig.appContext;
        // A second call, or a call made before appContext exists, does nothing; a non-null
        // appenders array serves as the opened flag.
        if (appenders != null || context == null) {
            return;
        }
        LogConfig.init(context, folderName);
        // The length is 6 so that the highest type code, 5, is a valid index.
        LogFormatter[] formatters = new LogFormatter[6];
        formatters[TYPE_SYS] = new SysLogFormatter();
        formatters[TYPE_STAT] = new ActionFormatter();
        formatters[TYPE_FATAL] = new FatalLogFormatter();
        formatters[TYPE_ANR] = new AnrFormatter();
        LogAppender[] built = new LogAppender[6];
        for (int type = 0; type < formatters.length; type++) {
            if (formatters[type] == null) {
                continue;
            }
            NetworkAppender network = new NetworkAppender();
            network.setFormatter(formatters[type]);
            FileAppender file = new FileAppender();
            // Each type writes its own file, named by LogFileUtil from the type code.
            file.setFileName(LogFileUtil.buildLogFileName(type));
            // With UPLOAD_ENTRIES at 10, a file counts as ready only once it holds 10 or more
            // entries.
            file.setFilter(new LogFilter(UPLOAD_ENTRIES));
            file.setUploader(new LogFileUploader(true));
            file.setNetworkAppender(network);
            CompositeAppender composite = new CompositeAppender(
                    Arrays.<LogAppender>asList(new LogcatAppender(), file));
            // The composite and the type's network appender are given the same formatter instance.
            composite.setFormatter(formatters[type]);
            built[type] = composite;
        }
        // The array is assigned only after every type has been built.
        appenders = built;
        blockMonitor = new BlockMonitor(context);
        blockMonitor.start();
    }

    /**
     * Stops the block monitor and the pipeline (SDK exit).
     */
    public static synchronized void close() {
        if (blockMonitor != null) {
            blockMonitor.release();
            blockMonitor = null;
        }
        // After this, append finds null and drops events; a later open rebuilds the pipeline and
        // calls LogConfig.init again.
        appenders = null;
    }

    /** A stat record: action with its detail. */
    public static void report(String module, String code, String action, String detail, boolean sync, String gameId) {
        // Level 5 makes event() set type 2 (action).
        append(TYPE_STAT, sync, event(module, TAG, 5, code, action, detail, gameId));
    }

    public static void reportEvent(String module, String code, String extra) {
        // The code serves as both the code and the message.
        append(TYPE_STAT, false, event(module, TAG, 5, code, code, extra, SdkConfig.gameId));
    }

    public static void logError(String module, String code, String extra) {
        append(TYPE_SYS, false, event(module, TAG, 4, code, code, extra, SdkConfig.gameId));
    }

    public static void logWarning(String module, String code, String extra) {
        append(TYPE_SYS, false, event(module, TAG, 3, code, code, extra, SdkConfig.gameId));
    }

    public static void logSuccess(String module, String gameId) {
        // Level 2 is info. For module "pay" the message is "pay success".
        append(TYPE_SYS, false, event(module, TAG, 2, "", module + " success", "", gameId));
    }

    /** An anr record: the main-thread stack sampled during a UI block. */
    public static void logBlock(String topActivity, long duration, String stack, boolean sync, String gameId) {
        // Here the tag is the top activity, so clazz becomes, for example, "MainActivity_block",
        // and the sampled stack goes into msg.
        LogEvent event = event("block", topActivity, 7, "", stack, "", gameId);
        event.setDuration(duration);
        append(TYPE_ANR, sync, event);
    }

    private static LogEvent event(String module, String tag, int level, String code, String msg,
                                  String detail, String gameId) {
        LogEvent event = new LogEvent();
        event.setModule(module);
        event.setTag(tag);
        event.setClazz(tag + "_" + module);
        event.setLevel(level);
        // Only stat records (level 5) get type 2; every other level gets 0.
        event.setType(level == 5 ? 2 : 0);
        event.setCode(code);
        event.setMsg(msg);
        event.setDetail(detail);
        event.setGameId(gameId);
        event.setErrtime(LogFileUtil.formatDateTime(new Date()));
        return event;
    }

    private static void append(int type, boolean sync, LogEvent event) {
        // The field is read once into a local, so a concurrent close cannot null it between the
        // check and the call.
        LogAppender[] current = appenders;
        LogConfig config = LogConfig.getInstance();
        if (current == null || config == null) {
            return;
        }
        try {
            if (sync) {
                current[type].appendSync(config, event);
            } else {
                current[type].append(config, event);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
