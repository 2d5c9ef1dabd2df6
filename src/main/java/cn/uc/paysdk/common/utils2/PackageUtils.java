/*
 * Reads facts about the host app from the Android framework: its package name, the version name of
 * an installed package and the class of the activity on top of the running task. The version and
 * top-activity lookups catch any exception and return "" instead, so callers get a string rather
 * than a failure.
 */
package cn.uc.paysdk.common.utils2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Facts about the host app.
 */
public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; a package that is not installed throws
            // and ends as "".
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Class name of the app's top activity, or "". */
    public static String getTopActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single most recent task is requested; an empty list or a null topActivity
            // both give "".
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ComponentName top = tasks.isEmpty() ? null : tasks.get(0).topActivity;
            return top == null ? "" : top.getClassName();
        } catch (Exception e) {
            return "";
        }
    }
}
