/*
 * Persists login data in four private SharedPreferences files, each named with the
 * AppConfig.partnerMark prefix, and mirrors the values into static fields on YlGame. user_key
 * holds the current session, and guest_user_key holds a single guest username and password.
 * for_ever_user_key maps each username to its password, and username_key keeps the last used
 * username and password. saveLoginInfo writes the session and, for the "yingli" platform,
 * refreshes the other three. restoreLoginState reads the session back and then the last used user,
 * and clearLoginInfo empties only the session file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppConfig;

import com.game.ylsdklibrary.YlGame;

import java.util.Map;

/**
 * 存储用户登录信息
 */

public class LoginStorage {
    /**
     * 设置本地存储用户登录信息
     *
     * @param context 上下文
     * @param loginPlatform 登录平台
     * @param username 用户名
     * @param password 密码
     * @param accessToken 访问token
     * @param isBindIdCard 身份证绑定
     * @param isBindEmail 邮件绑定
     * @param isBindMobile 手机绑定
     * @return true
     */
    public static Boolean saveLoginInfo(Context context, String loginPlatform, String username, String password,
                                      String accessToken, Integer isBindIdCard, Integer isBindEmail, Integer isBindMobile) {
        String user_key = AppConfig.partnerMark + "user_key";
        // Mode 0 is Context.MODE_PRIVATE, so only this app reads the file.
        SharedPreferences info = context.getSharedPreferences(user_key, 0);
        SharedPreferences.Editor editor = info.edit();

        editor.putString("login_platform", loginPlatform);
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("access_token", accessToken);
        editor.putInt("bind_id_card", isBindIdCard);
        editor.putInt("bind_email", isBindEmail);
        editor.putInt("bind_mobile", isBindMobile);

        // apply updates the in-memory preferences immediately and writes to disk in the
        // background, so a read right afterwards already sees the new values.
        editor.apply();

        // Mirrors each stored value into YlGame, so other code in the process reads the session
        // without opening preferences.
        YlGame.loginPlatform = loginPlatform;
        YlGame.username = username;
        YlGame.password = password;
        YlGame.accessToken = accessToken;
        YlGame.isBindIdCard = isBindIdCard;
        YlGame.isBindEmail = isBindEmail;
        YlGame.isBindMobile = isBindMobile;

        // Only "yingli" logins update the remembered, permanent and guest stores. "yingli" is also
        // the default that restoreLoginState and clearLoginInfo fall back to.
        if("yingli".equals(loginPlatform)) {
            // 存储账号
            saveRememberedUser(context, username, password);

            // 存储登录用户(永久)
            saveForeverUser(context, username, password);

            // 游客密码的更新
            updateGuestPassword(context, username, password);
        }

        return true;
    }

    /**
     * Rewrites the guest entry only when the username matches the stored guest and the password
     * has changed. Any other username leaves the guest store untouched.
     */
    public static void updateGuestPassword(Context context, String username, String password) {

        String guest_key = AppConfig.partnerMark + "guest_user_key";
        SharedPreferences info = context.getSharedPreferences(guest_key, 0);

        if(info != null) {
            String guest_user = info.getString("username", "");
            String guest_pwd = info.getString("password", "");

            // 如果要存储的用户名和游客用户名一致
            if(guest_user.equals(username)) {
                // 密码不一致则存储游客信息
                if(!guest_pwd.equals(password)) {
                    // 存储游客用户
                    saveGuestUser(context, username, password);
                }
            }
        }
    }

    /**
     * 存储永久用户
     *
     * @param context  上下文
     * @param username 用户名
     * @param password 密码
     */
    public static void saveForeverUser(Context context, String username, String password) {
        String forever_user_key = AppConfig.partnerMark + "for_ever_user_key";
        SharedPreferences info = context.getSharedPreferences(forever_user_key, 0);

        if(info != null) {
            // Each username is its own key in this file, so a second user adds an entry instead of
            // replacing the first. An unchanged password skips the write.
            String pwd = info.getString(username, "");

            // 如果已有用户和密码一致则返回.
            if(pwd.equals(password)) {
                return;
            }
        }

        // 用户名和密码确保不一致
        SharedPreferences.Editor editor = info.edit();
        editor.putString(username, password);
        editor.apply();
    }

    /**
     * 获取永久用户
     *
     * @param context 上下文
     */
    public static Map getForeverUsers(Context context) {
        String forever_user_key = AppConfig.partnerMark + "for_ever_user_key";
        SharedPreferences info = context.getSharedPreferences(forever_user_key, 0);

        // getAll returns every stored username mapped to its password. With the raw Map type,
        // callers must cast the values to String.
        return info.getAll();
    }

