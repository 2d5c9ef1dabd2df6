/*
 * Supplies the base-info block by building it with a new LogInfoBuilder on every call, and
 * requires subclasses to name the key under which an entry's message is stored.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.report.LogInfoBuilder;

import org.json.JSONObject;

public abstract class BaseInfoFormatter extends BaseFormatter {

    public BaseInfoFormatter(int type) {
        super(type);
    }

    @Override
    protected JSONObject buildBaseInfo(LogConfig.LogInfoProvider proxy) {
        LogInfoBuilder base = new LogInfoBuilder();
        return base.buildInfo(proxy);
    }

    protected abstract String getKeyName();

}
