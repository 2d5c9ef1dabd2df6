package cn.uc.paysdk.log;

/**
 * Encodes and decodes log lines.
 */
public interface LogEncoder {

    /**
     * LogConfig.encoder holds the implementation in use, which is a CryptoEncoder by default.
     */
    String encode(String log);

    String decode(String log);

    String nativeDecode(String log);
}
