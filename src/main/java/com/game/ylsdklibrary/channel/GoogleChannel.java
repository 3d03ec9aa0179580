/*
 * Runs Google Play sign-in and in-app purchases for the SDK, and reports each login and purchase
 * to the game platform server through PlatformChannel and signed form posts. Login sends the
 * openid and token to the server, stores the account it returns and reports the result to YlGame's
 * global listener. Payment runs pay, startBilling, the connection callback, querySkuDetails,
 * createOrder, launchBillingFlow, the purchase listener, consumePurchase and then notifyServer,
 * and queryPurchases first consumes any leftover unacknowledged purchases. These callbacks share
 * the activity, billing client, price and currency fields, and each path that ends the flow calls
 * finishActivity.
 */
package com.game.ylsdklibrary.channel;

import app.config.AppConfig;
import app.config.EventNames;
import app.network.HttpClient;
import app.network.StringCallback;
import app.util.Analytics;
import app.util.DateUtils2;
import app.util.LoginStorage;
import app.util.RequestSigner;
import app.util.RequestSigner2;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.game.ylsdklibrary.YlGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleChannel extends BaseChannel implements CommonInterfaceChannel {
    /**
     * Rebuilt on every startBilling call, so it always refers to the connection of the latest
     * payment attempt.
     */
    public BillingClient billingClient;
    public String username;
    public String accessToken;
    public String serverAccessToken;
    public String password;
    public String productId;
    /**
     * Set by login, doLogin and pay, and read by every later billing and HTTP callback to show
     * toasts, log analytics and close the screen.
     */
    public Activity activity;
    public Dialog dialog;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this channel, and
     * consumePurchase uses it for its delayed retry.
     */
    public Handler handler = new Handler();
    /**
     * Filled by querySkuDetails and read at call time by notifyServer, together with productPrice
     * and payMoney.
     */
    public String currencyCode;
    public String productPrice;
    public String payMoney;

    /**
     * Goes into server URLs, stored login info and analytics events, so changing it changes how
     * the server and the trackers label this channel.
     */
    public final String partnerMark = "google";
    public final String loginPlatform = "google";

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void login(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a PlatformChannel tagged "google" and handles its login reply; openid, token and
     * extData are forwarded unchanged.
     */
    public void doLogin(Activity activity, String openid, String token, String extData) {
        this.activity = activity;
        final PlatformChannel platformChannel = new PlatformChannel("google", AppConfig.channelMark, loginPlatform);
        platformChannel.doLogin(openid, token, extData, new StringCallback() {
            @Override
            public void onResponse(String response) {
                int bindIdCard;
                int bindEmail;
                int bindMobile;
                String isReg;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if "success" is absent, which sends control to the catch
                    // block, the same as a malformed body.
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {
                        RequestSigner.dismissLoading(GoogleChannel.this.activity);
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", jsonObject.getString("message"));
                        YlGame.globalCallbackEventListener.onLoginFinished(false, bundle);
                        return;
                    }
                    // getString and getInt throw when a key is missing, so a reply that lacks any
                    // of these fields reports failure and nothing is stored.
                    username = jsonObject.getString("username");
                    password = jsonObject.getString("password");
                    accessToken = jsonObject.getString("access_token");
                    serverAccessToken = jsonObject.getString("server_access_token");
                    bindIdCard = jsonObject.getInt("bind_id_card");
                    bindEmail = jsonObject.getInt("bind_email");
                    bindMobile = jsonObject.getInt("bind_mobile");
                    isReg = jsonObject.getString("is_reg");
                } catch (Exception e) {
                    RequestSigner.dismissLoading(GoogleChannel.this.activity);
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", DateUtils2.getString("ylstr_login_failure"));
                    YlGame.globalCallbackEventListener.onLoginFinished(false, bundle);
                    return;
                }

                // Runs only after every field parsed, so the stored login info is never partly
                // filled from a broken reply.
                LoginStorage.saveLoginInfo(GoogleChannel.this.activity.getApplicationContext(), partnerMark,  username, password, accessToken, bindIdCard, bindEmail, bindMobile);

                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("access_token", accessToken);
                bundle.putString("server_access_token", serverAccessToken);
                bundle.putString("msg", DateUtils2.getString("ylstr_login_success"));
                YlGame.globalCallbackEventListener.onLoginFinished(true, bundle);

                Analytics.getInstance(GoogleChannel.this.activity).trackLogin(partnerMark);
                // Only the exact string "1" counts as a new registration; any other value tracks
                // the login alone.
                if (isReg.equals("1")) {
                    Analytics.getInstance(GoogleChannel.this.activity).trackSignUp(partnerMark);
                }

                // Closing the screen also dismisses the loading dialog, and then the floating view
                // is shown.
                finishActivity(GoogleChannel.this.activity);
                YlGame.mFloatingView.show();
            }

            @Override
            public void onFailure(String error) {
                RequestSigner.dismissLoading(GoogleChannel.this.activity);
                Bundle bundle = new Bundle();
                // The transport error text is appended to the localized failure message so the
                // game can show it.
                bundle.putString("msg", DateUtils2.getString("ylstr_login_failure") + "：" + error);
                YlGame.globalCallbackEventListener.onLoginFinished(false, bundle);

                Analytics.getInstance(GoogleChannel.this.activity).trackEvent(EventNames.googleLoginHttpError, "", "");
            }
        });
    }

    @Override
    public void pay(Activity activity) {
        this.activity = activity;

        // Payment needs a prior login: if either YlGame credential is null, a toast is shown and
        // the activity closes before billing starts.
        if (YlGame.username == null || YlGame.password == null) {
            ToastUtil.showShortToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_already_logout"));
            activity.finish();
        } else {
            // querySkuDetails queries exactly this id, so a missing product_id leads to a null
            // entry in the query list.
            productId = YlGame.paramsData.get("product_id");

            Analytics.getInstance(activity).trackEvent(EventNames.paymentStart, YlGame.username, "");

            // The dialog shown here stays up until finishActivity runs on whichever path ends the
            // flow.
            RequestSigner.showLoading(this.activity, DateUtils2.getString("ylstr_loading"));
            startBilling();
        }
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void enterServer(Activity activity) {
        super.enterServer(activity);
    }

    @Override
    public void createRole(Activity activity) {
        super.createRole(activity);
    }

    @Override
    public void roleLevelUp(Activity activity) {
        super.roleLevelUp(activity);
    }

    @Override
    public void splash(Activity activity) {

    }

    private void startBilling() {
        //支付回调
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // On OK the activity is not closed here; it closes later in notifyServer's
                // callbacks once the server answers.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        //支付完成
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            //是否确认，若未确认要手动消费
                            if (!purchase.isAcknowledged()) {
                                // Consuming a purchase also acknowledges it in Play Billing, so
                                // already-acknowledged purchases are skipped and not consumed
                                // again.
                                consumePurchase(purchase);
                            }
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            // A pending purchase is only logged; it is picked up later if a
                            // queryPurchases or history pass finds it PURCHASED.
                            Log.i("billing_debug", "Purchase pending, need to check");
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) { //用户取消支付
                    Log.i("billing_debug", "Purchase cancel");
                    Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_cancel");
                    finishActivity(activity);
                } else {
                    Log.i("billing_debug", "Pay result error, code=" + billingResult.getResponseCode() + "\nerrorMsg=" + billingResult.getDebugMessage());
                    String strResponseCode = String.valueOf(billingResult.getResponseCode());
                    // The numeric response code is folded into the event name, so each code shows
                    // up as its own analytics event.
                    Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_Response_code_" + strResponseCode);
                    finishActivity(activity);
                }
            }
        };

        //初始化支付
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build();


        //开始连接谷歌服务器
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("billing_debug", "onBillingServiceDisconnected");
                // A lost connection ends the attempt and closes the screen; no reconnect is tried.
                Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_billing_service_disconnected");
                finishActivity(activity);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // queryPurchases runs synchronously first, so leftover purchases are consumed
                // before querySkuDetails starts the new order.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //查询已购买但未确认的商品并消费
                    queryPurchases();
                    //查询商品详情
                    querySkuDetails();
                }
            }
        });
    }

    /**
     * 获取已支付的历史数据
     */
    private void queryPurchaseHistory() {
        // Reached only through the delayed retry in consumePurchase, after Play reported a server
        // error while consuming.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                            for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                try {
                                    // Rebuilds a Purchase from the record's JSON and signature to
                                    // read its state and acknowledgment; a record whose JSON fails
                                    // to parse is skipped.
                                    Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                        //去消费商品
                                        consumePurchase(purchase);
                                    }

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    }
                });
    }

    /**
     * 从Google获取的已购数据
     */
    private void queryPurchases() {
        // A synchronous query of owned in-app items; its result gives a second chance to finish
        // purchases whose consumption or server report did not complete.
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = queryPurchases.getPurchasesList();
        if (queryPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    //未确认
                    if (!purchase.isAcknowledged()) {
                        consumePurchase(purchase);

                        // Logged once per leftover purchase sent to consumption, whether or not
                        // the consumption succeeds.
                        Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_notice_query_purchase");
                    }
                }
            }
        }
    }


    /**
     * 4 消费商品
     */
    private void consumePurchase(Purchase purchase) {
        // Consumption is keyed only by the purchase token; once consumed, the product can be
        // bought again.
        ConsumeParams.Builder consume = ConsumeParams.newBuilder();
        consume.setPurchaseToken(purchase.getPurchaseToken());

        billingClient.consumeAsync(consume.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

                // Only a successful consume reaches notifyServer, so the server is never told
                // about a purchase that Play still holds as unconsumed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    notifyServer(purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getSku(), purchase.getPackageName());
                } else if (billingResult.getDebugMessage().contains("Server error, please try again")) {
                    //5秒后重新查询历史订单并再次消费
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 5000 ms the history is reloaded and any purchase that is still
                            // unacknowledged goes through consumePurchase again, which can repeat
                            // this cycle.
                            queryPurchaseHistory();
                        }
                    }, 5000L);

                    Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_consume_purchase");
                }
            }
        });
    }


    /**
     * 确认购买
     */
    private void acknowledgePurchase(Purchase purchase) {
        // Acknowledges without consuming, and only logs the outcome.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        AcknowledgePurchaseResponseListener responseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("billing_debug", "Acknowledge purchase success");
                } else {
                    Log.i("billing_debug", "Acknowledge purchase failed, code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, responseListener);
    }


    /**
     * 5 通知服务器
     */
    private void notifyServer(String orderId, String token, String products, String packageName) {
        // The partner mark, channel mark and app key are also embedded as path segments, besides
        // being sent in the form body.
        String url = "https://api.game-platform.example/pay/platform/google_notify/partner_mark/" + partnerMark + "/channel_mark/" + AppConfig.channelMark + "/app_id/" + AppConfig.appKey + "/mode/app";
        // A TreeMap iterates its keys in ascending order, so buildSignature always sees the
        // entries in the same order.
        Map<String, String> paramsData = new TreeMap<String, String>();
        paramsData.put("app_id", AppConfig.appKey);
        paramsData.put("version", AppConfig.version);
        paramsData.put("sign_type", "MD5");
        paramsData.put("os", "android");
        // trade_no, pay_money and currency_code come from shared fields as they stand when this
        // runs, not from the purchase that was just consumed.
        paramsData.put("trade_no", YlGame.tradeNo);
        paramsData.put("pay_money", payMoney);
        paramsData.put("orderId", orderId);
        paramsData.put("tokens", token);
        paramsData.put("products", products);
        paramsData.put("packageName", packageName);
        paramsData.put("partner_mark", partnerMark);
        paramsData.put("channel_mark", AppConfig.channelMark);
        paramsData.put("currency_code", currencyCode);

        // The signature covers every entry put so far; "sign" is added afterwards and so is not
        // part of its own input.
        String sign = RequestSigner2.getInstance().buildSignature(paramsData);
        paramsData.put("sign", sign);

        HttpClient httpClient = new HttpClient();
        httpClient.postForm(url, paramsData, new StringCallback() {
            @Override
            public void onResponse(String response) {
                Bundle bundle = new Bundle();
                // Only a body that is exactly "success" counts as a paid order; any other body,
                // including one with extra whitespace, is reported as a failure.
                if (response.equals("success")) {
                    bundle.putString("msg", DateUtils2.getString("ylstr_pay_success"));
                    bundle.putString("trade_no", YlGame.tradeNo);
                    YlGame.globalCallbackEventListener.onPayFinished(true, bundle);

                    Analytics.getInstance(activity).trackPayment(YlGame.username, YlGame.tradeNo, currencyCode, productPrice);
                } else {
                    Log.d("billing_debug", "payment error ：" + response);
                    bundle.putString("msg", DateUtils2.getString("ylstr_pay_failure"));
                    YlGame.globalCallbackEventListener.onPayFinished(false, bundle);

                    Analytics.getInstance(activity).trackCustomEvent(YlGame.username, YlGame.tradeNo, "payment_failed_server_payment_status");
                }
                // Runs for both outcomes, so the screen closes once the server has answered.
                finishActivity(activity);
            }

            @Override
            public void onFailure(String error) {
                Log.d("billing_debug", "payment failure ：" + error);
                Bundle bundle = new Bundle();
                bundle.putString("msg", DateUtils2.getString("ylstr_pay_failure"));
                YlGame.globalCallbackEventListener.onPayFinished(false, bundle);

                Analytics.getInstance(activity).trackCustomEvent(YlGame.username, YlGame.tradeNo, "payment_failed_check_payment_status_http");
                finishActivity(activity);
            }
        });
    }

    /**
     * 关闭加载框并结束当前Activity
     */
    private void finishActivity(Activity activity) {
        // The single exit for the payment and login screens: it clears the loading dialog before
        // finishing the activity.
        RequestSigner.dismissLoading(activity);
        activity.finish();
    }

    /**
     * 创建订单（和服务器进行交互）
     */
    private void createOrder(final SkuDetails skuDetails, String title, final String orderMoney) {
        // This refers to YlGame.paramsData itself, not a copy, so the keys added below stay in the
        // shared map after this returns.
        Map<String, String> paramsData = YlGame.paramsData;
        paramsData.put("app_id", AppConfig.appKey);
        paramsData.put("order_no", YlGame.paramsData.get("order_no"));
        paramsData.put("order_name", title);
        paramsData.put("order_money", YlGame.paramsData.get("order_money"));
        paramsData.put("username", YlGame.paramsData.get("username"));
        paramsData.put("version", AppConfig.version);
        paramsData.put("currency_code", YlGame.paramsData.get("currency_code"));
        paramsData.put("sign_type", "MD5");
        paramsData.put("os", "android");
        paramsData.put("pay_mode", "app");
        paramsData.put("pay_platform", "google_play");
        paramsData.put("order_extend", "android");
        // This productId was read from the same map in pay, so here it is written back under its
        // own key.
        paramsData.put("product_id", productId);

        final PlatformChannel platformChannel = new PlatformChannel("google", AppConfig.channelMark, loginPlatform);
        // doOrder forwards only the keys it knows and uses pay_platform "google_play" from here,
        // not its default.
        platformChannel.doOrder(paramsData, new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        // Stored globally because notifyServer sends it later, after Play's
                        // asynchronous purchase callback.
                        YlGame.tradeNo = jsonObject.getString("trade_no");
                        launchBillingFlow(skuDetails);
                    } else {
                        // A server refusal shows a toast; a malformed reply goes to the catch
                        // block and closes the screen silently.
                        ToastUtil.showShortToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_pay_order_failure"));
                        Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_do_order");
                        finishActivity(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_do_order_json");
                    finishActivity(activity);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.showShortToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
                Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_do_order_http");
                finishActivity(activity);
            }
        });
    }

    // 2 查询商品详情
    private void querySkuDetails() {
        // The query asks for the single product id taken from the game's parameters in pay.
        List<String> skuList = new ArrayList<>();//商品id，即key
        skuList.add(productId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                // Each returned detail creates its own order and overwrites the shared price
                // fields.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (final SkuDetails skuDetails : list) {
                        //sku就是商品id，price是商品价格
                        String sku = skuDetails.getSku();
                        String price = skuDetails.getPrice();
                        //价格（元）
                        productPrice = Long.toString(skuDetails.getPriceAmountMicros() / (1000L * 1000));
                        currencyCode = skuDetails.getPriceCurrencyCode();
                        //价格（分）
                        payMoney = Long.toString(skuDetails.getPriceAmountMicros() / (100L * 100));

                        createOrder(skuDetails, skuDetails.getTitle(), payMoney);

                    }
                } else {
                    // A failed query or a null list ends the attempt and closes the screen.
                    Log.i("billing_debug", "Get SkuDetails Failed, Msg = " + billingResult.getDebugMessage());
                    Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_query_sku");
                    finishActivity(activity);
                }
            }
        });
    }

    // 3 进行购买
    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // Returns once the purchase screen opens or fails to open; the purchase outcome arrives
        // later in the listener set in startBilling.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int code = billingResult.getResponseCode();
        // On success the activity stays open while Play's purchase screen is shown on top of it.
        if (code == BillingClient.BillingResponseCode.OK) {
            Log.i("billing_debug", "成功启动google支付");
        } else {
            Log.i("billing_debug", "LaunchBillingFlow Fail,code=" + code);
            String strCode = String.valueOf(code);
            Analytics.getInstance(activity).trackCustomEvent(YlGame.username, "", "payment_failed_start_interface_" + strCode);
            finishActivity(activity);
        }
    }
}
