/*
 * Queues each upload request for a log file path on the shared logging executor, where LogFileUtil
 * uploads the file using the delete flag fixed at construction; any failure there is printed and
 * swallowed.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogUploadListener;
import cn.uc.paysdk.log.report.LogFileUtil;

public class LogFileUploader implements LogUploadListener {

    /**
     * Passed unchanged to every upload. The file is deleted only when this is true and the upload
     * reports success.
     */
    private final boolean deleteAfterUpload;

    public LogFileUploader(boolean deleteAfterUpload) {
        this.deleteAfterUpload = deleteAfterUpload;
    }

    @Override
    public void upload(final String path) {
        LogConfig.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogFileUtil.uploadLogFile(path, deleteAfterUpload);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
