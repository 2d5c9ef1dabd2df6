/*
 * Runs the platform flow: init wires the SDKs and registers a UC event receiver, whose event-1
 * callback starts the pay SDK and, for online games, a token login. Every init, login and pay
 * result goes to the one stored AresInitListener. Pay keeps each order in private preferences
 * under a fresh id before handing it to the pay SDK and deletes it only on a successful payment,
 * so checkPay can later ask the server about any that stayed. Pay reports nothing before init has
 * stored a listener.
 */
package com.zeus.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.pay.PaymentRequests;
import com.zeus.sdk.pay.model.OrderInfo;
import com.zeus.sdk.tools.LogUtils;
import com.zeus.sdk.user.UserInfo;
import com.zeus.sdk.user.UserStorage;

import java.util.Map;
import java.util.UUID;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * The platform the game calls: init (the UC game SDK, then the UC pay SDK), pay through the UC pay
 * SDK, recovery of paid but undelivered orders, and exit.
 */
public class AresPlatform {
    private static final String TAG = AresPlatform.class.getName();
    /**
     * Built when the class loads; the private constructor leaves this as the only instance.
     */
    private static final AresPlatform INSTANCE = new AresPlatform();
    /** Orders started and not yet known paid: order id -> OrderInfo JSON. */
    private static final String ORDERS = "ares_orders";

    /**
     * Replaced by each init call; the receiver, login and pay callbacks read it when they fire.
     */
    private AresInitListener listener;
    /**
     * Kept so that repeated init calls build and register the receiver only once.
     */
    private SDKEventReceiver receiver;

    private AresPlatform() {
    }

    public static AresPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Reports onInitResult 1 once the UC game SDK is up, or 2; online games then log in (4 or 5).
     */
    public void init(final Activity activity, AresInitListener l) {
        // Stored first, since the catch below and every later callback report through it.
        listener = l;
        AresSDK.getInstance().init(activity);
        SdkConfig.init(activity);
        SDKCore.registerEnvironment(activity.getApplication());
        AresAdSdk.getInstance().init(activity);
        if (receiver == null) {
            receiver = new SDKEventReceiver() {
                @Subscribe(event = 1)
                void onInitSucc(final String msg) {
                    // Both receiver handlers post to the main thread, so the listener is called
                    // there.
                    AresSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onUcInit(msg);
                        }
                    });
                }

