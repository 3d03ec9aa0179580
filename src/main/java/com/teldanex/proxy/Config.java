/*
 * Holds the channel settings: Bridge stamps SDK and SUBSDK onto login and account-switch data, and
 * ActivityProxy passes APPID and APPKEY to YlGame.init.
 */
package com.teldanex.proxy;

public class Config {
    /**
     * 渠道名
     */
    public static String SDK = "yingli";
    /**
     * 渠道SDK标识(如果有的话)
     */
    public static String SUBSDK = "android";
    /**
     * Tina SDK GameID
     */
    public static String TinaSDKGameID = "YOUR_TINA_GAME_ID";
    public static String APPID = "YOUR_APP_ID";
    public static String APPKEY = "YOUR_APP_KEY";



}
