package cn.uc.paysdk.log;

import cn.uc.paysdk.log.appender.LogCleanupTask;
import cn.uc.paysdk.log.report.LogFileUtil;

import java.io.File;
import java.util.Date;

/**
 * Deletes old log files, by the date in their names.
 */
public class LogCleaner {

    private static final int KEEP_DAYS = 7;

    public static void clean(LogConfig config) {
        clean(config, new LogCleanupTask(new Date(), KEEP_DAYS));
    }

    /**
     * Deletes the files of both log folders dated before the task's date less its days.
     */
    public static void clean(LogConfig config, LogCleanupTask task) {
        // For example, 7 days is 604,800,000 ms before refDate. The 24L keeps the product in long,
        // so large day counts do not overflow int.
        long cutoff = task.getRefDate().getTime() - task.getDays() * 24L * 3600 * 1000;
        for (String folder : new String[] {config.getExternalLogFolder(), config.getInternalLogFolder()}) {
            // A null external folder, or a directory that cannot be listed, is skipped.
            File[] files = folder == null ? null : new File(folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                Date date = LogFileUtil.parseFileDate(file.getName());
                // Files whose names carry no parsable date are kept.
                if (date != null && date.getTime() < cutoff) {
                    file.delete();
                }
            }
        }
    }
}
