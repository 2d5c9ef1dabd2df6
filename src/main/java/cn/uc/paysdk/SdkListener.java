package cn.uc.paysdk;

import android.app.Activity;

/**
 * 壳层监听器<br>
 * 
 * 注册给每个插件的进程单例，持有宿主Activity供插件回调使用
 */
public class SdkListener {

	private static final SdkListener sInstance = new SdkListener();

	/** 宿主Activity */
	private Activity activity;

	private SdkListener() {
	}

	public static SdkListener getSdkListener() {
		return sInstance;
	}

	/**
	 * 记录宿主Activity，在调用核心插件初始化前执行
	 */
	public void init(Activity activity) {
		this.activity = activity;
	}
}
