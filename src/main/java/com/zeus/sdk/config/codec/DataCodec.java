package com.zeus.sdk.config.codec;

/**
 * Decoder of the SDK's encoded config assets. Its cipher is not part of the project, so it
 * decodes nothing: SdkConfig then runs in its test mode.
 */
public class DataCodec {

    public static byte[] decode(String data) {
        // Every call throws, whatever the input, including null.
        throw new UnsupportedOperationException("config codec not available");
    }
}
