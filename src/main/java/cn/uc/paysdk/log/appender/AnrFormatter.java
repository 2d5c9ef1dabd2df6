/*
 * Formats ANR records (type 5) for upload from stored JSON lines. Each line becomes an object with
 * the fixed level "anr", its msg sent as stack, its recorded time as ct and the current time as
 * errtime, along with duration, network and runtime. The game id follows the same rule as action
 * logs: it is added only with the switch at 1, and the global id is used when the line has none.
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
 * 异常格式化类
 */
public class AnrFormatter extends BaseInfoFormatter {

    public AnrFormatter() {
        super(5);
    }

    @Override
    protected String getKeyName() {
        // Empty because no field in this formatter is keyed by getKeyName.
        return "";
    }

    @Override
    protected JSONArray buildLogs(List<JSONObject> jsonLogList) {
        JSONArray data = new JSONArray();
        for (JSONObject log : jsonLogList) {
            JSONObject jsonLog = new JSONObject();
            try {
                jsonLog.put("clz", log.opt("class"));
                // The level is always the constant "anr", whatever level the stored line carried.
                jsonLog.put("level", "anr");
                jsonLog.put("ct", log.opt("errtime"));
                jsonLog.put("stack", log.opt("msg"));
                jsonLog.put("duration", log.opt("duration"));
                jsonLog.put("network", log.opt("network"));
                jsonLog.put("errtime", LogFileUtil.formatDateTime(new Date()));
                jsonLog.put("runtime", log.opt("runtime"));

                //如果加入了是否上报游戏ID的开关
                if (SdkConfig.GAME_ID_SWITCH == 1) {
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

    @Deprecated
    @Override
    protected JSONArray buildEventLogs(List<LogEvent> logEvents) {
        // Returns null, so in BaseFormatter.format the data.toString() call throws and is caught
        // there. The single-event payload then holds only base, type, userid and ucid.
        return null;
    }
}
