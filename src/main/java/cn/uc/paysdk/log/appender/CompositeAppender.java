/*
 * Fans each event out to a list of child appenders, in list order, for both async and sync
 * appends. A newly set formatter is kept here and also pushed down to every child.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.List;

/**
 * 组合多个appender,将日志分发给每个子appender
 */
public class CompositeAppender extends BaseAppender {

    private List<LogAppender> appenders;

    public CompositeAppender(List<LogAppender> children) {
        // The caller's list is held directly, so later changes to it change which children receive
        // events.
        appenders = children;
    }

    @Override public void setFormatter(LogFormatter formatter) {
        super.setFormatter(formatter);
        if (appenders != null) {
            for (LogAppender appender : appenders) {
                appender.setFormatter(formatter);
            }
        }
    }

    @Override
    public void append(LogConfig config, LogEvent logEvent) {
        // The list must be non-null here: setFormatter checks for null, but dispatch does not.
        for (LogAppender appender : appenders) {
            appender.append(config, logEvent);
        }
    }

    public List<LogAppender> getAppenders() {
        return appenders;
    }

    @Override
    public void appendSync(LogConfig config, LogEvent logEvent) {

        // An exception from one child stops delivery to the children after it.
        for (LogAppender appender : appenders) {
            appender.appendSync(config, logEvent);
        }
    }
}
