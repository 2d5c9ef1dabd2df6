package com.zeus.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.tools.LogUtils;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.permission.PermissionsManager;

/**
 * The SDK's process state: the game's activity and application, the logged-in Ares user, and the
 * activity lifecycle forwarded by the game (the pay SDK gets the permission results and is released
 * on destroy; the other callbacks have no receiver and are logged).
 */
public class AresSDK {
    private static final String TAG = AresSDK.class.getName();
    /**
     * Eager singleton: all of this state lives on one instance per process.
     */
    private static final AresSDK INSTANCE = new AresSDK();

    private Activity activity;
    private Application application;
    private Long aresUserId;

    private AresSDK() {
    }

    public static AresSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the activity the platform starts with, and its application.
     */
    public void init(Activity activity) {
        this.activity = activity;
        // The application is set only here, so a later init replaces it along with the activity.
        this.application = activity.getApplication();
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Null until the platform has been started with an activity.
     */
    public Context getApplicationContext() {
        return application;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. From any other
        // thread it runs later, in queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Each call makes a new Handler, but every post goes to the one main looper queue.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The user id of the current login, null while nobody is logged in.
     */
    public Long getAresUserId() {
        return aresUserId;
    }

    public void setAresUserId(Long aresUserId) {
        this.aresUserId = aresUserId;
    }

    public void onCreate() {
        LogUtils.d(TAG, "onCreate");
    }

    public void onStart() {
        LogUtils.d(TAG, "onStart");
    }

    public void onRestart() {
        LogUtils.d(TAG, "onRestart");
    }

    public void onResume() {
        LogUtils.d(TAG, "onResume");
    }

    public void onPause() {
        LogUtils.d(TAG, "onPause");
    }

    public void onStop() {
        LogUtils.d(TAG, "onStop");
    }

    /**
     * Releases the ads and the pay SDK.
     */
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        // Ads are released before the pay SDK exits. exitSDK gets the activity from init, which is
        // null if init never ran.
        AresAdSdk.getInstance().onDestroy();
        SDKCore.exitSDK(activity);
    }

    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent:" + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult:" + requestCode + "," + resultCode);
    }

    public void onConfigurationChanged(Configuration configuration) {
        LogUtils.d(TAG, "onConfigurationChanged:" + configuration);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d(TAG, "onRequestPermissionResult:" + requestCode);
        // Only permissions and results are forwarded. The request code is only logged.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
