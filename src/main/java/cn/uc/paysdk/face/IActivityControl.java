package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * Lets a plugin control its host Activity (SDKActivity).
 */
public interface IActivityControl {

	/**
	 * Sets the listener of the lifecycle events.
	 */
	void setListener(CallbackListener<Boolean, Bundle> callback);
}
