package cn.uc.paysdk;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.ModuleLog;

/**
 * The pay funnel log<br>
 * 
 * Records the pay start, the opening of the pay page and the pay result.
 */
public class PayLog {

	private static final String MODULE = "pay";

	private PayLog() {
	}

	public static void start() {
		ModuleLog.reportEvent(MODULE, "pay.start", "");
	}

	/**
	 * The pay page could not be opened.
	 */
	public static void openFail(int code, String msg) {
		// e.g. code 2 gives the event pay.open_fail_2.
		ModuleLog.logError(MODULE, "pay.open_fail_" + code, msg);
	}

	public static void openSuc() {
		ModuleLog.reportEvent(MODULE, "pay.open_success", "");
	}

	/**
	 * The pay failed; error may be null.
	 */
	public static void payFail(SDKError error) {
		// A null error gives the event pay.fail_ with an empty message.
		String code = error == null ? "" : String.valueOf(error.getCode());
		String msg = error == null ? "" : error.getMessage();
		ModuleLog.logError(MODULE, "pay.fail_" + code, msg);
	}

	public static void paySuc(Response response) {
		// The response is not read; only the game id is reported.
		ModuleLog.logSuccess(MODULE, SdkConfig.gameId);
	}
}
