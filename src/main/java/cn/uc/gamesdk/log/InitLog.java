package cn.uc.gamesdk.log;

/**
 * The init statistics: start, core loaded, success and failure, each with the ms since the start.
 */
public class InitLog {

	private static final String TAG = "InitLog";

	public static void statInitStart() {
		SdkLog.getInstance().i(TAG, "init_start", "");
	}

	/**
	 * start is a currentTimeMillis value, and cost is the elapsed ms; e.g. start 1000 and now 1250
	 * give cost=250.
	 */
	public static void statInitLoadPreSucc(long start) {
		SdkLog.getInstance().i(TAG, "init_load_succ", "cost=" + (System.currentTimeMillis() - start));
	}

	public static void statInitSucc(long start) {
		SdkLog.getInstance().i(TAG, "init_succ", "cost=" + (System.currentTimeMillis() - start));
	}

	public static void statInitFail(long start) {
		SdkLog.getInstance().i(TAG, "init_fail", "cost=" + (System.currentTimeMillis() - start));
	}
}
