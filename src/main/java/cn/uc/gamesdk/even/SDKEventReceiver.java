package cn.uc.gamesdk.even;

/**
 * The public receiver type: callers subclass it with {@link Subscribe} methods taking one String.
 */
public class SDKEventReceiver extends BaseReceiver {
}
