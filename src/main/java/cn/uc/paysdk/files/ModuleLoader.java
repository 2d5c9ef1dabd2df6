package cn.uc.paysdk.files;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.common.SdkConfig;

/**
 * Prepares the module load: keeps the contexts that the loader, SDKActivity and the logs read.
 */
public class ModuleLoader {

    private ModuleLoader() {
    }

    /**
     * @return 0: ready, 1: no activity, 2: no parameters
     */
    public static int prepare(Activity activity, Bundle data) {
        // Both checks run before any context is stored, so a failed prepare leaves SdkConfig
        // untouched.
        if (activity == null) {
            return 1;
        }
        if (data == null) {
            return 2;
        }
        SdkConfig.context = activity;
        SdkConfig.appContext = activity.getApplicationContext();
        return 0;
    }
}
