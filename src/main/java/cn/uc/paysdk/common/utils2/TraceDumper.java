/*
 * Builds a plain-text dump of every live thread's stack, with the main looper's thread first and
 * the rest in map order. Each thread gets a header line with its quoted name and state, followed
 * by one indented "at" line per frame.
 */
package cn.uc.paysdk.common.utils2;

import android.os.Looper;

import java.util.Map;

/**
 * Stack traces of all threads, the main thread first.
 */
public class TraceDumper {

    public static String dumpTrace() {
        StringBuilder trace = new StringBuilder();
        Thread main = Looper.getMainLooper().getThread();
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        // The main thread's stack is read fresh here rather than taken from the snapshot, so it
        // can differ slightly from the snapshot. The loop skips the main thread by identity so it
        // is not written twice.
        append(trace, main, main.getStackTrace());
        for (Map.Entry<Thread, StackTraceElement[]> entry : all.entrySet()) {
            if (entry.getKey() != main) {
                append(trace, entry.getKey(), entry.getValue());
            }
        }
        return trace.toString();
    }

    private static void append(StringBuilder trace, Thread thread, StackTraceElement[] stack) {
        trace.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
        for (StackTraceElement element : stack) {
            trace.append("  at ").append(element).append('\n');
        }
    }
}
