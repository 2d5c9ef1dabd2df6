package cn.uc.paysdk.files;

import android.app.Application;

/**
 * The carrier billing environment; keeps the registered Application for plugins.
 */
public class OperatorEnvironment {

    private static Application application;

    private OperatorEnvironment() {
    }

    /**
     * Resets the environment.
     */
    public static void init() {
        // Drops the registered Application, so register has to run again after init.
        application = null;
    }

    /**
     * Registers the environment.
     */
    public static void register(Application app) {
        application = app;
    }
}
