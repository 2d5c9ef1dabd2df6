package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

import java.util.Map;

/**
 * A plugin's command dispatcher<br>
 * 
 * A plugin entry class implements it and has a static no-arg getInstance() returning the dispatcher.
 */
public interface IDispatcher {

	/**
	 * Runs a command.
	 */
	void invoke(Commands command, Bundle data, Activity activity, SDKCallbackListener listener);

	/**
	 * Registers the shell facts and the dispatchers of all commands.
	 */
	void register(Context appContext, String shellVersion, SdkListener listener, Map<Commands, IDispatcher> dispatchers);
}
