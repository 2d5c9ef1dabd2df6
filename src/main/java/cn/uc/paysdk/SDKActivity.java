/*
 * Host activity for screens driven by dynamically loaded pay code. On first creation it reads the
 * "data" bundle from its intent and uses the "from" entry to get an IDispatcher from DexLoader. It
 * then invokes the dispatcher's ActivityCallback command, passing itself. The listener stored
 * through setListener receives lifecycle and input events as numeric codes: 9 resume, 10 pause, 2
 * destroy, 6 finish, 14 back and 15 permission results. Activity results carrying respCode are
 * rebroadcast in-package, and permission results also go to PermissionsManager.
 */
package cn.uc.paysdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.PermissionsManager;
import cn.uc.paysdk.files.SdkLogger;

public class SDKActivity extends Activity implements IActivityControl {

	private static final String TAG = "SdkActivity";

	public static final String WECHAT_ERRCODE_KEY = "wechat_errcode";
	public static final String WECHAT_ERRSTR_KEY = "wechat_errstr";
	public static final String WX_PAY_BROADCAST = "cn.uc.paysdk.core.wxapi.WXPayBroadcast";
	
	private CallbackListener<Boolean, Bundle> callback = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		//全屏模式
		if(isFullScreen((Activity) SdkConfig.context)){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);
		//软键盘占位
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().getDecorView().setDrawingCacheEnabled(true);
		
		//执行回调
		if(savedInstanceState==null){
		    // Assumes the intent carries a "data" bundle; without it, getString is called on null.
		    Bundle data = getIntent().getBundleExtra("data");
		    String from = data.getString("from");
		    IDispatcher disp = DexLoader.getInstance().getDispatcherByJar(from);
		    if (disp != null) {
		    	disp.invoke(Commands.ActivityCallback, data, this, null);
		    }else{
		    	//避免dex加载失败,显示空白界面
		    	finish();
		    }
		}else{
			//销毁Activity，避免显示空白界面
			finish();
		}
	}
	
	public static boolean isFullScreen(Activity activity){
		if(activity !=null){
			int value = activity.getWindow().getAttributes().flags;
			if((value & WindowManager.LayoutParams.FLAG_FULLSCREEN)
					== WindowManager.LayoutParams.FLAG_FULLSCREEN){
				return true;
			}
		}
		return false;
	}

	/**
	 * Until a listener is set, every callback below is skipped and only logging happens.
	 */
	@Override
	public void setListener(CallbackListener<Boolean, Bundle> _callback) {
		callback = _callback;
	}
	
	@Override
	protected void onResume() {
		SdkLogger.log(TAG, "==onResume==");
		if(callback!=null)callback.callback(9,null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SdkLogger.log(TAG, "==onPause==");
		if(callback!=null)callback.callback(10,null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SdkLogger.log(TAG, "==onDestroy==");
		if(callback!=null)callback.callback(2,null);
		super.onDestroy();
	}

	@Override
	public void finish() {
		SdkLogger.log(TAG, "==finish==");
		if(callback!=null)callback.callback(6,null);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		SdkLogger.log(TAG, "==onBackPressed==");
		// super is not called, so back does not close this activity here; closing is left to
		// whoever handles code 14.
		if(callback!=null)callback.callback(14,null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SdkLogger.log(TAG, "==onKeyDown==");
		if (callback != null) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			callback.callback(14, null);
    		}
		}
		// Returns false without calling super, after reporting the back key as code 14.
		return false;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null && data.getExtras() != null){
            String respCode = data.getExtras().getString("respCode");
            String errorCode = data.getExtras().getString("errorCode");
            String respMsg = data.getExtras().getString("respMsg");
            // Only results with respCode are forwarded. The error string joins errorCode and
            // respMsg with a colon, so a null errorCode with "ok" becomes "null:ok".
            if(respCode != null) {
                Intent intent = new Intent(WX_PAY_BROADCAST);
                // Limiting the broadcast to this package keeps other apps from receiving it.
                intent.setPackage(getPackageName());
                intent.putExtra(WECHAT_ERRCODE_KEY, respCode);
                intent.putExtra(WECHAT_ERRSTR_KEY, errorCode + ":" +respMsg);
                sendBroadcast(intent);
            }
        }
    }

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "==onRequestPermissionsResult==");

		if(callback!=null) {
			Bundle bundle = new Bundle();
			StringBuilder sb = new StringBuilder();
			int i = 0;
			// permissions and grantResults are read in parallel. For example, two entries give
			// "A=0`B=-1`" with a trailing backquote.
			for (String permission: permissions) {
				sb.append(permission);
				sb.append("=");
				sb.append(grantResults[i++]);
				sb.append("`");
			}
			bundle.putString("result", sb.toString());
			callback.callback(15, bundle);
		}
		// PermissionsManager is notified whether or not a listener is set.
		PermissionsManager pm = PermissionsManager.getInstance();
		pm.notifyPermissionsChange(permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
