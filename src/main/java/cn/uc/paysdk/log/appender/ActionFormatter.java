/*
 * Formats action logs (type 2) for upload. BaseFormatter decodes the stored JSON lines and passes
 * them to buildLogs here, then wraps the result with base info, user ids and utdid. Each stored
 * line is remapped to upload keys: class becomes clz, its recorded errtime becomes ct, and msg is
 * stored under the key from getKeyName. The errtime field is overwritten with the time of
 * formatting. A game id is added only when the global switch is 1, taking the SDK-wide id when the
 * line has none.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.report.LogFileUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志格式化类
 */
public class ActionFormatter extends BaseInfoFormatter {

    public ActionFormatter() {
        // Type 2 is written by BaseFormatter as the string "2" in the payload's type field.
        super(2);
    }

    @Override
    protected String getKeyName() {
        return "acts";
    }

    @Override
    protected JSONArray buildLogs(List<JSONObject> jsonLogList) {
        JSONArray data = new JSONArray();
        // Each stored line yields one output object, and a line whose put throws JSONException is
        // skipped while the rest are still added.
        for (JSONObject log : jsonLogList) {
            JSONObject jsonLog = new JSONObject();
            try {
                jsonLog.put("code", log.opt("code"));
                jsonLog.put("ct", log.opt("errtime"));
                jsonLog.put(getKeyName(), log.opt("msg"));
                jsonLog.put("detail", log.opt("detail"));
                jsonLog.put("clz", log.opt("class"));
                jsonLog.put("network", log.opt("network"));
                // ct keeps the time the event was recorded, while errtime here is the moment the
                // batch is formatted, so the two usually differ.
                jsonLog.put("errtime", LogFileUtil.formatDateTime(new Date()));
                jsonLog.put("runtime", log.opt("runtime"));
                //如果加入了是否上报游戏ID的开关
                if (SdkConfig.GAME_ID_SWITCH == 1) {
                    // optString gives an empty string for a missing key, so a line without gameid
                    // falls back to SdkConfig.gameId.
                    if (TextUtils.isEmpty(log.optString("gameid"))) {
                        jsonLog.put("gameid", SdkConfig.gameId);
                    } else {
                        jsonLog.put("gameid", log.optString("gameid"));
                    }
                }
                data.put(jsonLog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public String format(LogConfig config, LogEvent logEvent) {
        // Takes the single-event payload from BaseFormatter.format, writes both utdid sources and
        // the payload to logcat, and returns the payload unchanged.
        String log = super.format(config, logEvent);
        Log.d("ActionLog", "utdid==>" + SdkConfig.UTDID);
        Log.d("ActionLog", "utdid==>" + config.getInfoProvider().getUtdid());
        Log.d("ActionLog", "content==>" + log);
        return log;
    }

    @Deprecated
    @Override
    protected JSONArray buildEventLogs(List<LogEvent> logEventArrList) {
        JSONArray data = new JSONArray();
        // Unlike buildLogs, this path writes no runtime field and stores a missing game id into
        // the event itself, so the caller's event object is modified.
        for (LogEvent event : logEventArrList) {
            JSONObject jsonLog = new JSONObject();
            try {
                jsonLog.put("code", event.getCode());
                jsonLog.put("ct", event.getErrtime());
                jsonLog.put(getKeyName(), event.getMsg());
                jsonLog.put("detail", event.getDetail());
                jsonLog.put("clz", event.getClazz());
                jsonLog.put("network", event.getNetwork());
                jsonLog.put("errtime", LogFileUtil.formatDateTime(new Date()));

                //如果加入了是否上报游戏ID的开关
                if (SdkConfig.GAME_ID_SWITCH == 1) {
                    if (TextUtils.isEmpty(event.getGameId())) {
                        event.setGameId(SdkConfig.gameId);
                    }
                    jsonLog.put("gameid", event.getGameId());
                }
                data.put(jsonLog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
