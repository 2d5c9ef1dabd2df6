/*
 * STAND-IN for the UC game SDK core (the sign-in and billing service that the shell loads from
 * assets). init succeeds; login, pay, submitRoleData and execute answer at once with an event built
 * from their params, and pay always answers unpaid; logout and exit answer their event with no data
 * (only the words "logout" and "exit").
 */
package cn.uc.gamesdk.core;

import android.app.Activity;

import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.param.SDKParams;

public class UCSdkCore implements ISdk {

	public static final int EVENT_LOGIN = 4;
	public static final int EVENT_PAY_UNPAID = 8;
	public static final int EVENT_SUBMIT = 10;
	public static final int EVENT_LOGOUT = 12;
	public static final int EVENT_EXIT = 14;
	public static final int EVENT_EXECUTE = 16;

	@Override
	public void init(Activity activity, SDKParams sdkParams) {
		EventPublisher.instance().publish(101, "init ok, shell " + sdkParams.get("ve", ""));
	}

	@Override
	public void login(Activity activity, SDKParams sdkParams) {
		EventPublisher.instance().publish(EVENT_LOGIN, "login " + sdkParams.get("account", ""));
	}

	@Override
	public void pay(Activity activity, SDKParams sdkParams) {
		EventPublisher.instance().publish(EVENT_PAY_UNPAID, "unpaid " + sdkParams.get("cpOrderId", ""));
	}

	@Override
	public void submitRoleData(Activity activity, SDKParams sdkParams) {
		EventPublisher.instance().publish(EVENT_SUBMIT, "role " + sdkParams.get("roleId", ""));
	}

	@Override
	public void logout(Activity activity, SDKParams sdkParams) {
		EventPublisher.instance().publish(EVENT_LOGOUT, "logout");
	}

	@Override
	public void exit(Activity activity, SDKParams sdkParams) {
		EventPublisher.instance().publish(EVENT_EXIT, "exit");
	}

	@Override
	public void execute(Activity activity, SDKParams sdkParams) {
		EventPublisher.instance().publish(EVENT_EXECUTE, sdkParams.get("action", ""));
	}
}
