/*
 * Central static configuration for the SDK, filled by init from an encoded developer properties
 * asset, an optional encoded ad-config asset and the app's manifest meta-data. All state lives in
 * static fields, so init must run before the getters; until then params is null and most getters
 * fall back to defaults. Whether the developer file yielded any entries decides package mode, in
 * which the host, app key, channel and channel name are replaced by fixed values. Several getters
 * cache their first non-empty answer in a static field and return it on later calls. The class
 * also reads a channel id from an APK entry name, fetches network time from HTTP Date headers, and
 * keeps a running payment total.
 */
package com.zeus.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.config.codec.DataCodec;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.param.SDKParams;
import com.zeus.sdk.plugin.PluginManager;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkConfig {
    private static final String TAG = SdkConfig.class.getName();


    private static boolean debug = false;

    private static boolean testMode = false;

    private static SDKParams params;
    private static Bundle metaData;

    private static String appKey = "";

    private static String host = "";

    private static String callbackUrl = "";

    private static int channel = 0;

    private static final String CHANNEL_NAME = "ZEUS_CHANNEL_NAME";

    private static final String CHANNEL = "ZEUS_CHANNEL";

    private static final String ZEUS_DEBUG = "ZEUS_DEBUG";

    private static final String ZEUS_APPKEY = "ZEUS_APPKEY";

    private static final String ZEUS_HOST = "ZEUS_HOST";

    private static String channelName = "";

    private static boolean needPackage = true;

    private static int channelId;
    private static Map<String, Map<String, String>> adConfig;
    private static PayParams payParams;
    /**
     * Package mode sets the host to a value starting with "test", so it always ends in debug and
     * test mode. Otherwise ZEUS_DEBUG must equal "true", ignoring case, to turn debug on. A
     * missing key or null params turns it off.
     */
    private static void checkDebug() {
        String host = getHost();
        if (host != null && host.startsWith("test")) {
            debug = true;
            testMode = true;
        } else {
            testMode = false;
            if (params != null && params.contains(ZEUS_DEBUG)) {
                debug = "true".equalsIgnoreCase(params.getString(ZEUS_DEBUG));
            } else {
                debug = false;
            }
        }
        LogUtils.d(TAG, "check debug, needPackage:" + needPackage + " host:" + host);
    }

    /**
     * Order matters here. needPackage is reset before the developer file is read. params must
     * exist before checkDebug, because checkDebug reads both params and needPackage through
     * getHost. An empty or unreadable developer file leaves needPackage true and gives SDKParams
     * an empty map.
     */
    public static void init(Context context) {
        LogUtils.i(TAG, "Init platform params....v2.7.2");
        needPackage = true;
        Map<String, String> developProperties = loadPropertiesFile(context, "ares_developer_config.properties");
        if (developProperties != null && !developProperties.isEmpty()) {
            needPackage = false;
        }
        // The ad file is loaded only when the developer file's ZEUS_SDK_ADD_AD is exactly "true",
        // case-sensitive. Otherwise adConfig keeps any earlier value, or null.
        if (developProperties != null && !developProperties.isEmpty() && "true".equals(developProperties.get("ZEUS_SDK_ADD_AD"))) {
            adConfig = loadAdConfig(context, "ares_ad_config.properties");
        }
        params = new SDKParams(developProperties);
        checkDebug();
        metaData = readMetaData(context);
        PluginManager.getInstance().init(context);
    }

    public static void setPayParams(PayParams payParams) {
        SdkConfig.payParams = payParams;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Caches only a positive id. A missing entry gives 0 and rescans the APK on every call. A
     * non-numeric suffix makes Integer.valueOf throw NumberFormatException, which is not caught
     * here.
     */
    public static int getChannelId(Context context) {
        if (channelId > 0) {
            return channelId;
        }
        String channel = getMetaInfValue(context, "Zeus_Channel_");
        if (!TextUtils.isEmpty(channel)) {
            channelId = Integer.valueOf(channel);
        } else {
            channelId = 0;
        }
        return channelId;
    }

    /**
     * Never returns null. Any failure is logged and an empty map is returned, because entries are
     * copied only after Properties.load succeeds.
     */
    public static Map<String, String> loadPropertiesFile(Context context, String fileName) {
        Map<String, String> result = new HashMap<>();
        try {
            Properties pro = new Properties();
            // Only these two asset names are decoded, first with InnerTools.encryptionData and
            // then with DataCodec.decode, before parsing as properties. Any other name is parsed
            // as plain UTF-8 properties.
            if ("ares_developer_config.properties".equals(fileName) || "ares_ad_config.properties".equals(fileName)) {
                InputStream assetStream = context.getAssets().open(fileName);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int read;
                byte[] buffer = new byte[1024];
                while (-1 != (read = assetStream.read(buffer))) {
                    os.write(buffer, 0, read);
                }
                String configStr = new String(os.toByteArray(), "UTF-8");
                os.flush();
                os.close();
                assetStream.close();
                if (!TextUtils.isEmpty(configStr)) {
                    byte[] data = DataCodec.decode(InnerTools.encryptionData(configStr, 1, true));
                    Reader reader = new InputStreamReader(new ByteArrayInputStream(data), "UTF-8");
                    pro.load(reader);
                } else {
                    LogUtils.e(TAG, "read " + fileName + " file error.");
                }
            } else {
                try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
                    pro.load(reader);
                }
            }
            // Keys and values are trimmed. If two keys differ only in surrounding whitespace, the
            // first one met in the Properties iteration order is kept.
            for (java.util.Map.Entry<Object, Object> entry : pro.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!result.containsKey(key)) {
                    result.put(key, value);
                }
            }
        } catch (Exception e) {

            LogUtils.e(TAG, "Developer Properties File Not Found." + fileName + ":" + e);
        }
        return result;
    }

    public static boolean isDebug() {
            return debug;
    }

    public static SDKParams getSdkParams() {
        return params;
    }

    /**
     * Returns null for a null context, any file name other than the ad asset, empty or undecodable
     * content, or JSON that is not an array. Any exception, including a non-string value failing
     * the String cast, is caught, so it also yields null rather than a partial map.
     */
    public static Map<String, Map<String, String>> loadAdConfig(Context context, String fileName) {
        Map<String, Map<String, String>> result = new HashMap<>();
        if (context == null || TextUtils.isEmpty(fileName) || !"ares_ad_config.properties".equals(fileName)) {
            return null;
        }
        try {
            InputStream assetStream = context.getAssets().open(fileName);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int read;
            byte[] buffer = new byte[1024];
            while (-1 != (read = assetStream.read(buffer))) {
                os.write(buffer, 0, read);
            }
            String configStr = new String(os.toByteArray(), "UTF-8");
            os.flush();
            os.close();
            assetStream.close();
            if (!TextUtils.isEmpty(configStr)) {
                byte[] data = DataCodec.decode(InnerTools.encryptionData(configStr, 1, true));
                String adConfigStr = new String(data, "UTF-8");
                if (!TextUtils.isEmpty(adConfigStr)) {
                    JSONArray adArray = JSON.parseArray(adConfigStr);
                    if (adArray != null) {
                        Map<String, String> map;
                        for (int k = 0; k < adArray.size(); k++) {
                            JSONObject object = adArray.getJSONObject(k);
                            map = new HashMap<>();
                            String adChannel = null;
                            // Each object becomes a flat map keyed by its adChannel value. For
                            // example, [{"adChannel":"x","id":"1"}] gives
                            // {"x":{"adChannel":"x","id":"1"}}. Objects without adChannel are
                            // dropped, and a repeated adChannel overwrites the earlier entry.
                            for (Map.Entry<String, Object> entry : object.entrySet()) {
                                if ("adChannel".equals(entry.getKey())) {
                                    adChannel = (String) entry.getValue();
                                }
                                map.put(entry.getKey(), (String) entry.getValue());
                            }
                            if (!TextUtils.isEmpty(adChannel)) {
                                result.put(adChannel, map);
                            }
                        }
                        return result;
                    }
                }
            } else {
                LogUtils.e(TAG, "read " + fileName + " file error.");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Developer Properties File Not Found." + fileName + ":" + e);
        }
        return null;
    }

    /**
     * Treated as offline unless the meta-data value is "false", ignoring case. A missing key
     * counts as offline.
     */
    public static boolean isOfflineGame(Context context) {
        String isOffline = getMetaString(context, "is_offline_game");
        return TextUtils.isEmpty(isOffline) || !"false".equalsIgnoreCase(isOffline);
    }

    /**
     * Never returns null. A null context, a missing package or absent meta-data all yield an empty
     * Bundle.
     */
    private static Bundle readMetaData(Context context) {
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        return applicationInfo.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(TAG, "NameNotFoundException", e);
            }
        }
        return new Bundle();
    }

    /**
     * Reads the manifest again on each call instead of using the cached metaData. Concatenating
     * with "" turns non-string values such as integers into their text form.
     */
    public static String getMetaString(Context context, String key) {
        Bundle bundle = readMetaData(context);
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.get(key) + "";
        }
        return null;
    }

    public static Map<String, Map<String, String>> getAdConfig() {
        return adConfig;
    }

    public static Bundle getMetaBundle() {
        return metaData;
    }

    // Reads the value encoded in the name of the first META-INF entry starting with the given prefix
    public static String getMetaInfValue(Context context, String metaKey) {
        ZipFile zipFile = null;
        String sourceDir = context.getApplicationInfo().sourceDir;
        try {
            metaKey = "META-INF/" + metaKey;
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                String value = null;
                if (entryName.startsWith(metaKey)) {
                    value = entryName;
                    if (!TextUtils.isEmpty(value)) {
                        String[] split = value.split("_");
                        if (split != null && split.length >= 2) {
                            value = value.substring(metaKey.length());
                            return value;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception", e);
                }
            }
        }
        return null;
    }


    /**
     * Returns 0 in package mode. Otherwise it caches the first nonzero value of ZEUS_CHANNEL. A
     * missing key leaves it at 0, so the key is checked again on each call.
     */
    public static int getChannel() {
        if (needPackage) {
            return 0;
        } else {
            if (channel == 0 && params != null) {
                if (params.contains(CHANNEL)) {
                    channel = params.getInt(CHANNEL);
                }
            }
            return channel;
        }
    }

    /**
     * In package mode this overwrites the field with "test" on every call. Otherwise the first
     * non-empty value is cached. A present but empty ZEUS_CHANNEL_NAME becomes "unknown", while a
     * missing key leaves the empty string.
     */
    public static String getChannelName() {
        if (isNeedPackage()) {
            channelName = "test";
        }
        if (TextUtils.isEmpty(channelName) && params != null) {
            if (params.contains(CHANNEL_NAME)) {
                String channel = params.getString(CHANNEL_NAME);
                channelName = TextUtils.isEmpty(channel) ? "unknown" : (channel.trim());
            }
        }
        return channelName;
    }

    public static int getAppId() {
        return params != null && params.contains("ZEUS_APPID") ? params.getInt("ZEUS_APPID") : 0;
    }

    public static String getPackageName() {
        return AresSDK.getInstance().getApplication().getPackageName();
    }

    /**
     * In package mode the app key is the application package name, reassigned on every call.
     * Otherwise ZEUS_APPKEY is read once and cached.
     */
    public static String getAppKey() {
        if (isNeedPackage()) {
            appKey = getPackageName();
        }
        if (TextUtils.isEmpty(appKey) && params != null) {
            if (params.contains(ZEUS_APPKEY)) {
                appKey = params.getString(ZEUS_APPKEY);
            }
        }
        return appKey;
    }

    /**
     * Package mode forces a fixed host whose "test" prefix makes checkDebug enable test mode.
     * Otherwise ZEUS_HOST is read once and cached.
     */
    public static String getHost() {
        if (isNeedPackage()) {
            host = "test.gamehost.example";
        }
        if (TextUtils.isEmpty(host) && params != null) {
            if (params.contains(ZEUS_HOST)) {
                host = params.getString(ZEUS_HOST);
            }
        }
        return host;
    }

    public static boolean isExtraAuth() {
        boolean ret = false;
        if (params != null && params.contains("ZEUS_SDK_EXTRA_AUTH")) {
            ret = "true".equalsIgnoreCase(params.getString("ZEUS_SDK_EXTRA_AUTH"));

        }
        return ret;
    }

    public static boolean isServerOrder() {
        boolean ret = false;
        if (params != null && params.contains("ZEUS_SDK_SERVER_ORDER")) {
            ret = "true".equalsIgnoreCase(params.getString("ZEUS_SDK_SERVER_ORDER"));
        }
        return ret;
    }

    public static String getCustomParam() {
        if (params != null && params.contains("ZEUS_DEV_CUSTOM_PARAM")) {
            return params.getString("ZEUS_DEV_CUSTOM_PARAM");
        }
        return null;
    }

    public static String getCallbackUrl() {
        if (TextUtils.isEmpty(callbackUrl)) {
            callbackUrl = "http://" + getHost()
                    + "/yunsdk/paycallback/" + getChannelName()
                    + "/" + getChannel();
        }
        LogUtils.d(TAG, "callbackurl:" + callbackUrl);
        return callbackUrl;
    }

    public static boolean isNeedPackage() {
        return needPackage;
    }

    /**
     * Tries a public site first and falls back to the configured host. The result is milliseconds
     * since the epoch taken from the response Date header, or 0 when both requests fail.
     */
    public static long getNetworkTime() {
        long sTime = getServerDate("http://www.baidu.com");
        if (sTime <= 0) {
            sTime = getServerDate("http://" + getHost());
        }
        return sTime;
    }

    /**
     * Uses 15-second connect and read timeouts. Only IOException is caught and logged.
     * URLConnection.getDate returns 0 when the header is absent.
     */
    private static long getServerDate(String webUrl) {
        long date = 0;
        try {
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();
            uc.setConnectTimeout(15 * 1000);
            uc.setReadTimeout(15 * 1000);
            uc.connect();
            date = uc.getDate();
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException", e);
        }
        return date;
    }

    public static void reportChannelInfo() {
        ReportHelper.report(getPackageName(), getChannelName());
    }

    /**
     * The match is case-sensitive, unlike isExtraAuth and isServerOrder, which ignore case.
     */
    public static boolean isAddAd() {
        boolean ret = false;
        if (params != null && params.contains("ZEUS_SDK_ADD_AD")) {
            ret = "true".equals(params.getString("ZEUS_SDK_ADD_AD"));
        }
        return ret;
    }

    public static boolean isAddSelfAd() {
        boolean ret = false;
        if (params != null && params.contains("ZEUS_SDK_ADD_SELF_AD")) {
            ret = "true".equals(params.getString("ZEUS_SDK_ADD_SELF_AD"));
        }
        return ret;
    }

    public static String getGameOrientation() {
        String orientation = null;
        if (params != null && params.contains("GAME_ORIENTATION")) {
            orientation = params.getString("GAME_ORIENTATION");
        }
        return orientation;
    }

    /**
     * Returns true only when GameOrApp is exactly "false". A missing key or any other value means
     * a game.
     */
    public static boolean isApp() {
        boolean isApp = false;
        if (params != null && params.contains("GameOrApp")) {
            String gameOrApp = params.getString("GameOrApp");
            isApp = "false".equals(gameOrApp);
        }

        return isApp;

    }

    /**
     * Writes the value as the new stored total rather than adding to it, so callers pass the
     * already summed amount. Zero and negative amounts are not written.
     */
    public static void addPayAmount(int amount) {
        if (AresSDK.getInstance().getApplicationContext() != null && !TextUtils.isEmpty("pay_amount") && amount > 0) {
            PayAmountStore.putInt(AresSDK.getInstance().getApplicationContext(), "pay_amount", amount);
        }
    }


    /**
     * Adds to the stored total. Outside test mode it adds price times 100, so price 6 with a
     * stored 200 stores 800. In test mode oppo and meitu add the raw price, huawei adds a flat
     * 100, and other channels add nothing. A missing pay params object or a non-positive price
     * makes no change.
     */
    public static void reportPayAmount() {
        PayParams payParams = SdkConfig.getPayParams();
        if (payParams == null || payParams.getPrice() <= 0) {
            return;
        }
        if (SdkConfig.isTestMode()) {
            String channelName = getChannelName();
            if ("oppo".equals(channelName) || "meitu".equals(channelName)) {
                addPayAmount(payParams.getPrice() + getPayAmount());
            } else if ("huawei".equals(channelName)) {
                addPayAmount(100 + getPayAmount());
            } else {
                addPayAmount(0 + getPayAmount());
            }
        } else {
            addPayAmount(payParams.getPrice() * 100 + getPayAmount());
        }
    }

    public static int getPayAmount() {
        if (AresSDK.getInstance().getApplicationContext() != null && !TextUtils.isEmpty("pay_amount")) {
            return PayAmountStore.getInt(AresSDK.getInstance().getApplicationContext(), "pay_amount");
        }
        return 0;
    }

    public static PayParams getPayParams() {
        return payParams;
    }

    public static Map<Integer, String> getPluginChannels() {
        return PluginManager.getInstance().getChannels();
    }
}
