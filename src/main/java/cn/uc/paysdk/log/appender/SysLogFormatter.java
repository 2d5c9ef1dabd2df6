/*
 * Formats system records (debug, info, warn and error) for upload as JSON arrays, on top of
 * BaseInfoFormatter with type 1. Entries come either from stored JSON (buildLogs) or from live
 * LogEvents (buildEventLogs). Both builders produce clz, ct, level, the message, detail, code and
 * network, and stamp errtime with the time of formatting. gameid is added only when
 * SdkConfig.GAME_ID_SWITCH is 1.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.report.LogFileUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统日志格式化类 (debug/info/warn/error records)
 */
public class SysLogFormatter extends BaseInfoFormatter {

    public SysLogFormatter() {
        // 1 is the same value as TYPE_SYS in ModuleLog.
        super(1);
    }

    @Override
    protected String getKeyName() {
        // Both builders write the message under getKeyName(), so changing this value renames the
        // field in both outputs.
        return "msg";
    }

    @Override
    protected JSONArray buildLogs(List<JSONObject> jsonLogList) {
        JSONArray data = new JSONArray();
        for (JSONObject log : jsonLogList) {
            JSONObject jsonLog = new JSONObject();
            try {
                // opt gives null for a missing key, and putting null removes the mapping, so
                // stored entries without a field simply omit it.
                jsonLog.put("clz", log.opt("class"));
                jsonLog.put("ct", log.opt("errtime"));
                // Copied as stored. In buildEventLogs it is the int level, for example 4 for an
                // error or 3 for a warning.
                jsonLog.put("level", log.opt("level"));
                jsonLog.put(getKeyName(), log.opt("msg"));
                jsonLog.put("detail", log.opt("detail"));
                jsonLog.put("code", log.opt("code"));
                jsonLog.put("network", log.opt("network"));
                // Replaced with the time of formatting; the original record time is sent as ct.
                jsonLog.put("errtime", LogFileUtil.formatDateTime(new Date()));
                // Only stored entries carry runtime; events have no such field, so buildEventLogs
                // omits it.
                jsonLog.put("runtime", log.opt("runtime"));
                if (SdkConfig.GAME_ID_SWITCH == 1) {
                    String gameId = log.optString("gameid");
                    // An empty or missing stored gameid is replaced by SdkConfig.gameId. optString
                    // returns "" for a missing key, which TextUtils.isEmpty catches.
                    jsonLog.put("gameid", TextUtils.isEmpty(gameId) ? SdkConfig.gameId : gameId);
                }
                data.put(jsonLog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    protected JSONArray buildEventLogs(List<LogEvent> logEventArrList) {
        JSONArray data = new JSONArray();
        for (LogEvent event : logEventArrList) {
            JSONObject jsonLog = new JSONObject();
            try {
                jsonLog.put("clz", event.getClazz());
                jsonLog.put("ct", event.getErrtime());
                jsonLog.put("level", event.getLevel());
                jsonLog.put(getKeyName(), event.getMsg());
                jsonLog.put("detail", event.getDetail());
                jsonLog.put("code", event.getCode());
                jsonLog.put("network", event.getNetwork());
                jsonLog.put("errtime", LogFileUtil.formatDateTime(new Date()));
                if (SdkConfig.GAME_ID_SWITCH == 1) {
                    // Same fallback for events: a null or "" gameId is sent as SdkConfig.gameId.
                    jsonLog.put("gameid", TextUtils.isEmpty(event.getGameId()) ? SdkConfig.gameId : event.getGameId());
                }
                data.put(jsonLog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
