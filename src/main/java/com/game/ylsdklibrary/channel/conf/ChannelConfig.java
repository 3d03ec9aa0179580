/*
 * Static accessors for project settings. The first eight return the matching AppConfig fields as
 * they are at call time. The other eight return fixed strings: a referer, the protocol page, local
 * setting and splash file names, and the user and pay API endpoints.
 */
package com.game.ylsdklibrary.channel.conf;

import app.config.AppConfig;

/**
 * 项目信息配置文件
 */

public final  class ChannelConfig {

    public static String getPartnerMark() {
       return AppConfig.partnerMark;
    }
    public static String getChannelMark() {
        return AppConfig.channelMark;
    }
    public static String getAppKey() {
        return AppConfig.appKey;
    }
    public static String getAppId() {
        return AppConfig.appId;
    }
    public static String getVersion() {
        return AppConfig.version;
    }
    public static String getClassName() {
        return AppConfig.className;
    }
    public static String getGameVersion() {
        return AppConfig.gameVersion;
    }
    public static String getCodeVersion() {
        return AppConfig.codeVersion;
    }
    public static String getWxReferer() {
        return "http://h5pay.publisher.example";
    }
    public static String getProtocolUrl(){
        return "http://www.publisher.example/service/contract_en.html";
    }
    public static String getYlSettingFile(){
        return "yl_setting.json";
    }
    public static String getYlSplashLog(){
        return "yl_splash.png";
    }
    /**
     * The two base API URLs end in a slash and the two platform URLs do not, so a path joined onto
     * either must allow for that.
     */
    public static String getApiUserUrl(){
        return "https://api.publisher.example/user/api/";
    }
    public static String getApiPayUrl(){
        return "https://api.publisher.example/pay/api/";
    }
    public static String getApiPlatformUserUrl(){
        return "https://api.publisher.example/user/platform/user";
    }
    public static String getApiPlatformPayUrl(){
        return "https://api.publisher.example/pay/platform/order";
    }
}
