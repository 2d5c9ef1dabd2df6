/*
 * Builds the fixed part of a log record as a JSON object holding a format version and five
 * sections: device, SIM, environment config, host app and SDK. Most values come from the
 * LogInfoProvider passed in. The rest come from Android Build fields, the SDK's application
 * context and helper utilities. Each section builder catches its own exceptions and returns the
 * keys it filled before the failure. One bad value therefore drops the rest of its own section but
 * leaves the other sections intact.
 */
package cn.uc.paysdk.log.report;

import android.os.Build;

import cn.uc.paysdk.common.AppInfoHelper;
import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils2.CountryCodes;
import cn.uc.paysdk.common.utils2.DisplayUtils;
import cn.uc.paysdk.common.utils2.MemoryUtils;
import cn.uc.paysdk.common.utils2.NativeApi;
import cn.uc.paysdk.common.utils2.PackageUtils;
import cn.uc.paysdk.log.LogConfig;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 日志中固定信息生成
 * 
 */
public class LogInfoBuilder {
    
    /**
     * Sent as the string "1" under the "ver" key of the built object.
     */
    public static final int VERSION = 1;
    
    public LogInfoBuilder() {
        
    }

    /**
     * 组合信息
     */
    public JSONObject buildInfo(LogConfig.LogInfoProvider proxy) {
        JSONObject base = new JSONObject();

        try {
            base.put("ver", VERSION + "");
            base.put("device", deviceInfo(proxy));
            base.put("sim", simInfo(proxy));
            base.put("config", configInfo(proxy));
            base.put("app", appInfo(proxy));
            base.put("sdk", sdkInfo(proxy));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base;
    }

    /**
     * 设备信息
     */
    protected JSONObject deviceInfo(LogConfig.LogInfoProvider proxy) {
        JSONObject device = new JSONObject();

        try {
            device.put("os", proxy.getOs());// 操作系统
            device.put("osver", proxy.getOsVersion());// 操作系统版本
            // The API level is turned into a string rather than stored as a number, as are dpi and
            // opengl below.
            device.put("api", "" + Build.VERSION.SDK_INT);
            device.put("screen", DisplayUtils.getScreenSize(SdkConfig.appContext)); // 分辩率
            device.put("ram", MemoryUtils.getTotalRam());
            // 内存信息
            String inmemMb = MemoryUtils.toMb(MemoryUtils.getInternalMemory(SdkConfig.appContext));
            device.put("inmem", inmemMb);
            String exmemMb = MemoryUtils.toMb(MemoryUtils.getExternalMemory(SdkConfig.appContext));
            device.put("exmem", exmemMb);
            device.put("model", android.os.Build.MODEL);// 设备型号
            device.put("manufacturer", android.os.Build.MANUFACTURER);
            device.put("product", android.os.Build.PRODUCT);
            device.put("device", android.os.Build.DEVICE);
            device.put("imei", proxy.getImei());
            device.put("mac", proxy.getMac());
            device.put("display", android.os.Build.DISPLAY);
            device.put("brand", android.os.Build.BRAND);
            device.put("abi", android.os.Build.CPU_ABI);
            device.put("abi2", android.os.Build.CPU_ABI2);
            device.put("utdid", proxy.getUtdid());
            device.put("dpi", DisplayUtils.getDensityDpi(SdkConfig.appContext) + "");
            device.put("opengl", DisplayUtils.getOpenGlVersion(SdkConfig.appContext) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return device;
    }

    /**
     * 手机卡相关信息
     */
    protected JSONObject simInfo(LogConfig.LogInfoProvider proxy) {
        JSONObject sim = new JSONObject();

        try {
            sim.put("phone", proxy.getPhoneNumber());
            sim.put("imsi", proxy.getImsi());
            sim.put("iccid", proxy.getIccid());
            sim.put("simoper", proxy.getSimOperator());
            // The first three digits of the operator code are parsed as a number and looked up in
            // CountryCodes.mccMap; for example an operator "46001" gives key 460. A shorter code
            // leaves country out. A null or non-numeric code throws here, and because country is
            // the last key, only country is lost.
            if (proxy.getSimOperator().length() >= 3) {
                sim.put("country",
                        CountryCodes.mccMap.get(Integer.parseInt(proxy.getSimOperator().substring(0, 3))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sim;
    }

    /**
     * 接入应用相关信息
     */
    protected JSONObject appInfo(LogConfig.LogInfoProvider proxy) {
        JSONObject app = new JSONObject();
        try {
            app.put("ci", proxy.getCi());
            app.put("biz_id", proxy.getBizId());
            app.put("gameid", proxy.getGameId());
            app.put("gamesdkver", proxy.getGameSdkVersion());
            // The package name is read once and reused for the version name lookup.
            String pkgName = PackageUtils.getPackageName(proxy.getContext());
            app.put("pkgname", pkgName);
            app.put("verName", PackageUtils.getVersionName(proxy.getContext(), pkgName));
            app.put("chid", proxy.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * sdk库相关信息
     */
    protected JSONObject sdkInfo(LogConfig.LogInfoProvider proxy) {
        JSONObject sdk = new JSONObject();
        try {
            // The shell version is a fixed string, while sdkver comes from SdkConfig at run time.
            sdk.put("shell", "5.2.1.9");
            sdk.put("sdkver", SdkConfig.version);
            sdk.put("sover", NativeApi.getVersion());
            // Both timestamps are read from stored app info under the keys firstTimeUsed and
            // onlineUpdateTime.
            sdk.put("first_used_t", AppInfoHelper.getValue(SdkConfig.appContext, "firstTimeUsed"));
            sdk.put("upgrade_t",
                    AppInfoHelper.getValue(SdkConfig.appContext, "onlineUpdateTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdk;
    }

    /**
     * 环境配置信息
     */
    protected JSONObject configInfo(LogConfig.LogInfoProvider proxy) {
        JSONObject config = new JSONObject();

        try {
            // The language is the default locale's display name, in the default locale's own
            // language. The time zone is its short standard-time name, because daylight saving is
            // turned off in the call.
            config.put("language", Locale.getDefault().getDisplayLanguage());
            config.put("country", Locale.getDefault().getCountry());
            config.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    } 
}
