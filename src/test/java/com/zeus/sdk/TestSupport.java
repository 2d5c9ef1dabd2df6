package com.zeus.sdk;

import android.app.Activity;
import android.provider.Settings;

import com.zeus.sdk.config.SdkConfig;
import servers.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Shared test set-up: the SDK's context, the game server stand-in (a class that starts it stops it
 * after its tests: a test class in another sandbox starts its own copy), waiting for answers.
 */
public final class TestSupport {

    /** A started activity the SDK holds as its context, with SdkConfig read and the server up. */
    public static Activity startSdk() throws Exception {
        GameServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the device a fixed ANDROID_ID before the SDK inits.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AresSDK.getInstance().init(activity);
        SdkConfig.init(activity);
        return activity;
    }

    /** Idles the main looper, where answers arrive, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the first idle, so one that already holds returns at
        // once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            // Runs answers posted to the main looper; the sleep gives background threads time to
            // post them.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Records the one result of a request. */
    public static class Result<T> implements DataCallback<T> {
        public T data;
        public Integer code;
        public String msg;
        /**
         * Counts both kinds of answer; await returns on the first, and more than one shows as
         * calls above 1.
         */
        public int calls;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            calls++;
        }

        @Override
        public void onFailed(int code, String msg) {
            this.code = code;
            this.msg = msg;
            calls++;
        }

        public Result<T> await() throws InterruptedException {
            TestSupport.await(() -> calls > 0);
            return this;
        }
    }
}
