/*
 * Shows the restart layout with two buttons. Restart starts the package's own launch intent in a
 * fresh task and finishes this screen. Cancel only finishes it.
 */
package com.zeus.sdk.ad.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordevo.princessmagic.uc.R;

/**
 * The update screen: asks the player to restart the game; restart relaunches the app, cancel
 * closes the screen.
 */
public class AppUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ares_ad_restart);
        findViewById(R.id.ares_ad_btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when the package has no launcher activity. In that case the screen just
                // closes without a relaunch.
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    // NEW_TASK with CLEAR_TASK drops the activities already in the task, so the
                    // game starts again from its launch activity instead of resuming the old
                    // stack.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(launch);
                }
                finish();
            }
        });
        findViewById(R.id.ares_ad_btn_cancel_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
