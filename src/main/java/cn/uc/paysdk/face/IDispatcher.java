package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

import java.util.Map;

/**
 * 插件的命令分发器<br>
 * 
 * 插件入口类实现此接口，并提供静态无参的getInstance()方法返回分发器实例
 */
public interface IDispatcher {

	/**
	 * 执行命令
	 */
	void invoke(Commands command, Bundle data, Activity activity, SDKCallbackListener listener);

	/**
	 * 注册壳层信息及全部命令的分发表
	 */
	void register(Context appContext, String shellVersion, SdkListener listener, Map<Commands, IDispatcher> dispatchers);
}
