/*
 * Encodes and decodes log text: encode and decode use SecurityUtil's XOR scheme with two different
 * default keys, and nativeDecode reverses stored lines through the native API.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.SecurityUtil;
import cn.uc.paysdk.common.utils2.NativeApi;
import cn.uc.paysdk.log.LogEncoder;

import java.io.UnsupportedEncodingException;

/**
 * 日志加解密
 */
public class CryptoEncoder implements LogEncoder {

    @Override
    public String encode(String log) {

        // Empty or null input is returned as is, without calling SecurityUtil.
        if (!TextUtils.isEmpty(log)) {
            return SecurityUtil.xorEncode(log, SecurityUtil.DEFAULT_KEY_A);
        }
        return log;
    }

    @Override
    public String decode(String log) {
        if (!TextUtils.isEmpty(log)) {
            return SecurityUtil.xorDecode(log, SecurityUtil.DEFAULT_KEY_B);
        }
        return log;
    }

    /**
     * 解密数据
     */
    @Override
    public String nativeDecode(String log) {
        // Returns null, not the input, when the text is empty, the native call yields no bytes, or
        // UTF-8 is unsupported, so callers must be ready for null.
        if (!TextUtils.isEmpty(log)) {
            try {
                byte[] buff = log.getBytes("UTF-8");
                if (buff != null && buff.length > 0) {
                    byte[] dec = NativeApi.m9decode(buff);
                    // A zero-length native result counts as a failure, just like null.
                    if (dec != null && dec.length >= 1) {
                        return new String(dec, "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
