/*
 * Builds signed form requests to the game platform server for login, order creation and payment
 * configuration, each tagged with the partner mark, channel mark and login platform given at
 * construction. Each method fills a sorted TreeMap, signs its entries with RequestSigner2, adds
 * the signature, and posts the map through HttpClient. The raw response goes unchanged to the
 * caller's callback.
 */
package com.game.ylsdklibrary.channel;

import app.config.AppConfig;
import app.network.HttpClient;
import app.network.StringCallback;
import app.util.RequestSigner2;

import android.text.TextUtils;

import com.game.ylsdklibrary.YlGame;

import java.util.Map;
import java.util.TreeMap;

public class PlatformChannel {
    public String partnerMark;
    public String channelMark;
    public String loginPlatform;

    public PlatformChannel(String partnerMark, String channelMark, String loginPlatform) {
        this.partnerMark = partnerMark;
        this.channelMark = channelMark;
        this.loginPlatform = loginPlatform;
    }

    /**
     * Sends the third-party openid and access token with this channel's login platform; the caller
     * parses the reply.
     */
    public void doLogin(String openid, String accessToken, String extData, StringCallback callback) {
        Map<String, String> paramsData = new TreeMap<String, String>();
        paramsData.put("app_id", AppConfig.appKey);
        paramsData.put("version", AppConfig.version);
        paramsData.put("sign_type", "MD5");
        paramsData.put("openid", openid);
        paramsData.put("access_token", accessToken);
        paramsData.put("login_platform", loginPlatform);
        paramsData.put("partner_mark", partnerMark);
        paramsData.put("channel_mark", channelMark);
        paramsData.put("ext_data", extData);

        // The signature is computed before "sign" is added, so it covers only the other entries.
        String sign = RequestSigner2.getInstance().buildSignature(paramsData);
        paramsData.put("sign", sign);

        HttpClient httpClient = new HttpClient();
        httpClient.postForm("https://api.game-platform.example/user/platform/user", paramsData, callback);
    }

    public void doOrder(Map<String, String> paramsData, StringCallback callback) {
        // TextUtils.isEmpty is true for both null and "", so a missing key and a blank value both
        // fall back to the default; for example, an absent pay_platform becomes the partner mark.
        String pay_mode = !TextUtils.isEmpty(paramsData.get("pay_mode")) ? paramsData.get("pay_mode") : "app";
        String pay_platform = !TextUtils.isEmpty(paramsData.get("pay_platform")) ? paramsData.get("pay_platform") : partnerMark;
        String order_extend = !TextUtils.isEmpty(paramsData.get("order_extend")) ? paramsData.get("order_extend") : "";
        String pay_extra = !TextUtils.isEmpty(paramsData.get("pay_extra")) ? paramsData.get("pay_extra") : "";
        String productId = !TextUtils.isEmpty(paramsData.get("product_id")) ? paramsData.get("product_id") : "";
        String currency_code = !TextUtils.isEmpty(paramsData.get("currency_code")) ? paramsData.get("currency_code") : AppConfig.currencyCode;

        // Only the keys listed here reach the server; other entries in the caller's map are
        // dropped, and username always comes from YlGame.username.
        Map<String, String> paramsData2 = new TreeMap<String, String>();
        paramsData2.put("app_id", AppConfig.appKey);
        paramsData2.put("order_no", paramsData.get("order_no"));
        paramsData2.put("order_name", paramsData.get("order_name"));
        paramsData2.put("order_money", paramsData.get("order_money"));
        paramsData2.put("order_extend", order_extend);
        paramsData2.put("username", YlGame.username);
        paramsData2.put("version", AppConfig.version);
        paramsData2.put("sign_type", "MD5");
        paramsData2.put("os", "android");
        paramsData2.put("pay_platform", pay_platform);
        paramsData2.put("pay_mode", pay_mode);
        paramsData2.put("pay_extra", pay_extra);
        paramsData2.put("partner_mark", partnerMark);
        paramsData2.put("channel_mark", channelMark);
        paramsData2.put("currency_code", currency_code);
        paramsData2.put("product_id", productId);

        String sign = RequestSigner2.getInstance().buildSignature(paramsData2);
        paramsData2.put("sign", sign);

        HttpClient httpClient = new HttpClient();
        httpClient.postForm("https://api.game-platform.example/pay/platform/order", paramsData2, callback);
    }

    /**
     * Sends the game and code versions and uses "system" rather than "os" for the platform field.
     */
    public void doPayConfig(StringCallback callback) {
        Map<String, String> paramsData = new TreeMap<String, String>();
        paramsData.put("app_id", AppConfig.appKey);
        paramsData.put("game_version", AppConfig.gameVersion);
        paramsData.put("code_version", AppConfig.codeVersion);
        paramsData.put("version", AppConfig.version);
        paramsData.put("sign_type", "MD5");
        paramsData.put("system", "android");
        paramsData.put("partner_mark", partnerMark);
        paramsData.put("channel_mark", channelMark);

        String sign = RequestSigner2.getInstance().buildSignature(paramsData);
        paramsData.put("sign", sign);

        HttpClient httpClient = new HttpClient();
        httpClient.postForm("https://api.game-platform.example/pay/api/sdk_config", paramsData, callback);
    }
}
