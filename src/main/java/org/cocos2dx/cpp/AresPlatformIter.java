/*
 * Static bridge between the game's Android activity and the SDK. initAresPlatform registers one
 * listener that logs init and login results and turns payment result codes into calls to
 * AppActivity._buyPurchaseItemComplete. buyPurchaseItem stores the product ID in shared static
 * state before starting payment, so that listener can report which item finished. The other
 * methods forward activity lifecycle events, exit handling, pending-order checks and ad queries to
 * the SDK, so the host activity must call each one from its matching callback.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.base.AresExitListener;
import com.zeus.sdk.base.AresInitListener;
import com.zeus.sdk.base.AresPayListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.SdkTools;

public class AresPlatformIter {

    public static String TAG = "AresPlatformIter";

    /**
     * Holds the product of the most recent buyPurchaseItem call. A second purchase started before
     * the first one reports overwrites it, so both results name the second product.
     */
    private static String m_ProductId = "";

    /**
     * Result codes passed back to AppActivity for purchase and pending-order outcomes.
     */
    public final static int Result_Success = 0;
    public final static int Result_Failure = 1;
    public final static int Result_Cancel = 2;

    public static void initAresPlatform(final Activity activity) {

        // Purchases started by buyPurchaseItem report to AppActivity only from this listener's
        // onPayResult.
        AresPlatform.getInstance().init(activity, new AresInitListener() {
            @Override
            public void onInitResult(int resultCode, String message) {
                Log.d("MainActivity", "init result.code:" + resultCode + ";msg:" + message);

                // Init codes 1 and 2 are only logged; nothing else here depends on the outcome.
                switch (resultCode) {
                    case 1:
                        Log.d("LoginResult", "初始化成功");
                        break;
                    case 2:
                        Log.d("LoginResult", "初始化失败");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoginResult(int resultCode, AresToken aresToken) {
                // Login codes 4 and 5 are only logged, and the token is not used here.
                switch(resultCode){
                    case 4:
                        Log.d("LoginResult", "进入游戏服");
                        break;
                    case 5:
                        Log.d("LoginResult", "进入游戏服失败");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSwitchAccount(AresToken aresToken) {
                //切换账号时候会调用
            }

            @Override
            public void onLogout() {
                //退出账号时候会调用
            }

            @Override
            public void onPayResult(int resultCode, String message) {
                // Maps SDK codes to game results: 10 is success, 33 is cancel, and 11 and 34 are
                // failure. Any other code is ignored, and the game gets no callback for that
                // purchase.
                switch(resultCode){
                    case 10:
                        AppActivity._buyPurchaseItemComplete(Result_Success,m_ProductId);
                        Log.d("PayResult", "支付成功");
                        break;

                    case 33:
                        AppActivity._buyPurchaseItemComplete(Result_Cancel,m_ProductId);

                        Log.d("PayResult", "支付取消");
                        break;
                    case 11:
                        AppActivity._buyPurchaseItemComplete(Result_Failure,m_ProductId);

                        Log.d("PayResult", "支付失败");
                        break;
                    case 34:
                        AppActivity._buyPurchaseItemComplete(Result_Failure,m_ProductId);

                        Log.d("PayResult", "未知错误");
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Returns the channel name from SDK config unchanged.
     */
    protected static String getChangleName(){
        return SdkConfig.getChannelName();
    }


    public static void buyPurchaseItem(Activity app,String productId,String productName,String productDesc,int productPrice){
        Log.i("buyPurchaseItem___", "productId:" + productId
                + ", productName:" + productName);
        //这个必须设置，用作回调区别
        m_ProductId = productId;

        PayParams payParams = new PayParams();
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        payParams.setProductDesc(productDesc);
        // The caller's int price is passed as given, and the quantity is fixed at one item per
        // call.
        payParams.setPrice(productPrice);
        payParams.setBuyNum(1);

        // No result is returned here; the outcome is delivered through onPayResult in the listener
        // registered by initAresPlatform.
        AresPlatform.getInstance().pay(app, payParams);
        
    }

    /**
     * Each lifecycle method below forwards the activity callback of the same name to the SDK
     * unchanged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AresSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
    }
    public static void onCreate() {
        AresSDK.getInstance().onCreate();
    }


    //检查补单
    public static void CheckPlatformPay(Activity app){
    	// Asks the SDK about unfinished orders. Code 10 counts as delivered, and every other code
    	// is reported as failure; msg is passed through to AppActivity.checkPayReward.
    	AresPlatform.getInstance().checkPay(new AresPayListener() {

    	    @Override
    	    public void onResult(int code, String msg) {
    	        Log.d(TAG, "code=" + code + ", msg=" + msg);
    	        if(code == 10){
    	            //发货成功
                    AppActivity.checkPayReward(Result_Success,msg);
                    Log.d("onResult","发货成功");
                }else{
                    //发货失败
    	            AppActivity.checkPayReward(Result_Failure,msg);
                    Log.d("onResult","发货失败");
    	        }
    	    }
    	});
    	
    }
    
    public static void onRestart() {
        AresSDK.getInstance().onRestart();
    }
    
    public static void onStart() {
        AresSDK.getInstance().onStart();
    }
    public static void onPause() {
        AresSDK.getInstance().onPause();
    }

    public static void onResume() {
        AresSDK.getInstance().onResume();
    }

    public static void onStop() {
        AresSDK.getInstance().onStop();
    }

    public static void onConfigurationChanged(Configuration configuration) {
        AresSDK.getInstance().onConfigurationChanged(configuration);
    }

    /**
     * Forwards to the SDK's singular-named onRequestPermissionResult with the same arguments.
     */
    public static void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        AresSDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }
    public static void onDestroy() {
        AresSDK.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        AresSDK.getInstance().onNewIntent(intent);
    }


    public static void exitSDK() {
        // The game's native exit dialog is shown only when the SDK calls onGameExit.
        AresPlatform.getInstance().exitSDK(new AresExitListener() {

            @Override
            public void onGameExit() {
                AppActivity._showNativeExitDialog();
            }
        }
        );
    }

    /**
     * The ad and rating queries below delegate straight to SdkTools and return its answer.
     */
    public static boolean canShowAd(Activity activity, String aid){
        return SdkTools.canShowAd(activity, aid);
    }

    public static boolean showAdTip(AppActivity activity){
        return SdkTools.showAdTip(activity);
    }

    /**
     * The rating entry is shown according to whatever SdkTools.showMarket reports.
     */
    public static boolean isShowRateEntery(){
        return SdkTools.showMarket();
    }
}
