/*
 * Compares dot-separated version strings part by part as numbers, returning -1, 0 or 1.
 */
package cn.uc.paysdk.common.utils2;

/**
 * Compares dot-separated numeric versions; null or "" is the lowest.
 */
public class VersionComparator {

    public static int compare(String a, String b) {
        String[] left = a == null || a.length() == 0 ? new String[0] : a.split("\\.");
        String[] right = b == null || b.length() == 0 ? new String[0] : b.split("\\.");
        if (left.length == 0 || right.length == 0) {
            // Handles the case where at least one side is empty or null. For example, compare("",
            // "1.0") gives -1 and compare(null, "") gives 0.
            return left.length - right.length == 0 ? 0 : (left.length == 0 ? -1 : 1);
        }
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            // Missing parts count as 0, so "1.2" equals "1.2.0". "1.10" is higher than "1.9"
            // because 10 > 9.
            long l = i < left.length ? number(left[i]) : 0;
            long r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            // A part that is not a number, such as "beta", counts as 0.
            return 0;
        }
    }
}
