/*
 * Holds the app ID and the interstitial, splash, banner and video ad placement IDs as string
 * constants.
 */
package org.cocos2dx.cpp;

public final class AppIDConstants {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String INTERSTITIAL_POS_ID = "YOUR_INTERSTITIAL_POS_ID";//插屏广告
	public static final String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";//开屏广告
    public static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";//Banner广告
	public static final String VIDEO_POS_ID = "YOUR_VIDEO_POS_ID";//视频广告
}
