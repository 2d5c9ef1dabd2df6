/*
 * Hosts the game. onCreate records the instance in a static field and then starts the platform.
 * Each lifecycle and system callback calls super first and then the matching AresPlatformIter
 * method. Static methods let the platform report results, which are only logged, and open the exit
 * dialog, which depends on the stored instance.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dordevo.princessmagic.uc.R;

/**
 * The game's activity: it starts the platform, forwards each lifecycle callback to
 * AresPlatformIter, and receives the SDK results for the game side, which logs them.
 */
public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";

    /**
     * The most recently created instance. The static methods take no activity parameter, so they
     * depend on this field being set.
     */
    private static AppActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the platform starts, so a platform call that arrives during init already
        // finds an activity.
        current = this;
        AresPlatformIter.onCreate();
        AresPlatformIter.initAresPlatform(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AresPlatformIter.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AresPlatformIter.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AresPlatformIter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AresPlatformIter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AresPlatformIter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AresPlatformIter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AresPlatformIter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AresPlatformIter.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AresPlatformIter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AresPlatformIter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity by itself. Whether to leave is
        // decided by exitSDK.
        AresPlatformIter.exitSDK();
    }

    /** A purchase result for the game: 0 success, 1 failure, 2 cancel. */
    public static void _buyPurchaseItemComplete(int result, String productId) {
        Log.i(TAG, "_buyPurchaseItemComplete result=" + result + " productId=" + productId);
    }

    /** An order recovery result for the game: 0 delivered, 1 not. */
    public static void checkPayReward(int result, String msg) {
        Log.i(TAG, "checkPayReward result=" + result + " msg=" + msg);
    }

    /** The game's own exit dialog; yes leaves the game. */
    public static void _showNativeExitDialog() {
        // Copied into a final local so the posted Runnable and the button listener both use this
        // same activity, even if current changes later. The field must already be set by onCreate,
        // or the next line throws.
        final AppActivity activity = current;
        // Dialogs must be built on the UI thread, and this method may be called from another
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.ares_exit_game)
                        .setMessage(R.string.ares_exit_tips)
                        .setPositiveButton(R.string.ares_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(TAG, "exit confirmed");
                                // Finishing here is what StartApp later reads back as
                                // isFinishing() after a yes.
                                activity.finish();
                            }
                        })
                        .setNegativeButton(R.string.ares_no, null)
                        .show();
                // Logged right after show() returns on the UI thread, before any button is
                // pressed.
                Log.i(TAG, "_showNativeExitDialog shown");
            }
        });
    }
}
