/*
 * Static bridge between Unity and the SDK Bridge. Unity calls login, submitRoleData, pay, exit and
 * logout, which pass the work to Bridge, mostly on the UI thread of UnityPlayer.currentActivity.
 * sendToUnity carries events back as one JSON string to the OnCommonJsonMsg method of the
 * NativeMsgRecive object. A switch-account token left in savedToken by the Activity's listener is
 * answered locally on the next login. One RoleInfo is shared by role submission and payment under
 * the Delegate class lock, so a payment sends the role fields last submitted together with its own
 * balance and VIP level.
 */
package com.melranor.base2020;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.teldanex.proxy.classs.Bridge;
import com.teldanex.proxy.classs.PayInfo;
import com.teldanex.proxy.classs.RoleInfo;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Delegate {
    /**
     * Empty means no token is pending. login consumes the token and resets it, so it is replayed
     * at most once.
     */
    public static String savedToken = "";
    public Delegate() {
    }

    /**
     * Builds an object with event, data1 and data2. If building it throws, the message is dropped
     * silently.
     */
    public static void sendToUnity(String event, String data1, String data2) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", event);
            jsonObject.put("data1", data1);
            jsonObject.put("data2", data2);
        } catch (JSONException e){
            return;
        }

        UnityPlayer.UnitySendMessage("NativeMsgRecive", "OnCommonJsonMsg", jsonObject.toString());
    }

    /**
     * The extra argument is ignored. With a stored token, Unity receives it as login info and the
     * token is cleared; otherwise the SDK login UI opens. Both paths run on the UI thread.
     */
    public static void login(String extra) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Delegate.savedToken.length() > 0) {
                            sendToUnity("Common_Android_SDK_Login_Info", savedToken, savedToken);
                            Delegate.savedToken = "";
                        } else {
                            Bridge.login(UnityPlayer.currentActivity);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared across calls, so values from an earlier submission persist. The optional party,
     * power, profession and friend fields are set only when present, so they keep earlier values
     * if later JSON omits them.
     */
    private static RoleInfo info = new RoleInfo();
    /**
     * Parsing happens on the caller's thread, so malformed JSON throws to Unity. A missing
     * required key inside the UI-thread task is only printed; fields set before it stay changed
     * and nothing is submitted. A submitType other than the three known names becomes Unknow.
     */
    public static void submitRoleData(String jsonStr) throws JSONException{
        JSONObject jsonObj = new JSONObject(jsonStr);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This lock is shared with pay, so a payment never reads info halfway through an
                // update.
                synchronized (Delegate.class) {
                    try{
                        RoleInfo.SubmitType submitType = RoleInfo.SubmitType.Unknow;
                        String type = jsonObj.getString("submitType");
                        if (type.equals("CreateRole"))
                        {
                            submitType = RoleInfo.SubmitType.CreateRole;
                        }
                        else if(type.equals("LevelUp"))
                        {
                            submitType = RoleInfo.SubmitType.LevelUp;
                        }
                        else if (type.equals("EnterGame"))
                        {
                            submitType = RoleInfo.SubmitType.EnterGame;
                        }
                        info.setSubmitType(submitType);
                        info.setServerName(jsonObj.getString("serverName"));
                        info.setRoleName(jsonObj.getString("roleName"));
                        info.setRoleID(jsonObj.getString("roleId"));
                        info.setGender(RoleInfo.Gender.Unknow);
                        // gold_ingot and vip here, like haveCoin and vipLevel in pay, write the
                        // same balance and VIP fields.
                        info.setBalance(jsonObj.getLong("gold_ingot"));
                        info.setVipLevel(jsonObj.getInt("vip"));
                        info.setRoleLevel(jsonObj.getInt("roleLevel"));
                        // The server ID is read from the rawset key.
                        info.setServerID(jsonObj.getString("rawset"));
                        info.setRoleCreateTime(jsonObj.getLong("roleCreateTime"));
                        info.setSdkUID(jsonObj.getString("thirdUid"));
                        if (jsonObj.has("partyID")) {
                            info.setPartyID(jsonObj.getString("partyID"));
                        }
                        if (jsonObj.has("partyName")) {
                            info.setPartyName((jsonObj.getString("partyName")));
                        }
                        if (jsonObj.has("partyRoleId")) {
                            info.setPartyRoleID((jsonObj.getString("partyRoleId")));
                        }
                        if (jsonObj.has("partyRoleName")) {
                            info.setPartyRoleName((jsonObj.getString("partyRoleName")));
                        }
                        if (jsonObj.has("power")) {
                            info.setPower((jsonObj.getLong("power")));
                        }
                        if (jsonObj.has("professionID")) {
                            info.setProfessionID(jsonObj.getString("professionID"));
                        }
                        if (jsonObj.has("professionName")) {
                            info.setProfessionName(jsonObj.getString("professionName"));
                        }
                        if (jsonObj.has("friendList")) {
                            info.setFriendList(jsonObj.getString("friendList"));
                        }
                        Bridge.submitRoleInfo(UnityPlayer.currentActivity, info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Unlike the other calls, pay runs on the caller's thread with no runOnUiThread; it holds the
     * same lock as the role submission, so each sees the shared RoleInfo whole. A missing key
     * throws to the caller, like malformed JSON.
     */
    public static synchronized void pay(String jsonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonString);
        try{
            // Balance and VIP level are refreshed from the payment JSON; the other role fields
            // stay as last submitted.
            Delegate.info.setBalance(jsonObj.getLong("haveCoin"));
            Delegate.info.setVipLevel(jsonObj.getInt("vipLevel"));

            PayInfo payInfo = new PayInfo();
            payInfo.setCpOrder(jsonObj.getString("order"));
            payInfo.setProductName(jsonObj.getString("name"));
            payInfo.setProductDes(jsonObj.getString("des"));
            payInfo.setProductID(jsonObj.getString("pId"));// 物品id
            payInfo.setCount(1);// 購買數量，這裡寫死1
            // money is read as a double and narrowed to float, which holds integers exactly only
            // up to 16777216.
            payInfo.setAmount((float) jsonObj.getDouble("money"));// 支付金额
            // The order key fills both the CP order and the extension.
            payInfo.setExtension(jsonObj.getString("order"));
            Log.e("quick", "Bridge.pay");
            Bridge.pay(UnityPlayer.currentActivity, Delegate.info, payInfo);
        }catch(JSONException e) {
            e.printStackTrace();
            Log.e("quick", e.toString());
            Log.e("quick", e.getStackTrace().toString());
            throw e;
        }
    }
    /**
     * Passes the request to Bridge on the UI thread; the outcome comes back through the Activity's
     * listener as an exit event.
     */
    public static void exit() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bridge.exit(UnityPlayer.currentActivity);
            }
        });
    }
    /**
     * Passes the request to Bridge on the UI thread; the outcome arrives as a logout event on the
     * Activity's listener.
     */
    public static void logout() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bridge.logout(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * Appends the key, unencoded, to a fixed deep-link URI. If no app handles the link, the
     * exception is swallowed and nothing is shown.
     */
    public static   void joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            UnityPlayer.currentActivity.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        }
    }

    /**
     * Applies the same rule as the Activity's helper but reads through
     * UnityPlayer.currentActivity, so it can be called statically.
     */
    public static String GetAndroidID() {
        String android_id = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null || android_id.toLowerCase().equals("9774d56d682e549c")) {
            return "";
        }
        return android_id;
    }

    public static String GetNewGuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Empty, so calling it has no effect.
     */
    public static void InitTouTiaoAD(String appId, String ShowName) {
    }
}
