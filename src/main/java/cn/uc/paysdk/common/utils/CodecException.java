package cn.uc.paysdk.common.utils;

/**
 * Data could not be encoded or decoded.
 */
public class CodecException extends Exception {

    /**
     * Checked; thrown by Base64Encoder and Encryptor.
     */
    public CodecException(String message) {
        super(message);
    }
}
