package cn.uc.paysdk.common.codec;

/**
 * A resource could not be decoded.
 */
public class CodecException extends Exception {

    /**
     * Checked, so decode callers must handle it.
     */
    public CodecException(String message) {
        super(message);
    }
}
