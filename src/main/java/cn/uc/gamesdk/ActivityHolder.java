package cn.uc.gamesdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The current game activity, held weakly so that a finished activity is not kept.
 */
public class ActivityHolder {

	/**
	 * Starts empty, so getActivity returns null until setActivity is called, and again once the
	 * activity is collected.
	 */
	private static WeakReference<Activity> activity = new WeakReference<Activity>(null);

	public static void setActivity(Activity a) {
		activity = new WeakReference<Activity>(a);
	}

	public static Activity getActivity() {
		return activity.get();
	}
}
