/*
 * Holds the shared context of the log pipeline. It provides a single-thread executor for
 * asynchronous appends, the encoder, and the LogConfig instance created by init. That instance
 * holds the folder paths under external and internal app storage, the free-space limits, and a
 * provider of device, SIM and game values. init replaces the instance on each call, and
 * getInstance returns null until init has run, so callers must check for null.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils2.MemoryUtils;
import cn.uc.paysdk.log.appender.CryptoEncoder;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The log context handed to every appender and formatter: folders, settings and device info.
 */
public class LogConfig {

    /** One worker keeps file entries in order; it does not hold the process open. */
    public static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        // The thread name lets the log worker be picked out in a thread dump such as the one
        // TraceDumper builds.
        Thread thread = new Thread(runnable, "paysdk-log");
        thread.setDaemon(true);
        return thread;
    });
    public static boolean baseDisabled = false;
    public static LogEncoder encoder = new CryptoEncoder();
    /** Result of the last upload. */
    public static boolean uploadSuccess;

    /**
     * Set by init and read by getInstance. Both are synchronized on the class, so a reader gets
     * the latest instance.
     */
    private static LogConfig instance;

    private final String externalLogFolder;
    private final String internalLogFolder;
    private final Settings settings = new Settings();
    private final LogInfoProvider infoProvider;

    private LogConfig(Context context, String folderName) {
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so
        // externalLogFolder can be null; LogCleaner skips a null folder.
        externalLogFolder = external == null ? null : new File(external, folderName).getPath();
        // The internal folder is always set, under getFilesDir.
        internalLogFolder = new File(context.getFilesDir(), folderName).getPath();
        infoProvider = new LogInfoProvider(context);
    }

    static synchronized LogConfig init(Context context, String folderName) {
        // Each call builds a fresh instance and drops the previous one along with its provider.
        instance = new LogConfig(context, folderName);
        return instance;
    }

    public static synchronized LogConfig getInstance() {
        return instance;
    }

    public LogInfoProvider getInfoProvider() {
        return infoProvider;
    }

    public String getExternalLogFolder() {
        return externalLogFolder;
    }

    public String getInternalLogFolder() {
        return internalLogFolder;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Log switches: a folder is used only while its free space is above its limit.
     */
    public static class Settings {
        /**
         * 5 * 1024 * 1024 = 5242880 bytes, the same limit for both folders.
         */
        private static final long MIN_FREE_BYTES = 5L * 1024 * 1024;

        public long getExternalLimit() {
            return MIN_FREE_BYTES;
        }

        public long getInternalLimit() {
            return MIN_FREE_BYTES;
        }

        /**
         * Checks only debugMode; outerDebugMode has no effect here.
         */
        public boolean isDebug() {
            return SdkConfig.debugMode;
        }
    }

    /**
     * Device, user and game values written into every log.
     */
    public static class LogInfoProvider {
        /**
         * The Context given to init; ModuleLog passes SdkConfig.appContext.
         */
        private final Context context;

        LogInfoProvider(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public String getUtdid() {
            return SdkConfig.UTDID;
        }

        public String getGameId() {
            return SdkConfig.gameId;
        }

        /** The values below come from the init extras, which the shell does not keep. */
        public String getUserId() {
            return "";
        }

        public String getUcid() {
            return "";
        }

        public String getCi() {
            return "";
        }

        public String getBizId() {
            return "";
        }

        public String getGameSdkVersion() {
            return "";
        }

        public String getChannelId() {
            return "";
        }

        public long getExternalAvailable() {
            // Delegates to MemoryUtils on every call, so the value is current and never cached.
            return MemoryUtils.getExternalMemory(context);
        }

        public long getInternalAvailable() {
            return MemoryUtils.getInternalMemory(context);
        }

        public String getOs() {
            return "android";
        }

        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getImei() {
            // Each identifier getter goes through read, so a SecurityException from a missing
            // permission, or a missing service, yields "" instead of breaking the log entry.
            return read(() -> telephony().getImei());
        }

        public String getMac() {
            // The Wi-Fi service is taken from the application context.
            return read(() -> ((WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
        }

        public String getPhoneNumber() {
            return read(() -> telephony().getLine1Number());
        }

        public String getImsi() {
            return read(() -> telephony().getSubscriberId());
        }

        public String getIccid() {
            return read(() -> telephony().getSimSerialNumber());
        }

        public String getSimOperator() {
            return read(() -> telephony().getSimOperator());
        }

        private TelephonyManager telephony() {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        /** Never null: "" when the value is missing or not permitted. */
        private static String read(Callable<String> getter) {
            // Catches Throwable rather than only Exception, so any failure inside the getter ends
            // as "".
            try {
                String value = getter.call();
                return value == null ? "" : value;
            } catch (Throwable e) {
                return "";
            }
        }
    }
}
