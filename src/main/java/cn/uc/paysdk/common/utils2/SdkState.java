package cn.uc.paysdk.common.utils2;

/**
 * Run-time flags of the SDK.
 */
public class SdkState {

    /** The next runtime info block carries a thread dump. */
    public static volatile boolean traceRequested = false;
}
