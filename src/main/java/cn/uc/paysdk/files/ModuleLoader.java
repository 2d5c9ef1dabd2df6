package cn.uc.paysdk.files;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.common.SdkConfig;

/**
 * 模块加载前的准备：保存加载器、SDKActivity与日志读取的上下文
 */
public class ModuleLoader {

    private ModuleLoader() {
    }

    /**
     * @return 0：准备成功，1：activity为空，2：参数为空
     */
    public static int prepare(Activity activity, Bundle data) {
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
