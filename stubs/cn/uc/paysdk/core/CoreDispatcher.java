/*
 * Stand-in for the UC pay SDK's core plugin (billing service), named by assets/UCPaySDK/jars/entry.xml
 * and loaded by DexLoader. It does no billing: CheckAndDownload answers "no upgrade", InitSdk answers
 * success, Pay opens SDKActivity and answers unpaid, JsPay answers unpaid, ExitSdk drops a pending pay.
 * Only a test's own call to setPaid(true) makes Pay and JsPay answer paid.
 */
package cn.uc.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.Map;

public class CoreDispatcher implements IDispatcher {

	/** The entry name in entry.xml; SDKActivity finds this plugin by it. */
	public static final String ENTRY_NAME = "core";
	/** Error code of an unpaid order. */
	public static final int UNPAID = 4110;
	/** Pay answer meaning "pay page opened" (SDKCore only logs it). */
	private static final int OPENED = 4111;

	private static final CoreDispatcher sInstance = new CoreDispatcher();
	private static boolean sPaid = false;

	private SDKCallbackListener pendingPay;

	public static CoreDispatcher getInstance() {
		return sInstance;
	}

	/** For tests only: makes the next answers paid (true) or unpaid (false). */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	@Override
	public void register(Context appContext, String shellVersion, SdkListener listener, Map<Commands, IDispatcher> dispatchers) {
		// this one plugin serves every command itself
	}

	@Override
	public void invoke(Commands command, Bundle data, Activity activity, SDKCallbackListener listener) {
		switch (command) {
		case CheckAndDownload:
		case InitSdk:
			listener.onSuccessful(0, new Response());
			break;
		case JsPay:
			answer(listener);
			break;
		case Pay:
			synchronized (this) {
				pendingPay = listener;
			}
			Bundle extra = new Bundle(data);
			extra.putString("from", ENTRY_NAME);
			activity.startActivity(new Intent(activity, SDKActivity.class).putExtra("data", extra));
			listener.onSuccessful(OPENED, new Response());
			break;
		case ActivityCallback:
			// the pay page closes at once; its finish (code 6) answers the pending pay
			((IActivityControl) activity).setListener(new CallbackListener<Boolean, Bundle>() {
				@Override
				public Boolean callback(int code, Bundle d) {
					if (code == 6) {
						answerPendingPay();
					}
					return Boolean.TRUE;
				}
			});
			activity.finish();
			break;
		case ExitSdk:
			synchronized (this) {
				pendingPay = null;
			}
			break;
		}
	}

	private void answerPendingPay() {
		SDKCallbackListener pay;
		synchronized (this) {
			pay = pendingPay;
			pendingPay = null;
		}
		if (pay != null) {
			answer(pay);
		}
	}

	private static void answer(SDKCallbackListener listener) {
		if (sPaid) {
			listener.onSuccessful(0, new Response());
		} else {
			listener.onErrorResponse(new SDKError("unpaid", UNPAID));
		}
	}
}
