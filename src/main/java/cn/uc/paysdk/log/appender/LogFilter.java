package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.report.LogFileUtil;

/**
 * Decides when a log file is ready to upload: once it holds enough entries.
 */
public class LogFilter {
    private final int minEntries;

    public LogFilter(int minEntries) {
        this.minEntries = minEntries;
    }

    public boolean accept(String logFilePath) {
        // With 10, a file of 9 entries waits and one of 10 passes.
        return LogFileUtil.countLogs(logFilePath) >= minEntries;
    }
}
