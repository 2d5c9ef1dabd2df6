package cn.uc.paysdk.common.codec;

/**
 * Decoder of the older encoded resource format. Its cipher is not part of the project: nothing decodes.
 */
public class ResourceDecoder {

    /**
     * Always throws, whatever the input, null included.
     */
    public static String decodeToString(byte[] data) throws CodecException {
        throw new CodecException("resource format not supported");
    }
}
