/*
 * Wraps android.util.Base64: encoding emits one unbroken line, and malformed input on decoding
 * becomes a checked CodecException.
 */
package cn.uc.paysdk.common.utils;

import android.util.Base64;

/**
 * Standard Base64; decoding skips line breaks.
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws CodecException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Gives callers one checked exception type instead of the unchecked
            // IllegalArgumentException.
            throw new CodecException("bad base64: " + e.getMessage());
        }
    }
}
