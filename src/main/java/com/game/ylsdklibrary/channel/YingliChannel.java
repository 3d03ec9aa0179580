/*
 * Implements the channel operations the SDK routes through a host Activity: login, logout, init,
 * payment, exit, role and server tracking, and user-center pages. Most operations treat the player
 * as logged in only when both YlGame.username and YlGame.password are non-null, and finish the
 * passed Activity when they are done. login asks LoginStorage to restore saved state before it
 * checks those static fields. logout and exit clear the fields, and pay and the tracking calls
 * refuse to run while they are null. The user-center methods share one lazily created UserCenter
 * held in a field.
 */
package com.game.ylsdklibrary.channel;

import app.ads.LoginController;
import app.ads.UserCenter;
import app.ads.widget.ButtonCountdownTimer;
import app.config.AppConfig;
import app.network.StringCallback;
import app.util.Analytics;
import app.util.DateUtils2;
import app.util.LoginStorage;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.game.ylsdklibrary.SplashActivity;
import com.game.ylsdklibrary.YlGame;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Map;

import org.json.JSONObject;

public class YingliChannel  implements CommonInterfaceChannel{

    public final String channelMark = "yingli";
    public final String channelCode = "yingli";

    public String channelName;
    public String nickname;
    public String phoneNumber;
    public String email;
    public String phoneNumber2;
    public String email2;
    public Integer balance;
    public Integer roleLevel;
    public Integer roleLevel2;
    /**
     * Holds the last Activity passed to login, pay or exit; init sets it only when it is empty.
     * The anonymous callbacks in pay and exit read it through YingliChannel.this, so a later call
     * on the same instance changes which Activity they finish.
     */
    public Activity activity;
    public String accountName;
    public String accountPassword;
    public String userId;
    /**
     * createRole, enterServer and roleLevelUp replace this with YlGame.paramsData, then read
     * level, role_id and server_id from it.
     */
    public Map<String ,String> gameParams;
    public Map<String ,String> extraParams;
    //弹窗
    public Dialog dialog;
    public ButtonCountdownTimer channelManager;

    public int loginState ;

    /**
     * 自定义参数
     */
    public Boolean splashEnabled = true;
    public Boolean exitEnabled = true;
    /**
     * When false, login always shows the login selection screen, even if credentials were
     * restored.
     */
    public Boolean autoLoginEnabled = true;

    /**
     *弹窗控件
     */
    public  EditText usernameEdit,codeEdit,passwordEdit;

    public  ImageView backgroundImage,closeImage,logoImage2,bannerImage2,bannerImage,qrImage;

    public  Button loginButton,closeButton,cancelButton2,confirmButton;
    public GridView gridView;
    /**
     * Created by the first user-center call with that call's Activity and reused afterwards, so
     * later calls keep the first Activity even if they pass another one.
     */
    public  UserCenter userCenter;
    //谷歌登陆
    public GoogleSignInClient googleSignInClient;
    /**
     * Detaches any floating view, then shows the fast-login screen if both static credentials are
     * set and auto login is enabled, and the login selection screen otherwise. Unlike most
     * operations here, it does not finish the Activity.
     */
    @Override
    public void login(Activity activity ) {
        this.activity = activity ;
        // 创建 LoginController 实例
        LoginController loginController = new LoginController(activity);

        if (YlGame.mFloatingView != null) {
            YlGame.mFloatingView.detach();
        }
        // 尝试恢复登录状态
        LoginStorage.restoreLoginState(activity.getApplicationContext());
        // The restore call comes first so this check sees whatever state it loaded into YlGame.
        if (YlGame.username != null && YlGame.password != null && autoLoginEnabled) {
            //下次是否自动登录
            loginController.showFastLogin();
        } else {
            loginController.showLoginSelect();
        }
    }

