/*
 * Hosts the SDK's channel actions and the results that come back to it. On creation it picks a
 * channel class by name, loads it through ReflectionHelper and calls the method named by the
 * intent's "action" extra, passing itself. Activity results are routed by request code: 2 and 3
 * open a pay-result screen, 9001 completes a Google sign-in, and the Facebook login code goes to
 * the shared callback manager. Both pay-result buttons close the screen and ask the payment server
 * for the order status. Every outcome is reported through YlGame.globalCallbackEventListener,
 * using shared static state in YlGame such as tradeNo, payPartnerMark and keyDownCode.
 */
package com.game.ylsdklibrary;

import app.config.AppConfig;
import app.config.EventNames;
import app.network.HttpClient;
import app.network.StringCallback;
import app.util.Analytics;
import app.util.DateUtils2;
import app.util.ReflectionHelper;
import app.util.RequestSigner;
import app.util.RequestSigner2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.internal.CallbackManagerImpl;
import com.game.ylsdklibrary.channel.GoogleChannel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.TreeMap;

import org.json.JSONObject;

public class YlGameActivity extends Activity {
    /**
     * Created in onCreate and used both to load the channel class and to call the action on it.
     */
    public ReflectionHelper helper;
    /**
     * Static, so it holds the class loaded by the most recent onCreate of any instance, not only
     * this one.
     */
    public static Class channelClass;
    /**
     * Fully qualified name chosen in onCreate from the action and YlGame.payPartnerMark.
     */
    public String clazzName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked on this branch or the Google branch, so the pay screen opens
        // whatever the child screen returned. Codes 2 and 3 share one screen, and 3 only changes
        // its title.
        if (requestCode == 2 || requestCode == 3) {
            showPayResult(requestCode);
        } else if (requestCode == 9001) {
            // The task wraps the sign-in outcome carried by the intent; handleGoogleSignIn unwraps
            // it and handles success or failure.
            handleGoogleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            YlGame.mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The extra does two jobs: only "pay" can route to a payment channel, and its value is
        // also the name of the method invoked on the loaded class.
        String action = getIntent().getStringExtra("action");
        // Example: action "pay" with mark "google" loads GoogleChannel, while action "login" loads
        // AppConfig.className whatever the mark is.
        if (action.equals("pay") && YlGame.payPartnerMark.equals("yingli")) {
            clazzName = "com.game.ylsdklibrary.channel.YingliChannel";
        } else if (action.equals("pay") && YlGame.payPartnerMark.equals("google")) {
            clazzName = "com.game.ylsdklibrary.channel.GoogleChannel";
        } else {
            // Any non-pay action, or a pay partner other than these two, loads the class named by
            // AppConfig.className.
            clazzName = AppConfig.className;
        }
        // Load the channel class and invoke the requested action on it with this activity
        helper = new ReflectionHelper();
        Class clazz = helper.loadClass(clazzName);
        channelClass = clazz;
        // The parameter type is Activity.class, so the target needs a method named after the
        // action that takes a single Activity, like the channel interface methods.
        helper.invokeOneArg(clazz, action, Activity.class, this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        // Clears the static Facebook callback manager when this activity goes away, so it does not
        // keep a reference past this screen.
        if (YlGame.mCallbackManager != null) {
            YlGame.mCallbackManager = null;
        }
        super.onDestroy();
    }

    /**
     * getResult throws ApiException when sign-in failed. On success the Google account id and ID
     * token go to GoogleChannel.doLogin with empty extra data. On failure loading is dismissed and
     * an event is tracked whose name ends with the status code, e.g. status 7 gives
     * googleLoginError + "7".
     */
    private void handleGoogleSignIn(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount result = task.getResult(ApiException.class);
            String id = result.getId();
            String idToken = result.getIdToken();
            new GoogleChannel().doLogin(this, id, idToken, "");
        } catch (ApiException e) {
            e.printStackTrace();
            Log.i("jdoe", "signInResult:failed code=" + e.getStatusCode());
            RequestSigner.dismissLoading(this);
            String statusCode = String.valueOf(e.getStatusCode());
            Analytics.getInstance(this).trackEvent(EventNames.googleLoginError + statusCode, "", statusCode);
        }
    }

    /**
     * Replaces the current content with the pay-result layout, looking up views and strings by
     * resource name through DateUtils2. Num 3 sets the "complete" title; otherwise the layout's
     * own title stays.
     */
    private void showPayResult(Integer num) {
        setContentView(DateUtils2.getLayoutId("yl_pay_result"));
        TextView titleText = (TextView) findViewById(DateUtils2.getIdId("tv_pay_result_title"));
        TextView successText = (TextView) findViewById(DateUtils2.getIdId("tv_pay_result_success"));
        TextView failureText = (TextView) findViewById(DateUtils2.getIdId("tv_pay_result_failure"));
        if (num.intValue() == 3) {
            titleText.setText(DateUtils2.getString("ylstr_pay_complete"));
        }
        // Both buttons behave the same, so the reported outcome always comes from the server
        // query, not from the user's choice.
        successText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first is fine because the query reports through the global listener,
                // not through this activity.
                finish();
                queryPayStatus();
            }
        });
        failureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                queryPayStatus();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports the pending payment as cancelled, then clears the marker so a second
        // press does not report it again.
        if (keyCode == KeyEvent.KEYCODE_BACK && YlGame.keyDownCode == "yingli_pay") {
            Bundle bundle = new Bundle();
            bundle.putString("msg", DateUtils2.getString("ylstr_cancel_order"));
            YlGame.globalCallbackEventListener.onPayFinished(false, bundle);
            YlGame.keyDownCode = null;
        }
        // The back key is still passed on, so default back handling runs after the cancel report.
        return super.onKeyDown(keyCode, event);
    }

    private void queryPayStatus() {
        // TreeMap keeps the keys sorted, so buildSignature sees app_id, sign_type, trade_no,
        // version in that order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("app_id", AppConfig.appKey);
        params.put("trade_no", YlGame.tradeNo);
        params.put("version", "1");
        params.put("sign_type", "MD5");
        // The sign entry is added only after the signature is computed, so it is not part of its
        // own input.
        params.put("sign", RequestSigner2.getInstance().buildSignature(params));
        new HttpClient().postForm("https://api.paygate.example/pay/api/pay_status", params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Bundle bundle = new Bundle();
                    // Success needs both the boolean and pay_status equal to the string "1". For
                    // example {"success":true,"pay_status":"0"} reports failure with the message
                    // ending in "：0".
                    if (json.getBoolean("success") && json.getString("pay_status").equals("1")) {
                        bundle.putString("msg", DateUtils2.getString("ylstr_pay_success"));
                        bundle.putString("trade_no", YlGame.tradeNo);
                        YlGame.globalCallbackEventListener.onPayFinished(true, bundle);
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(DateUtils2.getString("ylstr_pay_failure"));
                    // A full-width colon separates the failure text from the status value.
                    sb.append("\uff1a");
                    sb.append(json.getString("pay_status"));
                    bundle.putString("msg", sb.toString());
                    YlGame.globalCallbackEventListener.onPayFinished(false, bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", DateUtils2.getString("ylstr_pay_failure"));
                    YlGame.globalCallbackEventListener.onPayFinished(false, bundle);
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport failure reports the same generic message; the error text is not
                // passed on.
                Bundle bundle = new Bundle();
                bundle.putString("msg", DateUtils2.getString("ylstr_pay_failure"));
                YlGame.globalCallbackEventListener.onPayFinished(false, bundle);
            }
        });
    }
}
