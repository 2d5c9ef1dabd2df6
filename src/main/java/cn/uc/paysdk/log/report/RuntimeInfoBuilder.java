/*
 * Builds a JSON snapshot of values that change while the app runs: CPU rate, free RAM, internal
 * and external storage, SD card state, and network signal, connectivity and APN. A trace from
 * TraceDumper is added only when SdkState.traceRequested is set, and the flag is cleared right
 * after, so one request gives one trace. Each section catches its own exceptions and returns the
 * keys filled so far.
 */
package cn.uc.paysdk.log.report;

import android.content.Context;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils2.ApnUtils;
import cn.uc.paysdk.common.utils2.MemoryUtils;
import cn.uc.paysdk.common.utils2.NetworkUtils;
import cn.uc.paysdk.common.utils2.SdkState;
import cn.uc.paysdk.common.utils2.SystemStats;
import cn.uc.paysdk.common.utils2.TraceDumper;

import org.json.JSONObject;

public class RuntimeInfoBuilder {

    public static final int VERSION = 1;

    public RuntimeInfoBuilder() {
    }

    /**
     * 组合信息
     */
    public JSONObject buildInfo(Context context) {
        JSONObject runtime = new JSONObject();

        try {
            runtime.put("ver", VERSION + "");
            runtime.put("device", deviceInfo());
            runtime.put("net", netInfo(context));

            // The flag is cleared only after dumpTrace returns. If the dump throws, the flag stays
            // set and the next build tries again.
            if (SdkState.traceRequested) {
                runtime.put("trace", TraceDumper.dumpTrace());
                SdkState.traceRequested = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return runtime;
    }

    protected JSONObject deviceInfo() {
        JSONObject device = new JSONObject();

        try {
            device.put("cpu_rate", SystemStats.getCpuRate());
            device.put("ram_free", SystemStats.getFreeRam(SdkConfig.appContext));
            
            String inmemMb = MemoryUtils.toMb(MemoryUtils.getInternalMemory(SdkConfig.appContext));
            device.put("inmem", inmemMb);
            device.put("sdcard", MemoryUtils.getSdcardStatus() + "");
            String exmemMb = MemoryUtils.toMb(MemoryUtils.getExternalMemory(SdkConfig.appContext));
            device.put("exmem", exmemMb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return device;
    }

    protected JSONObject netInfo(Context context) {
        JSONObject net = new JSONObject();
        try {
            // rssi and connected use the SDK's application context, while apn uses the context
            // passed in. Both booleans and numbers are stored as strings.
            net.put("rssi", NetworkUtils.getRssi(SdkConfig.appContext) + "");
            net.put("connected", NetworkUtils.isConnected(SdkConfig.appContext) + "");
            net.put("apn", ApnUtils.getApn(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return net;
    }
}
