/*
 * Base for appenders. It holds an optional formatter and encoder and renders an event by
 * formatting it and then encoding the text. For file lines it offers a separate byte-level
 * encryption through the native API.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils2.NativeApi;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogEncoder;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.io.UnsupportedEncodingException;

public abstract class BaseAppender implements LogAppender {
    protected LogFormatter formatter;
    protected LogEncoder encoder;

    @Override
    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    public void setEncoder(LogEncoder encoder) {
        this.encoder = encoder;
    }

    protected String renderEvent(LogConfig config, LogEvent logEvent) {
        // Without a formatter, the empty string is returned and the encoder is never reached.
        if (formatter == null) {
            return "";
        }
        String log = formatter.format(config, logEvent);
        return applyEncoder(log);
    }

    String applyEncoder(String log) {
        // Empty or null text is returned unchanged, and so is any text when no encoder is set.
        if (!TextUtils.isEmpty(log) && encoder != null) {
            return encoder.encode(log);
        }
        return log;
    }

    String encryptLog(String log) {
        // Text is converted to UTF-8 bytes, passed through NativeApi.m9encode, and turned back
        // into a String as UTF-8. Empty input or an encoding failure returns "".
        if (!TextUtils.isEmpty(log))
            try {
                byte[] buff = log.getBytes("UTF-8");
                byte[] newBuff = NativeApi.m9encode(buff);
                return new String(newBuff, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return "";
    }
}
