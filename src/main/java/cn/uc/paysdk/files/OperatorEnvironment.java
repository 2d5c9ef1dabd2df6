package cn.uc.paysdk.files;

import android.app.Application;

/**
 * 运营商计费环境，保存注册的Application供插件使用
 */
public class OperatorEnvironment {

    private static Application application;

    private OperatorEnvironment() {
    }

    /**
     * 重置运营商环境
     */
    public static void init() {
        application = null;
    }

    /**
     * 注册运营商环境
     */
    public static void register(Application app) {
        application = app;
    }
}
