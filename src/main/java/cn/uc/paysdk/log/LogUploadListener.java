package cn.uc.paysdk.log;

/**
 * Receives a log file that is ready to be uploaded.
 */
public interface LogUploadListener {

    /**
     * Receives the path of a finished log file, not its content.
     */
    void upload(String path);
}
