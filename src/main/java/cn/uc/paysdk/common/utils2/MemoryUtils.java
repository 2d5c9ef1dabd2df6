package cn.uc.paysdk.common.utils2;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Memory and storage space.
 */
public class MemoryUtils {

    /** Total RAM in MB, from /proc/meminfo; "" when unreadable. */
    public static String getTotalRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line is read, e.g. MemTotal: 3906124 kB; the value is in kB, hence the *
            // 1024.
            String[] parts = reader.readLine().trim().split("\\s+");
            // e.g. 3906124 kB gives 3814.
            return toMb(Long.parseLong(parts[1]) * 1024);
        } catch (Exception e) {
            return "";
        }
    }

    /** Available bytes of the app's internal files folder. */
    public static long getInternalMemory(Context context) {
        return available(context.getFilesDir());
    }

    /** Available bytes of the app's external files folder, 0 when there is none. */
    public static long getExternalMemory(Context context) {
        return available(context.getExternalFilesDir(null));
    }

    private static long available(File dir) {
        try {
            // A null folder, or one that cannot be read, gives 0.
            return dir == null ? 0 : new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String toMb(long bytes) {
        // Integer division rounds down, e.g. 1572864 bytes gives 1.
        return (bytes / (1024 * 1024)) + "";
    }

    public static boolean getSdcardStatus() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
