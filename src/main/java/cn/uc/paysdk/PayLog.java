package cn.uc.paysdk;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.ModuleLog;

/**
 * 支付漏斗日志<br>
 * 
 * 记录支付的开始、收银台打开及支付结果
 */
public class PayLog {

	private static final String MODULE = "pay";

	private PayLog() {
	}

	public static void start() {
		ModuleLog.reportEvent(MODULE, "pay.start", "");
	}

	/**
	 * 收银台打开失败
	 */
	public static void openFail(int code, String msg) {
		ModuleLog.logError(MODULE, "pay.open_fail_" + code, msg);
	}

	public static void openSuc() {
		ModuleLog.reportEvent(MODULE, "pay.open_success", "");
	}

	/**
	 * 支付失败，error可为null
	 */
	public static void payFail(SDKError error) {
		String code = error == null ? "" : String.valueOf(error.getCode());
		String msg = error == null ? "" : error.getMessage();
		ModuleLog.logError(MODULE, "pay.fail_" + code, msg);
	}

	public static void paySuc(Response response) {
		ModuleLog.logSuccess(MODULE, SdkConfig.gameId);
	}
}
