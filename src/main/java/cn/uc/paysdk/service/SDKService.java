package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The pay SDK's service: started after a successful init, stopped at exit.
 */
public class SDKService extends Service {

	/**
	 * A null binder means clients can start and stop this service but cannot bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
