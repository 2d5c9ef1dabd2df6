/*
 * Stand-in for the UC pay SDK's native library (its JNI face, cn.uc.paysdk.common.utils2.NativeApi).
 * The library and its keys are not part of the project, so nothing is signed or encoded here:
 * signing, reply checks, decode and the m9 codec hand their data on unchanged (the project ships
 * plain data only). Only the members the project calls.
 */
package cn.uc.paysdk.common.utils2;

import android.content.Context;

import java.io.File;

public class NativeApi {

    /** Version of the native library. */
    public static String getVersion() {
        return "stand-in";
    }

    /** Where the native library would be released; nothing is released there. */
    public static String getSoFullPath(Context context) {
        return new File(context.getFilesDir(), "paysdk_so").getPath();
    }

    public static byte[] decode(byte[] data) {
        return data;
    }

    public static byte[] m9encode(byte[] data) {
        return data;
    }

    public static byte[] m9decode(byte[] data) {
        return data;
    }

    /** Request signing: mode 0 form field, mode 1 raw body. No key exists, so the data goes as it is. */
    public static byte[] signData(int reqId, byte[] data, int mode) {
        return data;
    }

    /** Reply check of the current interface. */
    public static byte[] validData(int reqId, byte[] data, int mode) {
        return data;
    }

    /** Reply check of the old interface (its name as the library spells it). */
    public static byte[] vaildData(int reqId, byte[] data) {
        return data;
    }
}
