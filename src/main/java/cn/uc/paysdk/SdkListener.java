package cn.uc.paysdk;

import android.app.Activity;

/**
 * The shell-side listener<br>
 * 
 * The process singleton registered with every plugin; it keeps the host Activity for plugin callbacks.
 */
public class SdkListener {

	/**
	 * Created eagerly, so getSdkListener never returns null.
	 */
	private static final SdkListener sInstance = new SdkListener();

	/** The host Activity */
	private Activity activity;

	private SdkListener() {
	}

	public static SdkListener getSdkListener() {
		return sInstance;
	}

	/**
	 * Keeps the host Activity; called before the core plugin is initialised.
	 */
	public void init(Activity activity) {
		// A later call replaces the kept Activity.
		this.activity = activity;
	}
}
