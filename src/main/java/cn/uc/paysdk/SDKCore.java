/*
 * Public entry points of a payment SDK: initialization, JS-triggered payment, payment and exit.
 * initSDK and jsPay validate intent extras, prepare modules and check config on the caller's
 * thread. They then start a new thread that runs the upgrade check, creates the dex dispatchers,
 * invokes CheckAndDownload through UpgradeCallback and ends in startCoreInit, which dispatches
 * InitSdk or JsPay. pay depends on that setup: it reads the integration mode parsed earlier and
 * needs the Pay dispatcher loaded by DexLoader. exitSDK stops SDKService through the activity that
 * pay stored. Results go to the caller's SDKCallbackListener, often from a background thread.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.AppInfoHelper;
import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils2.OperatorUtils;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.files.ModuleLoader;
import cn.uc.paysdk.files.OperatorEnvironment;
import cn.uc.paysdk.files.SdkFileUtils;
import cn.uc.paysdk.files.SdkLogger;
import cn.uc.paysdk.log.ModuleLog;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.upgrade.UpgradeController;

import java.util.Arrays;

/**
 * 基础功能类<br>
 * 
 * 提供初始化、支付和暂停服务功能
 */
public class SDKCore {

	private final static String TAG = "";
	
	/**
	 * 升级控制类
	 */
	private static UpgradeController sUpgradeCtrl = null;

	/**
	 * Integration mode from the last initSDK or jsPay call, 0 by default. It is shared static
	 * state, so pay's parameter check depends on which of those ran last.
	 */
	private static int sIntegrationMode = 0;
	
	private SDKCore() {
		// utility class
	}
	
	/**
	 * Reads "integration_mode" as a decimal string and stores it in sIntegrationMode as well as
	 * returning it. For example "1" gives 1, while an empty, absent or non-numeric value such as
	 * "abc" gives 0.
	 */
	private static int parseIntegrationMode(Intent intent) {
		String mode = intent.getStringExtra("integration_mode");
		if (!TextUtils.isEmpty(mode)) {
			try {
				sIntegrationMode = Integer.parseInt(mode);
			} catch (NumberFormatException ex) {
				sIntegrationMode = 0;
			}
		} else {
			sIntegrationMode = 0;
		}
		return sIntegrationMode;
	}
	
	/**
	 * 初始化运营商状态信息
	 * @param application
	 */
	public static void registerEnvironment(Application application) {
		SdkLogger.info(TAG, "registerEnvironment start ...");
		long start = System.currentTimeMillis();
		// Environment registration happens only when an operator string is found and maps to code
		// 1; any other code, or an empty operator, just logs and reports the timing.
		String operator = OperatorUtils.getOperator(application);
		if(!TextUtils.isEmpty(operator)){
			int operatorType = OperatorUtils.getOperatorCode(operator);
			switch (operatorType) {
			case 1:
				// init runs before register, and both take place on the calling thread, so the
				// reported time covers them.
				OperatorEnvironment.init();
				OperatorEnvironment.register(application);
				break;
			default:
				break;
			}
		}
		SdkLogger.info(TAG, "registerEnvironment end ...");
		long end = System.currentTimeMillis();
		// Elapsed wall-clock milliseconds; for example a start of 1000 and an end of 1250 are
		// reported as "time consume=250".
		long time = end - start;
		ModuleLog.report("",
				"", "registerEnvironment",
				"registerEnvironment time consume=" + time, false, "");
	}

	/**
	 * 向外部监听器通知错误的统一封装方法
	 * @param listener
	 * @param error
	 */
	private static void reportError(SDKCallbackListener listener, SDKError error) {
		// No null check: the callers pass a listener that the public entry points have already
		// rejected when null.
		listener.onErrorResponse(error);
	}