    /**
     * With a login present, this signs out of Facebook every time and out of Google only when the
     * login platform was google. It then detaches the floating view, clears the static and stored
     * credentials, reports success to the game listener and tracks the logout. Without a login it
     * only shows the already-logged-out toast. Both paths finish the Activity.
     */
    @Override
    public void logout(Activity activity) {
   if (YlGame.username != null && YlGame.password != null) {
            LoginManager.getInstance().logOut();
       if (YlGame.loginPlatform.equals("google")) {
           // The Google client is rebuilt here from the server_client_id string resource on each
           // logout, and the result of signOut is not awaited.
           String server_client_id = DateUtils2.getString("server_client_id");
           GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                   GoogleSignInOptions.DEFAULT_SIGN_IN)
                   .requestEmail()
                   .requestIdToken(server_client_id)
                   .build();
           googleSignInClient = GoogleSignIn.getClient(activity, gso);
           googleSignInClient.signOut();
       }
            if (YlGame.mFloatingView != null) {
                YlGame.mFloatingView.detach();
            }
            // Clearing these makes every later login check in this class fail until a new login
            // sets them again.
            YlGame.username = null;
            YlGame.password = null;
           //清楚共享数据
           LoginStorage.clearLoginInfo(activity.getApplicationContext());
            YlGame.globalCallbackEventListener.onLogoutFinished(true);
            Analytics.getInstance(activity).trackLogout();
            activity.finish();
        } else {
            ToastUtil.showShortToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_already_logout"));
            activity.finish();
        }
    }


    /**
     * If an Activity was stored by an earlier call, it is kept and that one is finished, not
     * necessarily the one passed in. The game's init callback fires before the finish.
     */
    @Override
    public void init(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
        }
        // 通知游戏SDK初始化完成
        YlGame.globalCallbackEventListener.onInitFinished(true);
        this.activity.finish();
    }

    /**
     * Creates the order on the platform, then opens the H5 pay page for its trade_no with request
     * code 2; YlGameActivity shows the result screen when the page returns.
     */
    @Override
    public void pay(Activity activity) {
        this.activity = activity;
        // Without a login no order is created, and the toast uses the already-logged-out string.
        if (YlGame.username == null || YlGame.password == null) {
            ToastUtil.showShortToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_already_logout"));
            activity.finish();
            return;
        }
        // The order request is built from YlGame.paramsData. The handlers run later and act on the
        // activity field, not on the parameter.
        new PlatformChannel(AppConfig.partnerMark, AppConfig.channelMark, AppConfig.partnerMark).doOrder(YlGame.paramsData, new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a JSON body whose success flag is true reaches the pay page. A false
                    // flag, a missing key or unparsable text all fall through to the order-failure
                    // toast.
                    if (jsonObject.getBoolean("success")) {
                        // The trade number and the yingli_pay marker go into YlGame statics, where
                        // code outside this method can read them once the page returns.
                        YlGame.tradeNo = jsonObject.getString("trade_no");
                        YlGame.keyDownCode = "yingli_pay";
                        // The trade number is URL-encoded before it is appended as the only query
                        // parameter.
                        Uri uri = Uri.parse(AppConfig.PAY_H5_HOST + "/pay?trade_no=" + Uri.encode(YlGame.tradeNo));
                        // The Activity stays open on this path, unlike the failure paths, so it
                        // can receive the result for request code 2.
                        YingliChannel.this.activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 2);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showShortToast(YingliChannel.this.activity.getApplicationContext(), DateUtils2.getString("ylstr_pay_order_failure"));
                YingliChannel.this.activity.finish();
            }

            @Override
            public void onFailure(String error) {
                // A network failure finishes the Activity without calling the game listener.
                ToastUtil.showShortToast(YingliChannel.this.activity.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
                YingliChannel.this.activity.finish();
            }
        });
    }

    /**
     * Opens the gift list through the shared UserCenter. The five methods below follow the same
     * create-if-missing-then-show pattern, each for a different page. None of them finish the
     * Activity.
     */
    public void userGift(Activity activity) {
        if (userCenter == null) {
            userCenter = new UserCenter(activity);
        }
        userCenter.loadGiftList();
    }

    public void userBindEmail(Activity activity) {
        if (userCenter == null) {
            userCenter = new UserCenter(activity);
        }
        userCenter.showBindEmailView();
    }
    public void userModifyPwd(Activity activity) {
        if (userCenter == null) {
            userCenter = new UserCenter(activity);
        }
        userCenter.showChangePasswordPage();
    }
    public void userLogout(Activity activity) {
        if (userCenter == null) {
            userCenter = new UserCenter(activity);
        }
        userCenter.showLogoutPage();
    }
    public void userServiceInfo(Activity activity) {
        if (userCenter == null) {
            userCenter = new UserCenter(activity);
        }
        userCenter.showServicePage();
    }
    public void userRealName(Activity activity) {
        if (userCenter == null) {
            userCenter = new UserCenter(activity);
        }
        userCenter.showRealNamePage();
    }

    /**
     * Starts SplashActivity on top of the passed Activity and leaves that Activity running.
     */
    @Override
    public void splash(Activity activity) {
        Intent splashIntent = new Intent(activity, SplashActivity.class);
        activity.startActivity(splashIntent);
    }

    /**
     * Role creation goes through the same level-up tracking call as roleLevelUp, with level and
     * role_id taken from YlGame.paramsData. A key missing from the map is passed on as null.
     */
    @Override
    public void createRole(Activity activity) {
        if (YlGame.username != null && YlGame.password != null) {
            this.gameParams  =  YlGame.paramsData;
            String levelS = this.gameParams.get("level");
            String roleS = this.gameParams.get("role_id");
            Analytics.getInstance(activity).trackLevelUp(levelS, roleS);
            activity.finish();
        } else {
            ToastUtil.showShortToast(activity.getApplicationContext(), activity.getString(DateUtils2.getStringId("ylstr_already_logout")));
            activity.finish();
        }
    }

    /**
     * Also sends server_id. All three values are strings taken from YlGame.paramsData.
     */
    @Override
    public void enterServer(Activity activity) {
        if (YlGame.username != null && YlGame.password != null) {
            this.gameParams  =  YlGame.paramsData;
            String levelS = this.gameParams.get("level");
            String roleS = this.gameParams.get("role_id");
            String server_id = this.gameParams.get("server_id");
            Analytics.getInstance(activity).trackEnterServer(levelS, roleS, server_id);
            activity.finish();
        } else {
            ToastUtil.showShortToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_already_logout"));
            activity.finish();
        }
    }
    /**
     * Tracks exactly what createRole tracks, with the same login check.
     */
    @Override
    public void roleLevelUp(Activity activity) {
        if (YlGame.username != null && YlGame.password != null) {
            this.gameParams  =  YlGame.paramsData;
            String levelS = this.gameParams.get("level");
            String roleS = this.gameParams.get("role_id");
            Analytics.getInstance(activity).trackLevelUp(levelS, roleS);
            activity.finish();
        } else {
            ToastUtil.showShortToast(activity.getApplicationContext(), DateUtils2.getString("ylstr_already_logout"));
            activity.finish();
        }
    }
    /**
     * Replaces the passed Activity's content with the yl_exit layout and wires its three controls.
     * Close and cancel only finish the Activity. The exit button clears the in-memory credentials,
     * tells the game the exit finished and tracks a logout, then finishes.
     */
    @Override
    public void exit(Activity activity) {
        this.activity = activity;
        activity.setContentView(DateUtils2.getLayoutId("yl_exit"));
        ImageView closeImage = (ImageView)this.activity.findViewById(DateUtils2.getIdId("img_btn_close"));
        Button cancelButton = (Button)this.activity.findViewById(DateUtils2.getIdId("btn_cancel"));
        Button exitButton = (Button)this.activity.findViewById(DateUtils2.getIdId("btn_exit"));
        //退出游戏点击关闭按钮
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YingliChannel.this.activity.finish();
            }
        });
        //退出游戏点击取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YingliChannel.this.activity.finish();
            }
        });
        //退出游戏点击确认按钮
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike logout, only the static fields are cleared here; LoginStorage and the
                // Facebook and Google sessions are not touched.
                if (YlGame.mFloatingView != null) {
                    YlGame.mFloatingView.detach();
                }
                YlGame.username = null;
                YlGame.password = null;
                YlGame.globalCallbackEventListener.onExitFinished(true);
                Analytics.getInstance(YingliChannel.this.activity).trackLogout();
                YingliChannel.this.activity.finish();
            }
        });
    }
}
