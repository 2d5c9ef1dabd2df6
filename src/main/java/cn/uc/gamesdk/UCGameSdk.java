/*
 * Single entry point that game code calls to initialise a dynamically loaded ISdk and then forward
 * login, pay, role data, logout, exit and generic execute requests to it. A private state machine
 * moves IDLE → INIT_ING when initSdk starts a background load through SdkLoader, then to INIT_SUCC
 * or back to IDLE when the inner SDK reports event 101 or 102 to the receiver built in the
 * constructor. Those results are republished to callers as events 1 and 2. Every forwarding method
 * first requires a non-null activity and a completed init, then passes a copy of the caller's
 * params.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.gamesdk.even.BaseReceiver;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.log.InitLog;
import cn.uc.gamesdk.log.LogRemote;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.network.params.ParamsProvider;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCGameSdk {

    private static final String VERSION = "7.0.0";
    private static final String TAG = UCGameSdk.class.getSimpleName();
    /**
     * Start time of the current init attempt. It is reset each time init starts from IDLE, and the
     * same value goes to the InitLog statistics and into the inner SDK's params.
     */
    private static Long initStartTime = System.currentTimeMillis();

    /**
     * Building the singleton also creates the loader singleton, prepares the receiver for the
     * inner SDK's init results and records VERSION with SdkVersion.
     */
    private UCGameSdk() {
	SdkLoader.getInstance();
	receiver = new BaseReceiver() {
	    @Subscribe(event = 101)
	    void onInitSucc(final String msg) {
		// Event 101 from the inner SDK marks init complete and is republished as public event 1
		// with the same message.
		state = State.INIT_SUCC;
		EventPublisher.instance()
			.publish(1,
				msg);
		InitLog.statInitSucc(initStartTime);
	    }

	    @Subscribe(event = 102)
	    void onInitFail(final String msg) {
		// Event 102 drops the loaded instance and returns to IDLE, so checkInit rejects later
		// calls and the next initSdk starts a fresh load.
		sdk = null;
		state = State.IDLE;
		EventPublisher.instance()
			.publish(2,
				msg);
		InitLog.statInitFail(initStartTime);
	    }
	};
	receivers = Collections
		.synchronizedList(new ArrayList<SDKEventReceiver>());
	SdkVersion.setVersion(UCGameSdk.VERSION);
    }

    /**
     * The holder class delays construction until the first defaultSdk call, and JVM class
     * initialisation runs it once.
     */
    private static final class Holder {
	static final UCGameSdk INSTANCE = new UCGameSdk();
    }

    public static final UCGameSdk defaultSdk() {
	return Holder.INSTANCE;
    }

    /**
     * Set only by the loader thread in initSdk; checkInit needs both this field non-null and state
     * INIT_SUCC.
     */
    private ISdk sdk = null;
    private State state = State.IDLE;

    private enum State {
	IDLE, INIT_ING, INIT_SUCC;
    }

    private BaseReceiver receiver;
    private List<SDKEventReceiver> receivers;

    public void registerSDKEventReceiver(final SDKEventReceiver rec) {
	if (rec != null) {
	    receivers.add(rec);
	}
    }

    /**
     * detach is called even when rec was never registered.
     */
    public void unregisterSDKEventReceiver(final SDKEventReceiver rec) {
	if (rec != null) {
	    receivers.remove(rec);
	    rec.detach();
	}
    }

    /**
     * 
     * <pre>
     *  初始化UCGameSdk
     * </pre>
     * 
     * @param activity
     * @param sdkParams
     * @throws AliLackActivityException
     */
    public void initSdk(final Activity activity, final SDKParams sdkParams)
	    throws AliLackActivityException {
	// checkActivity either returns true or throws, so a null activity never reaches
	// ActivityHolder.
	if (checkActivity(activity)) {

	    ActivityHolder.setActivity(activity);

	    // 复制构建参数，防止修改
	    SDKParams inSdkParam = new SDKParams(sdkParams);

	    boolean debugMode = inSdkParam.get("debugMode", false);
	    GameParamInfo gameParamInfo = inSdkParam.get("gameParams", new GameParamInfo());
	    // Missing keys fall back to debug off and an empty GameParamInfo, and these are applied on
	    // every call, even when init is already done or running.
	    ParamsProvider.INSTANCE.setDebugMode(debugMode).setGameParams(gameParamInfo);

            LogRemote.uploadLogFromFile();

	    // INIT_ING has no case, so a second call during loading only refreshes the params and
	    // waits for the pending result.
	    switch (state) {
	    case INIT_SUCC:
		// When init has already succeeded, success event 1 is published again with a fixed
		// message, so a repeat caller still gets a result.
		EventPublisher.instance()
			.publish(1,
				"\u521d\u59cb\u5316\u6210\u529f");
		break;

	    case IDLE:
		state = State.INIT_ING;
		initStartTime = System.currentTimeMillis();
		InitLog.statInitStart();
		SdkLog.init(activity, UCGameSdk.VERSION);

            SdkLog.getInstance().i(TAG, "init", "Sdk\u58f3\u7aef\u7248\u672c\u53f7:" + UCGameSdk.VERSION);
		// Loading runs off the calling thread. Its result arrives later as event 101 or 102 from
		// sdk.init.
		new Thread(new Runnable() {
		    @Override
		    public void run() {
			sdk = SdkLoader.getInstance().createSdk(
				activity.getApplication());
			if (sdk != null) {
			    InitLog.statInitLoadPreSucc(initStartTime);
			    // The copy is made from the caller's original sdkParams rather than inSdkParam,
			    // and "ve" and "initStartTime" are added for the inner SDK.
			    SDKParams innerSdkParam = new SDKParams(
				    sdkParams);
			    innerSdkParam.put("ve",
				    UCGameSdk.VERSION);
			    innerSdkParam.put("initStartTime", initStartTime);
			    sdk.init(activity, innerSdkParam);
			} else {
			    // No inner SDK exists to send event 102, so failure event 2 is published here
			    // directly and IDLE allows a retry.
			    state = State.IDLE;
			    EventPublisher.instance().publish(
				    2,
				    "\u521d\u59cb\u5316\u5931\u8d25");
			    InitLog.statInitFail(initStartTime);
			}
		    }
		}).start();
		break;
	    }
	}
    }

    /**
     * 
     * <pre>
     *  登录接口
     * </pre>
     * 
     * @param activity
     * @param sdkParams
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void login(final Activity activity, final SDKParams sdkParams)
	    throws AliLackActivityException, AliNotInitException {
	if (checkActivity(activity) && checkInit()) {
	    // Each forwarding method hands the inner SDK a fresh SDKParams copy.
	    sdk.login(activity, new SDKParams(sdkParams));
	}
    }

    /**
     * 
     * <pre>
     *  支付接口
     * </pre>
     * 
     * @param activity
     * @param sdkParams
     * @throws IllegalArgumentException
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void pay(final Activity activity, final SDKParams sdkParams)
	    throws IllegalArgumentException, AliLackActivityException,
	    AliNotInitException {
	// 本接口不允许传空
	if (checkActivity(activity) && checkInit()) {
            // This check runs after checkInit, so an uninitialised SDK reports AliNotInitException
            // even when the params are empty.
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("sdkParams\u4e0d\u80fd\u4e3a\u7a7a");
            }
	    sdk.pay(activity, new SDKParams(sdkParams));
	}
    }

    /**
     * 
     * <pre>
     *  上传角色数据
     * </pre>
     * 
     * @param activity
     * @param sdkParams
     * @throws IllegalArgumentException
     * @throws AliNotInitException
     * @throws AliLackActivityException
     */
    public void submitRoleData(final Activity activity,
	    final SDKParams sdkParams) throws IllegalArgumentException,
	    AliNotInitException, AliLackActivityException {

	// 本接口不允许传空
	if (checkActivity(activity) && checkInit()) {
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("sdkParams\u4e0d\u80fd\u4e3a\u7a7a");
            }
	    sdk.submitRoleData(activity, new SDKParams(sdkParams));
	}
    }

    /**
     * 
     * <pre>
     *  登出接口
     * </pre>
     * 
     * @param activity
     * @param sdkParams
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void logout(final Activity activity, SDKParams sdkParams)
	    throws AliLackActivityException, AliNotInitException {
	if (checkActivity(activity) && checkInit()) {
	    sdk.logout(activity, new SDKParams(sdkParams));
	}
    }

    /**
     * 
     * <pre>
     *  退出接口
     * </pre>
     * 
     * @param activity
     * @param sdkParams
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void exit(final Activity activity, final SDKParams sdkParams)
	    throws AliLackActivityException, AliNotInitException {
	if (checkActivity(activity) && checkInit()) {
	    sdk.exit(activity, new SDKParams(sdkParams));
	}
    }

    public void execute(final Activity activity, final SDKParams sdkParams)
	    throws AliLackActivityException, AliNotInitException {
	if (checkActivity(activity) && checkInit()) {
	    if (sdkParams == null || sdkParams.isEmpty()) {
		throw new IllegalArgumentException("sdkParams\u4e0d\u80fd\u4e3a\u7a7a");
	    }
	    // A missing "action" yields the default "", so it fails the same way as an empty one.
	    String action = sdkParams.get("action", "");
	    if (TextUtils.isEmpty(action)) {
		throw new IllegalArgumentException("action\u4e0d\u80fd\u4e3a\u7a7a");
	    }
	    sdk.execute(activity, new SDKParams(sdkParams));
	}
    }

    private boolean checkActivity(final Activity activity)
	    throws AliLackActivityException {
	if (activity == null) {
	    throw new AliLackActivityException("activity\u4e3a\u7a7a");
	}
	return true;
    }

    /**
     * Returns true or throws; it never returns false.
     */
    private boolean checkInit() throws AliNotInitException {
	if ((sdk != null && state == State.INIT_SUCC)) {
	    return true;
	} else {
	    throw new AliNotInitException("\u672a\u521d\u59cb\u5316");
	}
    }

}
