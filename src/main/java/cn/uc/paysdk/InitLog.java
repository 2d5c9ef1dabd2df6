package cn.uc.paysdk;

import cn.uc.paysdk.log.ModuleLog;

/**
 * The init funnel log<br>
 * 
 * Records the start, success and failed step of init; the start may be recorded after the outcome.
 */
public class InitLog {

	private static final String MODULE = "init";

	private InitLog() {
	}

	/**
	 * Init started.
	 * 
	 * @param storeValue the init trace value, may be null
	 */
	public static void start(String storeValue) {
		ModuleLog.reportEvent(MODULE, "init.start", trace(storeValue));
	}

	/**
	 * Init succeeded.
	 */
	public static void suc(String storeValue) {
		ModuleLog.reportEvent(MODULE, "init.success", trace(storeValue));
	}

	/**
	 * Init failed.
	 * 
	 * @param step the step that failed
	 * @param desc what failed
	 */
	public static void fail(String storeValue, int step, String desc) {
		// The step goes into the event name, e.g. step 3 gives init.fail_3; the data is
		// desc|trace.
		ModuleLog.logError(MODULE, "init.fail_" + step, desc + "|" + trace(storeValue));
	}

	private static String trace(String storeValue) {
		// Null becomes empty, so reports never carry the text null.
		return storeValue == null ? "" : storeValue;
	}
}
