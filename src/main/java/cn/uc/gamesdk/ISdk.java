package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.param.SDKParams;

/**
 * The UC core that the shell loads: each call gets its own copy of the caller's params. init ends
 * with event 101 (success) or 102 (failure) on the EventPublisher.
 */
public interface ISdk {

	/**
	 * The outcome comes later as event 101 or 102, not as a return value.
	 */
	void init(Activity activity, SDKParams sdkParams);

	void login(Activity activity, SDKParams sdkParams);

	void pay(Activity activity, SDKParams sdkParams);

	void submitRoleData(Activity activity, SDKParams sdkParams);

	void logout(Activity activity, SDKParams sdkParams);

	void exit(Activity activity, SDKParams sdkParams);

	void execute(Activity activity, SDKParams sdkParams);
}