    /**
     * 设置本地存储游客
     */
    public static void saveGuestUser(Context context, String username, String password) {
        // 存储游客用户 有且仅有一个游客账号
        // 检查游客用户名和密码是否重复 重复则不存储
        String guest_key = AppConfig.partnerMark + "guest_user_key";
        // The file holds exactly one guest under fixed keys, so saving a different guest
        // overwrites the previous one.
        SharedPreferences info = context.getSharedPreferences(guest_key, 0);

        if(info != null) {
            String guest_user = info.getString("username", "");
            String guest_pwd = info.getString("password", "");

            // 如果用户名和密码都一致则直接返回
            if(guest_user.equals(username) && guest_pwd.equals(password)) {
                return;
            }
        }

        // 检查通过则存储游客信息
        SharedPreferences.Editor editor = info.edit();

        editor.putString("username", username);
        editor.putString("password", password);
        editor.apply();
    }

    /**
     * 获取本地存储游客
     *
     * @param context 上下文
     * @return String[] 用户名，密码
     */
    public static String[] getGuestUser(Context context) {
        String guest_key = AppConfig.partnerMark + "guest_user_key";
        SharedPreferences info = context.getSharedPreferences(guest_key, 0);

        // Slot 0 is the username and slot 1 the password, each empty if no guest is stored.
        // Reading the guest also makes it YlGame's current username and password.
        String[] usersInfo = new String[2];
        if (info != null) {
            usersInfo[0] = info.getString("username", "");
            usersInfo[1] = info.getString("password", "");

            YlGame.username = usersInfo[0];
            YlGame.password = usersInfo[1];
        }

        return usersInfo;
    }

    /**
     * 获取本地存储登录用户信息
     *
     * @param context 上下文
     * @return SUCCESS true; FAILURE false
     */
    public static Boolean restoreLoginState(Context context) {
        String userKey = AppConfig.partnerMark + "user_key";
        SharedPreferences info = context.getSharedPreferences(userKey, 0);

        // True only when both the username and password keys exist. The YlGame fields are filled
        // either way, falling back to "yingli" for the platform, null for strings and 0 for the
        // flags.
        Boolean isLoginPlatform = false;
        if (info != null) {
            isLoginPlatform = info.contains("username") && info.contains("password");
            YlGame.loginPlatform = info.getString("login_platform", "yingli");
            YlGame.username = info.getString("username", null);
            YlGame.password = info.getString("password", null);
            YlGame.accessToken = info.getString("access_token", null);
            YlGame.isBindIdCard = info.getInt("bind_id_card", 0);
            YlGame.isBindEmail = info.getInt("bind_email", 0);
            YlGame.isBindMobile = info.getInt("bind_mobile", 0);
        }

        // 读取本地用户名
        loadRememberedUser(context);
        return isLoginPlatform;
    }

    /**
     * 清除本地存储的用户登录信息
     *
     * @param context 上下文
     * @return true
     */
    public static Boolean clearLoginInfo(Context context) {
        String user_key = AppConfig.partnerMark + "user_key";
        SharedPreferences info = context.getSharedPreferences(user_key, 0);
        SharedPreferences.Editor editor = info.edit();
        // clear removes only the session keys. The guest, permanent and last-used stores survive a
        // logout, and the last username is then saved with an empty password.
        editor.clear();
        editor.apply();

        // These values match the defaults that restoreLoginState uses for an empty session.
        YlGame.loginPlatform = "yingli";
        YlGame.username = null;
        YlGame.password = null;
        YlGame.accessToken = null;
        YlGame.isBindIdCard = 0;
        YlGame.isBindEmail = 0;
        YlGame.isBindMobile = 0;

        // 登出后，存储用户名
        saveRememberedUser(context, YlGame.usernameEver, "");
        return true;
    }

    /**
     * 存储曾经使用过的用户名字
     *
     * @param context      上下文
     * @param usernameEver 用户名
     * @param passwordEver 密码
     */
    public static void saveRememberedUser(Context context, String usernameEver, String passwordEver) {
        // One slot: a new username or password replaces the previous pair. When both match, the
        // write is skipped, but the YlGame fields are still set, so they are current either way.
        String key = "username_key";
        SharedPreferences info = context.getSharedPreferences(AppConfig.partnerMark + key, 0);

        if(info != null) {
            String user_name = info.getString("username", "");
            String user_pwd = info.getString("password", "");

            // 如果用户名密码和曾经使用的相同。则不存储
            if(user_name.equals(usernameEver) && user_pwd.equals(passwordEver)) {
                YlGame.usernameEver = usernameEver;
                YlGame.passwordEver = passwordEver;
                return;
            }
        }

        SharedPreferences.Editor editor = info.edit();
        editor.putString("username", usernameEver);
        editor.putString("password", passwordEver);
        editor.apply();
        YlGame.usernameEver = usernameEver;
        YlGame.passwordEver = passwordEver;
    }

    /**
     * 获取曾经存储过的用户名称
     *
     * @param context 上下文
     */
    public static void loadRememberedUser(Context context) {
        String key = "username_key";
        SharedPreferences info = context.getSharedPreferences(AppConfig.partnerMark + key, 0);

        if (info != null) {
            // These are null when nothing has been saved, unlike getGuestUser, which falls back to
            // empty strings.
            YlGame.usernameEver = info.getString("username", null);
            YlGame.passwordEver = info.getString("password", null);
        }
    }
}