	/**
	 * 初始化SDK<br>
	 * 初始化结束之后，会调用{@link SDKCallbackListener#onSuccessful(int, Response)}或者{@link SDKCallbackListener#onErrorResponse(SDKError)}通知调用者
	 * 
	 * @param context
	 * 初始化参数的上下文对象
	 * @param intent
	 * 初始化参数对象
	 * @param listener
	 * 回调函数。监听SDK初始化事件
	 * @throws SDKError
	 */
	public static void initSDK(final Activity context, Intent intent, final SDKCallbackListener listener) throws SDKError {
		// errCode and errDesc record the first failure for the InitLog call in the finally block;
		// 0 means no failure was recorded.
		int errCode = 0;
		String errDesc = "";
		try {
			SdkFileUtils.cleanStaleFiles(context);

			if (listener == null) {
				errCode = 1;
				errDesc = "listen is null";
				// With no listener there is nobody to notify, so the exception is rethrown by the
				// catch below. The finally block still logs code 1 with "listen is null", because
				// the catch rethrows before it sets code 5.
				throw new SDKError("");
			} else if (context == null) {
				errCode = 2;
				errDesc = "context is null";
				listener.onErrorResponse(new SDKError(
						"初始化上下文对象为空!"));
				return;
			} else if (intent == null) {
				errCode = 3;
				errDesc = "intent is null";
				listener.onErrorResponse(new SDKError(
						"初始化Intent对象为空!",
						4096));
				return;
			}

			// The parsed mode selects the required-parameter set: mode 1 requires gui_style but
			// not user_id, while every other mode requires user_id.
			parseIntegrationMode(intent);

			String errorMsg;
			if (sIntegrationMode == 1) {
				// The list is read in groups of three: extra key, display name, and log key for
				// the empty case. checkRequiredParams returns null when all required keys are
				// present.
				errorMsg = SdkFileUtils.checkRequiredParams(intent, "init", Arrays.asList(
						"gui_style", "", "init.param_gui_style_empty",
						"channel_id", "", "init.param_channel_id_empty",
						"game_id", "", "init.param_game_id_empty",
						"game_sdk_ver", "游戏SDK版本名称", "init.param_game_sdk_ver_empty"));
			} else {
				errorMsg = SdkFileUtils.checkRequiredParams(intent, "init", Arrays.asList(
						"channel_id", "", "init.param_channel_id_empty",
						"game_id", "", "init.param_game_id_empty",
						"user_id", "", "init.param_user_id_empty",
						"game_sdk_ver", "游戏SDK版本名称", "init.param_game_sdk_ver_empty"));
			}

			if (errorMsg != null){
				SdkLogger.warn(TAG, 5009, "" + errorMsg);
				listener.onErrorResponse(new SDKError(errorMsg + "", 4096));
				errCode = 6;
				errDesc = "param is null";
				return;
			}

			// data is not null-checked here; it is only read after the parameter check on the same
			// intent has passed.
			final Bundle data = intent.getExtras();

			// When the extra is absent, the current SdkConfig.outerDebugMode is kept rather than
			// reset to false.
			SdkConfig.outerDebugMode = data.getBoolean("outer_debug_mode", SdkConfig.outerDebugMode);

			// Modules are prepared before checkConfig, so the config check sees what prepare set
			// up. Its return value is not inspected on this path.
			ModuleLoader.prepare(context, data);

			SDKError errorResponse = SdkConfig.checkConfig(context, data);
			if (errorResponse != null) {
				errCode = 5;
				errDesc = "key is error";
				listener.onErrorResponse(errorResponse);
				return;
			}

			// Shell logging is opened before the background thread starts, so the upgrade and
			// core-init steps can write to it.
			ModuleLog.open("shell_logs");

			// Upgrade and module loading run off the caller's thread, and initSDK returns before
			// initialization finishes. The listener is later called from this thread or from
			// dispatcher callbacks.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					checkUpgrade(context, data, false, listener);
				}
			});
			t.start();

		} catch (Exception e) {
			// Any other exception is turned into a listener error with code -258 and InitLog code
			// 5, with the exception message appended when there is one.
			if (listener == null) {
				throw e;
			}
			String errorMessage = "初始化准备参数过程出错:";
			errCode = 5;
			if (!TextUtils.isEmpty(e.getMessage())) {
				errorMessage = errorMessage + e.getMessage();
			}
			errDesc = errorMessage;
			listener.onErrorResponse(new SDKError(errorMessage, -258));
		} finally {
			// The game id is taken from the intent whenever one exists, even after a validation
			// failure, so later logs can use it.
			if (intent != null) {
				SdkConfig.gameId = intent.getStringExtra("game_id");	
			}
			// InitLog.start runs on every exit path; a fail entry follows only when a step above
			// set both a positive code and a description.
			InitLog.start(AppInfoHelper.getValue(context, SdkConfig.storeKey));
			if (errCode > 0 && !TextUtils.isEmpty(errDesc)) {
				InitLog.fail(AppInfoHelper.getValue(context, SdkConfig.storeKey), errCode, errDesc);
			}
			
		}
	}
	
	
	/**
	 * 检查升级，然后启动核心模块的初始化
	 * 
	 * @param context
	 *            外部contex
	 * @param isJsInvoke
	 *            true：jspay 触发的， false：initSdk 触发的
	 */
	static void checkUpgrade(final Activity context, final Bundle data, boolean isJsInvoke, final SDKCallbackListener listener) {
		// The controller is created lazily and kept in a static field. UpgradeCallback relies on
		// it still being set when the upgrade succeeds.
		if (sUpgradeCtrl == null) {
			sUpgradeCtrl = new UpgradeController(context);
		}
		
		sUpgradeCtrl.checkUpgrade();
		
		// If dispatchers cannot be created, init stops here with InitLog code 6 and the listener
		// is told.
		if (DexLoader.getInstance().createDispatchers() == null) {
			SdkLogger.warn(TAG, 5008, "");
			reportError(listener, new SDKError(""));
			InitLog.fail(
					AppInfoHelper.getValue(context, SdkConfig.storeKey),
					6,
					"核心插件加载失败");
			return;
		}
		
		// 检查升级接口分发器是否可用
		final IDispatcher dispatcher = DexLoader.getInstance().getDispatcherByCommand(Commands.CheckAndDownload);
		// A missing CheckAndDownload dispatcher only skips the upgrade step; core init still runs
		// with the same data.
		if (dispatcher == null) {
			SdkLogger.warn(TAG, 5007, "");
			ModuleLog.logError("upgrade",
					"upgrade.load_module_error",
					SdkConfig.gameId);
			// 依然继续后续的初始化
			startCoreInit(context, data, isJsInvoke, listener);
			return;
		}
		// 调用升级DEX模块接口CheckAndDownload
		SdkLogger.info(TAG, "开始调用检查升级接口：CheckAndDownload");

		// The dispatcher answers asynchronously through UpgradeCallback, which always goes on to
		// startCoreInit or reports a reload failure.
		dispatcher.invoke(Commands.CheckAndDownload, data, context, new UpgradeCallback(context, data, isJsInvoke, listener));
		
	}

	/**
	 * 可以单独设置是否开启DEBUG模式
	 * 
	 * @param debugModel
	 */
	public static void setDebugMode(boolean debugModel) {
		SdkConfig.debugMode = debugModel;
	}
	
	/**
	 * 游戏使用js上传支付参数来触发支付
	 * @param context
	 * 当前activity
	 * @param params
	 * 支付参数
	 * @param listener
	 * @throws Exception
	 */
	public static void jsPay(final Activity context, String params,
			Intent intent, final SDKCallbackListener listener) throws Exception {
		// Unlike initSDK, a null listener throws directly, and no InitLog entry is written for
		// these validation failures.
		SdkFileUtils.cleanStaleFiles(context);
		
		if (listener == null) {
			throw new SDKError("");
		} else if (context == null) {
			listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
			return;
		} else if (intent == null) {
			listener.onErrorResponse(new SDKError(
					"初始化Intent对象为空!", 4096));
			return;
		} else if (TextUtils.isEmpty(params)) {
			listener.onErrorResponse(new SDKError("", 4096));
			return;
		} 
		
		// 解析JS传递参数
		SdkFileUtils.parsePayInfo(params, intent);
		
		// Pay info is parsed into the intent before the mode is read, so values carried in params
		// are included. The required list here is the same whatever the mode.
		parseIntegrationMode(intent);

		String errorMsg = SdkFileUtils.checkRequiredParams(intent, "init", Arrays.asList(
				"product_name", "", "pay.param_product_name_empty",
				"order_amount", "", "pay.param_amount_empty",
				"app_name", "", "pay.param_app_name_empty",
				"channel_id", "", "init.param_channel_id_empty",
				"game_id", "", "init.param_game_id_empty",
				"user_id", "", "init.param_user_id_empty",
				"game_sdk_ver", "游戏SDK版本名称", "init.param_game_sdk_ver_empty"
				));
		
		if (errorMsg != null){
			SdkLogger.warn(TAG, 5009, ""+errorMsg);
			listener.onErrorResponse(new SDKError(errorMsg+"", 4096));
			return;
		}

		final Bundle data = intent.getExtras();
		// The raw params string goes to the dispatchers under "pay_info".
		data.putString("pay_info", params);
		int resultCode = ModuleLoader.prepare(context, data);
		// A nonzero prepare result stops the payment, and the code is reported as the error
		// message with code 4114.
		if (resultCode != 0) {
			listener.onErrorResponse(new SDKError("" + resultCode, 4114));
			return;
		}
		SDKError e = SdkConfig.checkConfig(context, data);
		if (e != null) {
			ModuleLog.logError("init", "init.pay_png_error", SdkConfig.gameId);
			listener.onErrorResponse(e);
			return;
		}
		
		ModuleLog.open("shell_logs");

		// 检查是否有升级，如果有升级，则先升级文件
		Thread t = new Thread(
				new Runnable() {
					@Override
					public void run() {
						
						// These steps match checkUpgrade with isJsInvoke true; they also log
						// init.load_module_error and record a different InitLog description.
						if (sUpgradeCtrl == null) {
							sUpgradeCtrl = new UpgradeController(context);
						}
						sUpgradeCtrl.checkUpgrade();
						
						if (DexLoader.getInstance().createDispatchers() == null) {
							ModuleLog.logError("init", "init.load_module_error",
									SdkConfig.gameId);
							SdkLogger.warn(TAG,
									5008,
									"");
							InitLog.fail(
									AppInfoHelper.getValue(context,
											SdkConfig.storeKey),
									6,
									"jspay 加载核心模块失败1!");
							reportError(listener, new SDKError(""));
							return;
						}
						
						// 检查升级接口分发器是否可用
						final IDispatcher dispatcher = DexLoader
								.getInstance().getDispatcherByCommand(
										Commands.CheckAndDownload);
						if (dispatcher == null) {
							SdkLogger.warn(TAG, 5007, "");
							ModuleLog.logError("upgrade",
									"upgrade.load_module_error",
									SdkConfig.gameId);
							// 依然继续后续的初始化
							startCoreInit(context, data, true, listener);
							return;
						}
						// 调用升级DEX模块接口CheckAndDownload
						SdkLogger.info(TAG, "开始调用检查升级接口：CheckAndDownload");
						dispatcher
								.invoke(Commands.CheckAndDownload,
										data,
										context,
										new UpgradeCallback(context, data,
												true, listener));
					}
				});
		t.start();
	}

	/**
	 * 支付接口
	 * 
	 * @param context
	 *            应用的上下文件对象
	 * @param intent
	 *            支付相关参数
	 * @param payResponse
	 *            支付返回结果回调
	 * @throws Exception
	 */
	public static void pay(final Activity context, Intent intent,
			final SDKCallbackListener payResponse) throws Exception {
		try {
			// Each validation failure is recorded with PayLog.openFail using its own code from 1
			// to 4 before the listener is told. A null callback is thrown as SDKError 4100
			// instead.
			if (payResponse == null) {
				PayLog.openFail(
						1,
						"callBack is null");
				throw new SDKError("callBack is null",
						4100);
			} else if (context == null) {
				PayLog.openFail(
						2,
						"context is null");
				notifyErrorSafely(new SDKError("context is null", 4101), 
						payResponse);
				return;
			} else if (intent == null) {
				PayLog.openFail(
						3,
						"intent is null");
				notifyErrorSafely(new SDKError("intent is null", 4102), 
						payResponse);
				return;
			} else if (intent.getExtras() == null) {
				PayLog.openFail(
						4,
						"params is null");
				notifyErrorSafely(new SDKError("params is null", 4103),
						payResponse);
				return;
			}
			
			String errorMsg;
			// Mode 1, as parsed by the last initSDK or jsPay, additionally requires game_id.
			if (sIntegrationMode == 1) {
				errorMsg = SdkFileUtils.checkRequiredParams(intent, "pay.start", Arrays.asList(
						"product_name", "", "pay.param_product_name_empty",
						"game_id", "", "init.param_game_id_empty",
						"order_amount", "", "pay.param_amount_empty",
						"app_name", "", "pay.param_app_name_empty"));
			} else {
				errorMsg = SdkFileUtils.checkRequiredParams(intent, "pay.start", Arrays.asList(
						"product_name", "", "pay.param_product_name_empty",
						"order_amount", "", "pay.param_amount_empty",
						"app_name", "", "pay.param_app_name_empty"));
			}

			if (errorMsg != null) {
				PayLog.openFail(7, "params is invalid");
				SdkLogger.warn(TAG, 5005, ""+errorMsg);

				notifyErrorSafely(new SDKError(errorMsg+"", 4096), payResponse);
				return;
			}

			// The activity is kept in SdkConfig so that exitSDK can later stop SDKService through
			// it.
			SdkConfig.activity = context;
			
			Bundle data = intent.getExtras();
			// Pay does not trigger loading; it needs the dispatchers created by an earlier init,
			// or it fails with 4097.
			final IDispatcher dispatcher = DexLoader.getInstance().getDispatcherByCommand(Commands.Pay);
			if (dispatcher == null) {
				PayLog.openFail(6, "plugin load error");
				SdkLogger.error(TAG, 5011, "");
				
				notifyErrorSafely(
						new SDKError("",
								4097),
						payResponse
				);
				return;
			}
			
			dispatcher.invoke(Commands.Pay, data, context,
					new SDKCallbackListener() {
						@Override
						public void onErrorResponse(SDKError resultMsg) {
							// An error with code 4112 is only logged as an open failure and is not
							// passed to the caller. Every other error, including a null one, is
							// logged as a pay failure and forwarded.
							if(resultMsg != null && resultMsg.getCode() == 4112){
								PayLog.openFail(
										resultMsg.getCode(),
										resultMsg.getMessage());
							}else{
								PayLog.payFail(resultMsg);
								payResponse.onErrorResponse(resultMsg);
							}
						}

						@Override
						public void onSuccessful(int resultCode,
								Response resultMsg) {
							// A result of 4111 is only logged as an open success and is not
							// forwarded, so the caller hears only the final payment result.
							if (resultCode == 4111) {
								PayLog.openSuc();
							} else {
								PayLog.paySuc(resultMsg);
								payResponse.onSuccessful(resultCode, resultMsg);
							}
						}
					});
		} finally {
			// PayLog.start runs on every exit, including the thrown null-callback case.
			PayLog.start();
		}
	}

	/**
	 * 暂停服务
	 * 
	 * @param context
	 */
	public static void exitSDK(Activity context) {
		// The module log is closed first, whether or not an activity was ever stored.
		ModuleLog.close();
		if (SdkConfig.activity != null) {
			
			// 先尝试通知到dex，调用dex里的退出监听器
			IDispatcher dispatcher = DexLoader.getInstance().getDispatcherByCommand(Commands.ExitSdk);
			// The exit command gets no data, context or listener, and exceptions from it or from
			// stopService are printed and swallowed.
			try {
				if (dispatcher != null) {
					dispatcher.invoke(Commands.ExitSdk, null, null, null);
				}
				
				Intent i = new Intent(SdkConfig.activity, SDKService.class);
				SdkConfig.activity.stopService(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化核心模块逻辑
	 * 
	 * @param context
	 *            外部context
	 * @param data
	 *            外部参数
	 * @param isJsInvoke
	 *            true：jspay 触发的， false：initSdk 触发的
	 */
	private static void startCoreInit(final Activity context, final Bundle data, boolean isJsInvoke, final SDKCallbackListener listener) {
		try {
			// The SDK listener is initialized with the activity before the core command is
			// dispatched.
			SdkListener.getSdkListener().init(context);
			Commands command = Commands.InitSdk;
			if (isJsInvoke) {
				command = Commands.JsPay;
			}

			IDispatcher dispatcher = DexLoader.getInstance().getDispatcherByCommand(command);
			if (dispatcher == null) {
				SdkLogger.error(TAG, 5012, "获取不到初始化函数!");
				
				InitLog.fail(AppInfoHelper.getValue(context, SdkConfig.storeKey),
						6, "dispatcher is null");
				reportError(listener, new SDKError("获取不到初始化函数!"));
			} else {
				dispatcher.invoke(
							command,
							data,
							context,
							new SDKCallbackListener() {
								@Override
								public void onSuccessful(int resultCode,
										Response resultMsg) {
									// A result of 4113 neither starts SDKService nor reaches the
									// caller; success is still logged and the stored value is
									// cleared.
									if(resultCode != 4113){
										SdkLogger.info(TAG, "初始化成功，启动SDKService!");
										Intent intent = new Intent(context, SDKService.class);
										context.startService(intent);
										listener.onSuccessful(resultCode, resultMsg);
									}
									
									// The stored value is read for the success log before it is
									// cleared. Clearing it first would log an empty value.
									InitLog.suc(AppInfoHelper.getValue(context,
											SdkConfig.storeKey));
									
									// 成功后清空保存的值
									AppInfoHelper.putValue(context,
											SdkConfig.storeKey,
											"");
								}

								@Override
								public void onErrorResponse(
										SDKError resultMsg) {
									SdkLogger.error(TAG, 5013, "初始化SDK过程失败!");
									// The caller is notified before InitLog records code 8 for a
									// plugin failure.
									listener.onErrorResponse(resultMsg);
									
									InitLog.fail(AppInfoHelper.getValue(context,
											SdkConfig.storeKey),
											8,
											"plugin run error");
								}
							}
						);
			}
		} catch (Exception e) {
			// Any exception during dispatch setup is logged as code 9 and reported as a generic
			// init failure.
			SdkLogger.error(TAG, 5013, e.getMessage());
			InitLog.fail(AppInfoHelper.getValue(context, SdkConfig.storeKey),
					9, e.getMessage());
			reportError(listener, new SDKError("初始化SDK过程失败!"));
		}
	}

	/**
	 * Receives the CheckAndDownload result and continues initialization with the arguments
	 * captured from the original call.
	 */
	static class UpgradeCallback implements SDKCallbackListener {
		private final Activity activity;
		private final Bundle data;
		private final SDKCallbackListener listener;
		private final boolean isJsInvoke;

		public UpgradeCallback(Activity context, Bundle data, boolean isJsInvoke, SDKCallbackListener listener) {
			this.activity = context;
			this.data = data;
			this.listener = listener;
			this.isJsInvoke = isJsInvoke;
		}

		@Override
		public void onSuccessful(int resultCode, Response resultMsg) {
			SdkLogger.info(TAG, "检查升级成功!");
			ModuleLog.logSuccess("upgrade", SdkConfig.gameId);
			// Result 1 means new files were applied. The loader singleton is destroyed and
			// re-initialized so that the upgraded modules are used; failure there ends with
			// InitLog code 6.
			if (resultCode == 1) {
				// 升级成功之后，再做一次升级检查
				sUpgradeCtrl.checkUpgrade();
				
				// 重新加载核心模块
				DexLoader.destroy();
				boolean suc = DexLoader.getInstance().init();
				if (suc && DexLoader.getInstance().createDispatchers() != null) {
					startCoreInit(activity, data, isJsInvoke, listener);
				} else {
					InitLog.fail(AppInfoHelper.getValue(activity, SdkConfig.storeKey),
							6, "升级后加载核心模块失败!");
					reportError(listener, new SDKError("加载核心模块失败!"));
				}
			} else {
				startCoreInit(activity, data, isJsInvoke, listener);
			}
		}

		@Override
		public void onErrorResponse(SDKError resultMsg) {
			// An upgrade failure does not block initialization; core init runs with the current
			// modules.
			startCoreInit(activity, data, isJsInvoke, listener);
		}
	}
	
	/**
	 * Errors thrown by the caller's listener are caught and logged, so they do not escape pay; a
	 * null listener is ignored.
	 */
	private static void notifyErrorSafely(SDKError error, SDKCallbackListener listener) {
		if (listener != null) {
			try {
				listener.onErrorResponse(error);
			} catch (Throwable t) {
				SdkLogger.info(TAG, t.getMessage());
			}
		}
	}
}
