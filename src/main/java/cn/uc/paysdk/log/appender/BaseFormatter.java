/*
 * Builds the JSON payload for one log type, either from a single live event (format) or from a
 * batch of encoded lines read back from a log file (formatBatch). Both produce base (unless
 * LogConfig.baseDisabled), type as a string, userid, ucid, utdid and data. The base and data
 * values are themselves serialized JSON strings, not nested objects. Subclasses supply the base
 * block and turn decoded lines or events into the data array. Each stored line is decoded with the
 * shared LogConfig encoder, trying the native decoder first and then the Java decode.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志格式化类
 */
public abstract class BaseFormatter implements LogFormatter {
    /**
     * Numeric type given by each subclass and sent as a string, e.g. 2 becomes "2".
     */
    private final int logType;

    protected abstract JSONObject buildBaseInfo(LogConfig.LogInfoProvider proxy);

    protected abstract JSONArray buildLogs(List<JSONObject> jsonLogList);

    @Deprecated
    protected abstract JSONArray buildEventLogs(List<LogEvent> logEvents);

    public BaseFormatter(int logType) {
        this.logType = logType;
    }

    @Override
    public String format(LogConfig config, LogEvent logEvent) {
        JSONObject log = new JSONObject();
        // Any failure, including a null array from buildEventLogs, is caught here. The partly
        // filled object is still returned with whatever fields were put before the failure.
        try {
            if (!LogConfig.baseDisabled) {
                log.put("base", buildBaseInfo(config.getInfoProvider()).toString());
            }
            // The single event is wrapped in a one-element list so it can reuse the list-based
            // builder.
            List<LogEvent> logList = new ArrayList<LogEvent>();
            logList.add(logEvent);
            JSONArray data = buildEventLogs(logList);
            log.put("type", "" + logType);
            log.put("userid", config.getInfoProvider().getUserId());
            log.put("ucid", config.getInfoProvider().getUcid());
            log.put("data", data.toString());
            log.put("utdid", config.getInfoProvider().getUtdid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return log.toString();
    }

    @Override
    public String formatBatch(LogConfig config, JSONArray jsonArray) throws JSONException {
        // Decoding runs before any emptiness check. An exception from the fallback decode or JSON
        // parse of a line leaves this method to the caller.
        List<JSONObject> jsonLogArrList = parseJsonLogs(jsonArray);
        JSONObject log = new JSONObject();
        // A null or empty batch returns "{}" with no fields at all.
        if (jsonLogArrList != null && !jsonLogArrList.isEmpty()) {
            try {
                if (!LogConfig.baseDisabled) {
                    log.put("base", buildBaseInfo(config.getInfoProvider()).toString());
                }
                JSONArray data = buildLogs(jsonLogArrList);
                log.put("type", "" + logType);
                log.put("userid", config.getInfoProvider().getUserId());
                log.put("ucid", config.getInfoProvider().getUcid());
                log.put("data", data.toString());
                log.put("utdid", config.getInfoProvider().getUtdid());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return log.toString();
    }

    @Deprecated
    private List<LogEvent> parseEvents(JSONArray jsonArray) throws JSONException {
        List<LogEvent> logEventArrList = null;
        if (jsonArray != null) {
            logEventArrList = new ArrayList<LogEvent>();
            JSONObject jsonLog = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                LogEvent event;
                String encodeStr = jsonArray.getString(i);
                try {
                    jsonLog = new JSONObject(LogConfig.encoder.nativeDecode(encodeStr));
                } catch (Throwable e) {
                    jsonLog = new JSONObject(LogConfig.encoder.decode(encodeStr));
                }
                event = new LogEvent();
                event.setClazz(jsonLog.getString("class"));
                event.setCode(jsonLog.optString("code"));
                event.setLevel(jsonLog.optInt("level"));
                event.setErrtime(jsonLog.optString("errtime"));
                event.setDetail(jsonLog.optString("detail"));
                event.setMsg(jsonLog.optString("msg"));
                event.setNetwork(jsonLog.optString("network"));
                //游戏id
                event.setGameId(jsonLog.optString("gameid"));
                logEventArrList.add(event);
            }
        }
        return logEventArrList;
    }

    private List<JSONObject> parseJsonLogs(JSONArray jsonArray) throws JSONException {
        List<JSONObject> jsonLogArrList = null;
        if (jsonArray != null) {
            jsonLogArrList = new ArrayList<JSONObject>();
            JSONObject jsonLog = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                String encodeStr = jsonArray.getString(i);
                try {
                    // Any failure on the native path falls through to the Java decoder, including
                    // a null result or text that is not valid JSON; only a failure there escapes.
                    jsonLog = new JSONObject(LogConfig.encoder.nativeDecode(encodeStr));
                } catch (Throwable e) {
                    jsonLog = new JSONObject(LogConfig.encoder.decode(encodeStr));
                }
                jsonLogArrList.add(jsonLog);
            }
        }
        return jsonLogArrList;
    }
}
