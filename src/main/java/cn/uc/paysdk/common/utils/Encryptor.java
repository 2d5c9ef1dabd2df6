package cn.uc.paysdk.common.utils;

/**
 * The SDK's key cipher. Its algorithm is not part of the project: both directions fail.
 */
public class Encryptor {

    /**
     * Both methods always throw, whatever the mode, data or key.
     */
    public static byte[] encrypt(int mode, byte[] data, int[] key) throws CodecException {
        throw new CodecException("cipher not available");
    }

    public static void decrypt(byte[] data, int[] key) throws CodecException {
        throw new CodecException("cipher not available");
    }
}
