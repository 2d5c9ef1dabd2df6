/*
 * Samples device load: a CPU busy percentage taken from the first line of /proc/stat, and the free
 * RAM reported by ActivityManager. The two methods share no state and can be called in any order.
 */
package cn.uc.paysdk.common.utils2;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU and memory load.
 */
public class SystemStats {

    /** CPU busy share since boot in percent, from /proc/stat; "" when unreadable. */
    public static String getCpuRate() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            // The first line is the aggregate "cpu" row. Index 0 is that label, so the sum starts
            // at 1, and index 4 is the idle column.
            String[] parts = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            long idle = Long.parseLong(parts[4]);
            // Integer division truncates the percentage. For example, user 100, nice 0, system 100
            // and idle 800 give a total of 1000, a busy count of 200 and the result "20".
            return total == 0 ? "" : (100 * (total - idle) / total) + "";
        } catch (Exception e) {
            return "";
        }
    }

    public static long getFreeRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes, as filled in by getMemoryInfo.
        return info.availMem;
    }
}