                @Subscribe(event = 2)
                void onInitFailed(final String msg) {
                    AresSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitResult(2, msg);
                        }
                    });
                }
            };
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        }
        // A thrown init reports 2 at once on the calling thread, while the event-2 path reports 2
        // later on the main thread.
        try {
            UCGameSdk.defaultSdk().initSdk(activity,
                    new cn.uc.gamesdk.param.SDKParams(null).put("debugMode", SdkConfig.isDebug()));
        } catch (Exception e) {
            LogUtils.e(TAG, "UC game SDK init", e);
            listener.onInitResult(2, String.valueOf(e.getMessage()));
        }
    }

    private void onUcInit(String msg) {
        // Result 1 goes out before the pay SDK starts, so a pay SDK init failure is only logged
        // and never changes it.
        listener.onInitResult(1, msg);
        Activity activity = AresSDK.getInstance().getActivity();
        Intent intent = new Intent();
        intent.putExtra("channel_id", SdkConfig.getChannel() + "");
        intent.putExtra("game_id", SdkConfig.getAppId() + "");
        intent.putExtra("user_id", UserStorage.getUserId(activity) + "");
        intent.putExtra("game_sdk_ver", "2.7.2");
        intent.putExtra("outer_debug_mode", SdkConfig.isDebug());
        try {
            SDKCore.initSDK(activity, intent, new SDKCallbackListener() {
                @Override
                public void onSuccessful(int resultCode, Response response) {
                    LogUtils.i(TAG, "pay SDK init ok:" + resultCode);
                }

                @Override
                public void onErrorResponse(SDKError error) {
                    LogUtils.e(TAG, "pay SDK init failed:" + error.getMessage() + " code:" + error.getCode());
                }
            });
        } catch (SDKError e) {
            LogUtils.e(TAG, "pay SDK init", e);
        }
        // Offline games skip login and get no onLoginResult.
        if (!SdkConfig.isOfflineGame(activity)) {
            login(activity);
        }
    }

    private void login(final Context context) {
        PaymentRequests.fetchAresToken(null, new DataCallback<AresToken>() {
            @Override
            public void onSuccess(AresToken token) {
                // The token's fields are copied under userId, userName and token, then saved as
                // the stored user before the game hears result 4.
                JSONObject user = new JSONObject();
                user.put("userId", token.getUserId());
                user.put("userName", token.getSdkUserName());
                user.put("token", token.getToken());
                UserStorage.saveUser(context, UserInfo.fromJson(user));
                AresSDK.getInstance().setAresUserId(token.getUserId());
                listener.onLoginResult(4, token);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "login failed:" + code + " " + msg);
                listener.onLoginResult(5, null);
            }
        });
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; keys are order ids and values the orders' OrderInfo JSON
     * text.
     */
    private static SharedPreferences orders(Context context) {
        return context.getSharedPreferences(ORDERS, 0);
    }

    /**
     * Pays through the UC pay SDK. The order is kept until it is known paid. Ends in exactly one
     * onPayResult: 10 paid, 11 failed, 34 an unexpected error.
     */
    public void pay(final Activity activity, PayParams p) {
        // One guard per purchase, so the SDK callback and the catch below cannot both reach the
        // listener.
        final PayResultOnce result = new PayResultOnce(listener);
        try {
            SdkConfig.setPayParams(p);
            // A random UUID without dashes, 32 hex characters, serves both as the preference key
            // and as cp_order_id.
            final String orderId = UUID.randomUUID().toString().replace("-", "");
            p.setOrderID(orderId);
            // Written before SDKCore.pay, so an order whose success never arrives still remains
            // for checkPay.
            orders(activity).edit().putString(orderId, OrderInfo.fromPayParams(p).toJson().toJSONString()).apply();
            Intent intent = new Intent();
            intent.putExtra("product_name", p.getProductName());
            // The multiplication binds before the string join, so integer price 6 and count 2 give
            // "12.00".
            intent.putExtra("order_amount", p.getPrice() * p.getBuyNum() + ".00");
            intent.putExtra("app_name", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
            intent.putExtra("game_id", SdkConfig.getAppId() + "");
            intent.putExtra("user_id", UserStorage.getUserId(activity) + "");
            intent.putExtra("cp_order_id", orderId);
            intent.putExtra("notify_url", SdkConfig.getCallbackUrl());
            SDKCore.pay(activity, intent, new SDKCallbackListener() {
                @Override
                public void onSuccessful(int resultCode, Response response) {
                    UserStorage.markPaid(activity);
                    // Only success drops the order; on an error it stays kept for later recovery.
                    orders(activity).edit().remove(orderId).apply();
                    result.report(10, "pay success");
                }

                @Override
                public void onErrorResponse(SDKError error) {
                    // A null error still yields a plain failure message.
                    result.report(11, error == null ? "pay failed" : error.getMessage() + " code:" + error.getCode());
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "pay", e);
            // Any exception while preparing or starting the payment reports 34, unless a result
            // was already reported.
            result.report(34, String.valueOf(e));
        }
    }

    /** Hands the first pay result of one purchase to the listener, on the main thread. */
    private static final class PayResultOnce {
        private final AresInitListener listener;
        private boolean reported;

        PayResultOnce(AresInitListener listener) {
            this.listener = listener;
        }

        /**
         * Synchronized so two concurrent reports cannot both see reported as false; the flag is
         * set before the post, which delivers later.
         */
        synchronized void report(final int code, final String msg) {
            if (reported || listener == null) {
                return;
            }
            reported = true;
            AresSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPayResult(code, msg);
                }
            });
        }
    }

    /**
     * Asks the game server about each kept order: delivered gives onResult(10, productId) and drops
     * the order, otherwise onResult(11, message). Without kept orders: one onResult(11, ...).
     */
    public void checkPay(final AresPayListener l) {
        final Context context = AresSDK.getInstance().getApplicationContext();
        // A missing context counts as having no orders.
        Map<String, ?> kept = context == null ? null : orders(context).getAll();
        if (kept == null || kept.isEmpty()) {
            l.onResult(11, "no order to recover");
            return;
        }
        // One server request per kept order, each answering on its own, so three kept orders yield
        // three onResult calls; the stored JSON text is sent as the body.
        for (final Map.Entry<String, ?> order : kept.entrySet()) {
            PaymentRequests.checkPayCallback(String.valueOf(order.getValue()), new DataCallback<String>() {
                @Override
                public void onSuccess(String productId) {
                    // Only this order's key is removed, and only after the server confirms
                    // delivery.
                    orders(context).edit().remove(order.getKey()).apply();
                    l.onResult(10, productId);
                }

                @Override
                public void onFailed(int code, String msg) {
                    l.onResult(11, msg);
                }
            });
        }
    }

    /**
     * Closes the UC game SDK; no channel exit screen exists, so the game's own dialog follows.
     */
    public void exitSDK(AresExitListener l) {
        try {
            // A failing exit is logged as a warning, and onGameExit still runs.
            UCGameSdk.defaultSdk().exit(AresSDK.getInstance().getActivity(), null);
        } catch (Exception e) {
            LogUtils.w(TAG, "UC game SDK exit: " + e.getMessage());
        }
        l.onGameExit();
    }
}
