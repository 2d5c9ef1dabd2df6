/*
 * Builds and sends the SDK's payment-related server requests: creating a unified order, fetching a
 * user token, verifying a payment callback and checking redeem codes. Each public method assembles
 * its request and hands it to ApiClient with an anonymous DataCallback. That callback's onSuccess
 * casts the raw result and passes it to a named handler, which forwards it to the caller's typed
 * callback. Order creation first reads the stored login token and stops with code 7 if it is
 * empty. Redeem-code results and failures are delivered on the main thread through
 * AresSDK.runOnMainThread.
 */
package com.zeus.sdk.pay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.core.device.DeviceInfo;
import com.zeus.sdk.net.http.ApiClient;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.pay.result.PayResult;
import com.zeus.sdk.pay.unlock.UnlockManager;
import com.zeus.sdk.user.UserStorage;
import com.zeus.sdk.tools.AresDebugLogUtils;
import com.zeus.sdk.tools.EncryptUtils;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;
import com.zeus.sdk.tools.MapSignature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Static helpers only; the class keeps no state apart from its log tag.
 */
public class PaymentRequests {
   private static final String TAG = PaymentRequests.class.getName();

   /**
    * Signs and submits an order built from payParams. A null callback throws at once, before any
    * network work, while an empty login token is reported through onFailed(7, null).
    */
   public static void createUnifiedOrder(PayParams payParams, final DataCallback<PayResult> callback) {
      if(callback == null) {
         throw new NullPointerException("DataCallback cannot be null!");
      } else {
         String token = UserStorage.getToken(AresSDK.getInstance().getApplicationContext());
         if(TextUtils.isEmpty(token)) {
            LogUtils.e(TAG, "The user not logined. the token is null");
            callback.onFailed(7, null);
         } else {
            // Captured as final so the anonymous callback can pair the server reply with this
            // order id in PayResult.
            final String orderId = payParams.getOrderID();
            HashMap params = new HashMap();
            params.put("channelID", SdkConfig.getChannel() + "");
            params.put("orderID", payParams.getOrderID());
            params.put("devOrderID", payParams.getDevOrderId());
            params.put("productID", payParams.getProductId());
            params.put("productName", payParams.getProductName());
            params.put("productDesc", payParams.getProductDesc());
            // Multiplication runs before the string concatenation, so price 6 and buyNum 2 give
            // the text "1200".
            params.put("money", 100 * payParams.getPrice() * payParams.getBuyNum() + "");
            params.put("extension", payParams.getExtraMessage());
            // Added before the sorted string is built, so signType is itself covered by the sign,
            // while sign is added only afterwards and is not part of it.
            params.put("signType", "md5");
            // The sign is the MD5 of the URL-encoded, key-sorted parameter string
            String sortedStr = MapSignature.buildSortedStr(params);
            String encodedStr = null;

            try {
               encodedStr = URLEncoder.encode(sortedStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
               LogUtils.e(TAG, "UnsupportedEncodingException", e);
            }

            LogUtils.d(TAG, "The encoded getOrderID sign is " + encodedStr);
            // The digest is lower-cased before it is stored under the sign key.
            String sign = EncryptUtils.md5(encodedStr).toLowerCase();
            LogUtils.d(TAG, "sign is " + sign);
            params.put("sign", sign);
            // fastjson converts the map, now including sign, into the JSON body passed to
            // ApiClient.unifyOrder.
            JSONObject orderJson = (JSONObject) JSON.toJSON(params);
            LogUtils.d(TAG, "unifyOrder:" + orderJson.toString());
            ApiClient.unifyOrder(orderJson, new DataCallback() {
               public void handleResult(String result) {
                  PayResult payResult = new PayResult(orderId, result);
                  LogUtils.d(PaymentRequests.TAG, "result:" + payResult.getResult());
                  if(callback != null) {
                     callback.onSuccess(payResult);
                  }

               }

               public void onFailed(int code, String msg) {
                  if(callback != null) {
                     callback.onFailed(code, msg);
                  }

               }

               // ApiClient hands back a raw Object, which is cast to String here, so a non-string
               // result would throw ClassCastException.
               public void onSuccess(Object result) {
                  this.handleResult((String)result);
               }
            });
         }

      }
   }

   /**
    * Requests a token for the current app, channel and device. Unlike the other methods, a null
    * callback is allowed, and the result is then simply dropped.
    */
   public static void fetchAresToken(String extension, final DataCallback<AresToken> callback) {
      JSONObject request = new JSONObject();
      String appId = SdkConfig.getAppId() + "";
      String channelId = SdkConfig.getChannel() + "";
      request.put("appID", appId);
      request.put("channelID", channelId);
      request.put("extension", extension);
      request.put("deviceID", DeviceInfo.getDeviceId(AresSDK.getInstance().getApplicationContext()));
      ApiClient.getToken(request, new DataCallback() {
         public void handleToken(JSONObject data) {
            // The response's userID, sdkUserID, sdkUserName, token and extension fields fill the
            // AresToken in that constructor order; getLongValue turns a missing userID into 0.
            AresToken aresToken = new AresToken(Long.valueOf(data.getLongValue("userID")), data.getString("sdkUserID"), data.getString("sdkUserName"), data.getString("token"), data.getString("extension"));
            if(callback != null) {
               callback.onSuccess(aresToken);
            }

         }

         public void onFailed(int code, String msg) {
            if(callback != null) {
               callback.onFailed(code, msg);
            }

         }

         public void onSuccess(Object data) {
            this.handleToken((JSONObject)data);
         }
      });
   }

   /**
    * Sends the raw data string to the server for verification and relays the String response
    * unchanged. The callback must be non-null because the handlers call it without checks.
    */
   public static void checkPayCallback(String data, final DataCallback<String> callback) {
      if(callback == null) {
         throw new NullPointerException("DataCallback cannot be null!");
      } else {
         LogUtils.d(TAG, "Start check PayCallback:" + data);
         ApiClient.checkPayCallback(data, new DataCallback() {
            public void handlePayResponse(String response) {
               callback.onSuccess(response);
            }

            public void onFailed(int code, String msg) {
               callback.onFailed(code, msg);
            }

            public void onSuccess(Object response) {
               this.handlePayResponse((String)response);
            }
         });
      }
   }

   /**
    * Validates and redeems a code. The literal "user_id" is intercepted before any logging or
    * server call and never reaches the callback.
    */
   public static void checkRedeemCode(final String redeemCode, final DataCallback<String> callback) {
      if(callback == null) {
         throw new NullPointerException("DataCallback cannot be null!");
      } else if(!TextUtils.isEmpty(redeemCode) && redeemCode.equals("user_id")) {
         // Special code: shows the Ares user id when debug mode is on
         AresSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
               Long aresUserId = AresSDK.getInstance().getAresUserId();
               // The id is shown only when debug mode is on and a user id is known; otherwise this
               // path does nothing visible.
               if(SdkConfig.isDebug() && aresUserId != null) {
                  InnerTools.tip(String.valueOf(aresUserId));
               }

            }
         });
      } else {
         LogUtils.d(TAG, "start check redeem code:" + redeemCode);
         AresDebugLogUtils.d("start check redeem code:" + redeemCode);
         // Only lengths 5 or at least 12 are sent to the server. "ABCDE" (5) and a 12-character
         // code pass, while a 7-character code fails here with 1104.
         if(!TextUtils.isEmpty(redeemCode) && (redeemCode.length() == 5 || redeemCode.length() >= 12)) {
            ApiClient.checkRedeemCode(redeemCode, new DataCallback() {
               public void handleCode(final String result) {
                  // Posting to the main thread makes unlocking, tips and the callback run there,
                  // whatever thread ApiClient replies on.
                  AresSDK.getInstance().runOnMainThread(new Runnable() {
                     public void run() {
                        // The special result "open_all" unlocks everything through UnlockManager
                        // and skips the callback, the success tip and the debug log.
                        if("open_all".equals(result)) {
                           UnlockManager.unlockAll();
                        } else {
                           if(callback != null) {
                              callback.onSuccess(result);
                           }

                           // The tip with the returned productId appears only when
                           // SdkConfig.isNeedPackage() is true.
                           if(SdkConfig.isNeedPackage()) {
                              InnerTools.tip("兑换码使用成功，productId为" + result);
                           }

                           AresDebugLogUtils.d("check redeem code success:" + result);
                        }

                     }
                  });
               }

               // Failures are likewise relayed on the main thread with their code and message,
               // plus a tip under the same isNeedPackage condition.
               public void onFailed(final int errorCode, final String msg) {
                  AresSDK.getInstance().runOnMainThread(new Runnable() {
                     public void run() {
                        if(callback != null) {
                           callback.onFailed(errorCode, msg);
                        }

                        if(SdkConfig.isNeedPackage()) {
                           InnerTools.tip("兑换码使用失败，code=" + errorCode + ",msg=" + msg);
                        }

                        AresDebugLogUtils.d("check redeem code failed:code=" + errorCode + ",msg=" + msg);
                     }
                  });
               }

               public void onSuccess(Object result) {
                  this.handleCode((String)result);
               }
            });
         } else {
            // Empty or wrongly sized codes fail synchronously on the caller's thread, unlike
            // server results, which arrive on the main thread.
            callback.onFailed(1104, "兑换码格式错误");
         }
      }

   }
}
