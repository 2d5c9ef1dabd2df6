/*
 * Writes each event as one encrypted JSON line to a log file, and hands the file to an uploader
 * once a filter accepts it. The external folder is tried first, then the internal one, and each is
 * used only when its free space exceeds its configured limit. When neither qualifies, old logs are
 * cleaned once and the write is retried; if space is still short, the event goes to the network
 * appender. Async appends run on a shared static executor, while appendSync writes on the caller's
 * thread. Before upload the file is renamed, so later writes target the original name again.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils2.NetworkUtils;
import cn.uc.paysdk.common.utils2.SdkState;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogCleaner;
import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogUploadListener;
import cn.uc.paysdk.log.report.LogFileUtil;
import cn.uc.paysdk.log.report.RuntimeInfoBuilder;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件日志
 */
public class FileAppender extends BaseAppender {

    /**
     * Taken from LogConfig.executor when the class is initialised; setExecutor replaces it for
     * every instance at once.
     */
    private static Executor executor = LogConfig.executor;

    private static final String TAG = "FileAppender";

    static void setExecutor(Executor executor) {
        FileAppender.executor = executor;
    }

    /**
     * Joined to the chosen folder with File.separator to form the path that is written.
     */
    String fileName;

    private LogFilter filter;

    /**
     * Used only when no folder has enough space even after the cleanup retry.
     */
    private LogAppender networkAppender;//退化模式

    private LogUploadListener uploader;

    public void setFilter(LogFilter filter) {
        this.filter = filter;
    }

    public LogFilter getFilter() {
        return filter;
    }

    public void setNetworkAppender(LogAppender networkAppender) {
        this.networkAppender = networkAppender;
    }

    public void setUploader(LogUploadListener uploader) {
        this.uploader = uploader;
    }

    public LogUploadListener getUploader() {
        return uploader;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void append(final LogConfig config, final LogEvent logEvent) {
        // Errors in the background write are printed and swallowed, so the caller never sees them.
        executor.execute(new Runnable() {
            @Override public void run() {
                try {
                    writeLog(config, true, logEvent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void appendSync(final LogConfig config, final LogEvent logEvent) {
            try {
                // Same write as append but on the calling thread, including the same cleanup and
                // retry.
                writeLog(config, true, logEvent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
    }

    /**
     * @param needClear 如果空间满了是否需要清理
     */
    private void writeLog(LogConfig config, boolean needClear, LogEvent logEvent) {
        //外部优先
        String logFolder = null;
        String externalLogFolderPath = config.getExternalLogFolder();
        if (externalLogFolderPath != null) {
            long externalAvaliable = config.getInfoProvider().getExternalAvailable();
            long externalLimit = config.getSettings().getExternalLimit();
            // Space must be strictly above the limit; free space equal to the limit does not
            // qualify the folder.
            if (externalAvaliable > externalLimit) {
                logFolder = externalLogFolderPath;
            }
        }
        if (logFolder == null) {
            //从内部空间找
            String internalLogFolderPath = config.getInternalLogFolder();
            if (internalLogFolderPath != null) {
                long internalAvaliable = config.getInfoProvider().getInternalAvailable();
                long internalLimit = config.getSettings().getInternalLimit();
                if (internalAvaliable > internalLimit) {
                    logFolder = internalLogFolderPath;
                }
            }
        }
        if (logFolder == null) {
            Log.w(TAG, "没有可用存储空间");
            // needClear is true on the first call and false on the recursive one, so cleaning and
            // retrying happen at most once per event.
            if (needClear) {
                Log.d(TAG, "开始旧日志检查删除");
                //开始删除老日志
                LogCleaner.clean(config, new LogCleanupTask(new Date(), 1));
                writeLog(config, false, logEvent);//再整个循环
            } else {
                //使用普通日志
                if (networkAppender != null) {
                    networkAppender.append(config, logEvent);
                }
            }
        } else {
            String logFileName = logFolder + File.separator + fileName;
            // buildJsonLine returns null for a null event or empty message, so such events are
            // dropped without writing anything.
            String log = buildJsonLine(logEvent);
            if (!TextUtils.isEmpty(log)) {
                LogFileUtil.writeLog(logFileName, log);
                // The filter is asked after every write, using the full file path. Upload starts
                // only when the filter accepts and an uploader is set.
                if (filter != null && filter.accept(logFileName)) {
                    if (uploader != null) {

                        //提交前执行老文件扫描
                        LogCleaner.clean(config);
                        //生成正在上传的文件
                        String uploadLogFileName = LogFileUtil.buildUploadName(logFileName);
                        // Upload starts only if the rename succeeds. Otherwise the file keeps its
                        // name and goes on receiving lines.
                        if (new File(logFileName).renameTo(new File(uploadLogFileName))) {
                            uploader.upload(uploadLogFileName);
                        } else {
                            Log.e(TAG, "重命名文件失败 from:" + logFileName + " to:" + uploadLogFileName);
                        }
                    }
                }
            }

        }
    }

    private String buildJsonLine(LogEvent logEvent) {
        JSONObject json = new JSONObject();
        if (logEvent == null || TextUtils.isEmpty(logEvent.getMsg())) {
            return null;
        }

        // Tag and module are joined as tag_module, e.g. tag "pay" and module "order" give
        // "pay_order"; LogcatAppender joins them in the reverse order.
        String realTag = logEvent.getTag() + "_" + logEvent.getModule();
        try {
            json.put("class", realTag);
            json.put("msg", logEvent.getMsg());
            json.put("detail", logEvent.getDetail());
            json.put("code", logEvent.getCode());
            json.put("level", logEvent.getLevel());
            json.put("errtime", logEvent.getErrtime());
            json.put("network", NetworkUtils.getNetworkType(SdkConfig.appContext));
            json.put("duration", logEvent.getDuration());

            //如果加入了是否上报游戏ID的开关
            if (SdkConfig.GAME_ID_SWITCH == 1) {
                if (TextUtils.isEmpty(logEvent.getGameId())) {
                    logEvent.setGameId(SdkConfig.gameId);
                }
                json.put("gameid", logEvent.getGameId());
            }

            // Levels 4, 6 and 7 attach a runtime snapshot, and levels 6 and 7 also set
            // SdkState.traceRequested.
            if (4 == logEvent.getLevel() || 6 == logEvent.getLevel()
                    || 7 == logEvent.getLevel()) {

                if (6 == logEvent.getLevel() || 7 == logEvent.getLevel()) {
                    SdkState.traceRequested = true;
                }
                json.put("runtime", new RuntimeInfoBuilder().buildInfo(SdkConfig.appContext));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON text goes through encryptLog, so each line in the file holds
        // native-encoded text rather than plain JSON.
        return encryptLog(json.toString());
    }
}
