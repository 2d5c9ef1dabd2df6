package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * 插件控制宿主Activity(SDKActivity)的接口
 */
public interface IActivityControl {

	/**
	 * 设置生命周期事件的监听器
	 */
	void setListener(CallbackListener<Boolean, Bundle> callback);
}
