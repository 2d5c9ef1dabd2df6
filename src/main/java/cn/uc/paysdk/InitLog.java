package cn.uc.paysdk;

import cn.uc.paysdk.log.ModuleLog;

/**
 * 初始化漏斗日志<br>
 * 
 * 记录初始化的开始、成功与失败步骤；开始记录可能晚于成功或失败记录
 */
public class InitLog {

	private static final String MODULE = "init";

	private InitLog() {
	}

	/**
	 * 初始化开始
	 * 
	 * @param storeValue 初始化跟踪值，可为null
	 */
	public static void start(String storeValue) {
		ModuleLog.reportEvent(MODULE, "init.start", trace(storeValue));
	}

	/**
	 * 初始化成功
	 */
	public static void suc(String storeValue) {
		ModuleLog.reportEvent(MODULE, "init.success", trace(storeValue));
	}

	/**
	 * 初始化失败
	 * 
	 * @param step 失败的步骤
	 * @param desc 失败描述
	 */
	public static void fail(String storeValue, int step, String desc) {
		ModuleLog.logError(MODULE, "init.fail_" + step, desc + "|" + trace(storeValue));
	}

	private static String trace(String storeValue) {
		return storeValue == null ? "" : storeValue;
	}
}
