package cn.uc.paysdk.log;

/**
 * A log output: append runs on the log executor, appendSync on the caller's thread.
 */
public interface LogAppender {

    void setFormatter(LogFormatter formatter);

    void append(LogConfig config, LogEvent logEvent);

    /**
     * Used by ModuleLog when a caller passes sync as true.
     */
    void appendSync(LogConfig config, LogEvent logEvent);
}
