package app.ads;

import app.ads.widget.ButtonCountdownTimer;
import app.config.AppConfig;
import app.config.EventNames;
import app.network.HttpClient;
import app.network.StringCallback;
import app.util.Analytics;
import app.util.CommonUtils;
import app.util.DateUtils2;
import app.util.DateUtils;
import app.util.LoginStorage;
import app.util.RequestSigner;
import app.util.RequestSigner2;
import app.util.ToastUtil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.game.ylsdklibrary.YlGame;
import com.game.ylsdklibrary.channel.FacebookChannel;
import com.game.ylsdklibrary.channel.GoogleChannel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    /**
     * Activity whose content view each screen method replaces and whose views are looked up by id;
     * it is also the context for toasts, storage and analytics.
     */
    private Activity activity2;
    /**
     * Created on the first successful code send and reused after that, so each later send
     * reconfigures and restarts the same timer.
     */
    private ButtonCountdownTimer countDownTimer;
    /**
     * Set by showForgetPasswordForm; the countdown after a sent code is attached to it, so
     * sendVerificationCode depends on that form having been built first.
     */
    private Button getCodeButton;
    private Button confirmButton;
    private Button submitButton;
    /**
     * Most recent loading dialog; each request overwrites it, and its callback dismisses whatever
     * the field holds when the callback runs.
     */
    private Dialog loadingDialog;
    /**
     * Inputs of whichever screen was built last; each screen method reassigns them from its new
     * layout, so the click handlers read the current screen's views.
     */
    private EditText usernameInput, passwordInput,confirmPasswordInput;
    private Button actionButton;
    /**
     * Shared by two spinners: the login form stores the selected saved username here, and the
     * reset form stores the selected method label, which its buttons compare against the email
     * label.
     */
    private String accountType;
    /**
     * Eye-button states for the register form's two password fields; true means the field is
     * masked. They are not reset when the form is built again.
     */
    private Boolean passwordHidden = true;
    private Boolean confirmPasswordHidden = true;
    /**
     * Credentials and tokens of the account being logged in, filled from a form, the guest reply
     * or the server reply and then passed to LoginStorage.saveLoginInfo and onLoginFinished.
     */
    private String username, password, accessToken, serverAccessToken,confirmPassword;
    /**
     * Bind flags read as integers from the server reply; registration saves zeros instead.
     */
    private Integer bindIdCard, bindEmail, bindMobile;
    private int guestRequestTime;
    private boolean loginStarted;
    /**
     * Starts true; the delayed auto-login and the change-account tap each check it and clear it
     * under the controller's lock, and a failed login sets it back to true.
     */
    private Boolean autoLoginPending = true;
    private final String platformName = "yingli";
    private GoogleSignInClient googleSignInClient;
    /**
     * Raw map of saved usernames to passwords from LoginStorage.getForeverUsers; the login
     * spinner's listener looks passwords up in it by the selected username.
     */
    private Map accountMap;
    private String pendingTarget;
    private String pendingMessage;
    private String pendingCode;
  

    /**
     * Only stores the activity; a screen appears once one of the public show methods is called.
     */
    public LoginController(Activity activity) {
    this.activity2 = activity;
    }
    /**
     * Guest entry point: logs in when a guest pair is already stored, otherwise asks the server
     * for a new guest account and shows it.
     */
    private void createGuestAccount() {
    // The array is read as username at index 0 and password at index 1.
    String[] guestUser = LoginStorage.getGuestUser(activity2.getApplicationContext());
    String guestUsername = guestUser[0];
    String guestPassword = guestUser[1];
    // A stored guest account is logged in directly, otherwise a new one is requested
    if (!TextUtils.isEmpty(guestUsername) && !TextUtils.isEmpty(guestPassword)) {
    // With any type other than "click", doLogin takes its credentials from YlGame.username and
    // YlGame.password, not from the pair read above; if the server rejects them, the "guest_click"
    // type sends the user to the login form instead of reporting a failure.
    this.doLogin("guest_click");
    }
       else {
            // The guest request carries only app id, version and sign type; the TreeMap keeps its
            // keys in sorted order.
            TreeMap<String, String> requestParams = new TreeMap<>();
            requestParams.put("app_id", AppConfig.appKey);
            requestParams.put("version", AppConfig.version);
            requestParams.put("sign_type", "MD5");
            // buildSignature gets the map before the sign entry exists, so any parameter put after
            // this line is posted but was not part of the signature input.
            requestParams.put("sign", RequestSigner2.getInstance().buildSignature(requestParams));
            loadingDialog = RequestSigner.createLoadingDialog(activity2, this.activity2.getString(DateUtils2.getStringId("ylstr_loading")));
            String guestUrl = "https://api.game-sdk.example/user/api/guest";
            (new HttpClient()).postForm(guestUrl, requestParams, new StringCallback() {
                public void onFailure(String error) {
                    RequestSigner.dismissLoading(loadingDialog);
                    ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
                }

                // The dialog is dismissed first, then the time is recorded and the body parsed; a
                // body that cannot be parsed ends in parseGuestAccount's catch.
                public void onResponse(String response) {
                    RequestSigner.dismissLoading(loadingDialog);
                    guestRequestTime = DateUtils.currentTimestamp();
                    parseGuestAccount(response);
                }
            });
        }

    }
/*-----------------Show the guest account--------------------*/
    private void parseGuestAccount(String response) {
        // The guest layout is shown before parsing, so on a JSON error the method returns with
        // this layout on screen and the back and save buttons not yet wired.
        activity2.setContentView(DateUtils2.getLayoutId("yl_guest_login"));
        usernameInput = (EditText) activity2.findViewById(DateUtils2.getIdId("et_username"));
        passwordInput = (EditText) activity2.findViewById(DateUtils2.getIdId("et_password"));
        try {
            // Every key read here is required: JSONObject.getString and getInt throw JSONException
            // for a missing or mistyped key, which lands in the catch and reports a failed login.
            JSONObject jsonObject = new JSONObject(response);
            username = jsonObject.getString("username");
            password = jsonObject.getString("password");
            accessToken = jsonObject.getString("access_token");
            serverAccessToken = jsonObject.getString("server_access_token");
            bindIdCard = jsonObject.getInt("bind_id_card");
            bindEmail = jsonObject.getInt("bind_email");
            bindMobile = jsonObject.getInt("bind_mobile");
            usernameInput.setText(jsonObject.getString("username"));
            passwordInput.setText(jsonObject.getString("password"));
            // A null key listener makes the generated credentials read-only while they stay
            // visible.
            usernameInput.setKeyListener(null);
            passwordInput.setKeyListener(null);
        } catch (JSONException e) {
            ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
            Bundle extras = new Bundle();
            extras.putString("msg", DateUtils2.getString("ylstr_network_abnormal"));
            YlGame.globalCallbackEventListener.onLoginFinished(false, extras);
            return;
        }

        ImageView returnButton = (ImageView) activity2.findViewById(DateUtils2.getIdId("img_btn_back"));
        // The back arrow is hidden on this screen, leaving the save button as the way forward.
        returnButton.setVisibility(View.GONE);
        Button reg_btn2 = (Button) activity2.findViewById(DateUtils2.getIdId("yl_btn_save"));
        reg_btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            // The listener is attached only after a successful parse, so saveAndFinishLogin works
            // with the fields filled just above.
            saveAndFinishLogin();
            }
        });
    }

    /**
     * Builds the username and password form, pre-filled from YlGame and from the accounts saved on
     * the device, and wires its back, register, forgot-password, login, clear and guest buttons.
     */
    private void showLoginForm() {
        activity2.setContentView(DateUtils2.getLayoutId("yl_login"));
        usernameInput = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_username"));
        passwordInput = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_password"));
        // Starting text from YlGame.usernameEver and passwordEver; the spinner's selection
        // callback then replaces both with a saved account when there is one.
        usernameInput.setText(YlGame.usernameEver);
        passwordInput.setText(YlGame.passwordEver);
        int selectedPosition = 0;
        Object usernameKey = null;
        accountMap = LoginStorage.getForeverUsers(activity2.getApplicationContext());
        // Two parallel arrays hold usernames and passwords in the map's iteration order, so index
        // i in both refers to the same account; an empty map gives empty arrays and an empty
        // spinner.
        String[] accountList = new String[accountMap.size()];
        String[] passList = new String[accountMap.size()];
        if (accountMap.size() > 0) {
            int index = 0;
            // index advances in the loop's update step, so it matches the key just read. Example:
            // keys a and b with usernameEver "b": the first pass stores "a" at 0, the second
            // stores "b" at 1 and selectedPosition becomes 1.
            for (Iterator sIterator = accountMap.keySet().iterator(); sIterator.hasNext(); ++index) {
                usernameKey = sIterator.next();
                accountList[index] = (String) usernameKey;
                passList[index] = (String) this.accountMap.get(accountList[index]);
                // When no saved username equals YlGame.usernameEver, selectedPosition stays 0 and
                // the first account is selected.
                if (YlGame.usernameEver.equals(accountList[index])) {
                    selectedPosition = index;
                }
            }
        }
        final Spinner spinner = (Spinner) this.activity2.findViewById(DateUtils2.getIdId("spinner_user"));
        spinner.setBackgroundColor(Color.TRANSPARENT);
        ArrayAdapter<String> adapter = new ArrayAdapter(this.activity2.getApplicationContext(), DateUtils2.getLayoutId("yl_spinner_simple_item"), accountList);
        adapter.setDropDownViewResource(DateUtils2.getLayoutId("yl_spinner_simple_dropdown_item"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The selected username goes into accountType and the username field, and its password
            // is looked up in accountMap by the selected key.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accountType = spinner.getSelectedItem().toString();
                usernameInput.setText(accountType);
                passwordInput.setText(accountMap.get(spinner.getSelectedItem()).toString());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setAdapter(adapter);
        // Selects the remembered account; when the spinner reports that selection, the listener
        // overwrites both fields with that entry's stored pair.
        spinner.setSelection(selectedPosition);
        ImageView backButton = (ImageView) activity2.findViewById(DateUtils2.getIdId("img_btn_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLoginSelect();
            }
        });
        Button reg_btn = (Button) activity2.findViewById(DateUtils2.getIdId("btn_view_reg"));
        reg_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRegisterForm();
            }
        });
        TextView tv_forget_pwd = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_btn_forget_pwd"));
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showForgetPasswordForm();
            }
        });
        Button login_btn = (Button) activity2.findViewById(DateUtils2.getIdId("btn_login"));
        login_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "click" makes doLogin read and trim these two fields and set
                // YlGame.loginPlatform.
                doLogin("click");
            }
        });
        ImageView yl_img_btn_p = (ImageView) activity2.findViewById(DateUtils2.getIdId("img_btn_p"));
        yl_img_btn_p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears only the password field; the username is kept.
                passwordInput.setText("");
            }
        });
        TextView tv_guest_login = (TextView) activity2.findViewById(DateUtils2.getIdId("yl_tv_guest_login"));
        tv_guest_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createGuestAccount();
            }
        });

    }

    /**
     * Logs in with a username and password. "click" reads the form and sets the platform, other
     * types use YlGame's stored pair. Checks run in order: both non-empty, username 4 to 50
     * characters, password 6 to 50; the first failure toasts and returns before any request.
     * Example: "abc" with "secret1" stops at the username check because 3 is below 4.
     */
    private void doLogin(String type) {
        if (type.equals("click")) {
            YlGame.loginPlatform = "yingli";
            username = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
        } else {
            username = YlGame.username;
            password = YlGame.password;
        }

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_username_check"));
            return;
        }
        // For "click" the lengths are counted after trimming, so " alice " becomes "alice", 5
        // characters, which passes the 4 to 50 range.
        int usernameLength = username.length();
        int passwordLength = password.length();
        if (usernameLength < 4 || usernameLength > 50) {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_username_length"));
            return;
        }
        if (passwordLength < 6 || passwordLength > 50) {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_length_error"));
            return;
        }

        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("app_id", AppConfig.appKey);
        requestParams.put("username", username);
        // Only the MD5 of the password is sent; the plain value stays in the password field and is
        // what gets saved after success.
        requestParams.put("password", CommonUtils.md5(password));
        requestParams.put("version", "1");
        requestParams.put("sign_type", "MD5");
        requestParams.put("sign", RequestSigner2.getInstance().buildSignature(requestParams));

        // The dialog is created only on the main thread; the delayed auto-login calls this method
        // from a background thread, and that path shows no dialog.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadingDialog = RequestSigner.createLoadingDialog(this.activity2, DateUtils2.getString("ylstr_logining"));
        }

        String loginUrl = "https://api.game-sdk.example/user/api/login";
        (new HttpClient()).postForm(loginUrl, requestParams, new StringCallback() {
            public void onFailure(String error) {
            // Dismissal happens only when the callback runs on the main thread, the same test used
            // when the dialog was created.
            if (Looper.myLooper() == Looper.getMainLooper()) {
            RequestSigner.dismissLoading(loadingDialog);
            }
            ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_login_failure"));
            Bundle extras = new Bundle();
            extras.putString("msg", DateUtils2.getString("ylstr_login_failure"));
            YlGame.globalCallbackEventListener.onLoginFinished(false, extras);
            // Setting the flag back lets the splash's change-account tap work again after a failed
            // auto-login.
            autoLoginPending = true;
            }
            public void onResponse(String response) {
               if (Looper.myLooper() == Looper.getMainLooper()) {
               RequestSigner.dismissLoading(loadingDialog);
            }
               try {
               JSONObject jsonObject = new JSONObject(response);
               boolean success = jsonObject.getBoolean("success");
               Bundle extras;

            // When success is false the user-or-password toast is shown; "guest_click" falls back
            // to the login form, and any other type reports failure with the server's message.
            if (!success) {
               ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_or_user_error"));
            if (type.equals("guest_click")) {
               showLoginForm();
            } else {
               extras = new Bundle();
               extras.putString("msg", jsonObject.getString("message"));
               YlGame.globalCallbackEventListener.onLoginFinished(false, extras);
            // Either way the flag ends up true here, as in the other failure paths.
            if (!autoLoginPending) {
               autoLoginPending = true;
            }
              }

               return;
            }

               // Only the username, tokens and bind flags come from the reply; password keeps the
               // locally entered value, which is what saveLoginInfo stores.
               username = jsonObject.getString("username");
               accessToken = jsonObject.getString("access_token");
               serverAccessToken = jsonObject.getString("server_access_token");
               bindIdCard = Integer.valueOf(jsonObject.getInt("bind_id_card"));
               bindEmail = Integer.valueOf(jsonObject.getInt("bind_email"));
               bindMobile = Integer.valueOf(jsonObject.getInt("bind_mobile"));
            } catch (Exception e) {
               ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_login_failure"));
               Bundle extras = new Bundle();
               extras.putString("msg", DateUtils2.getString("ylstr_login_failure"));
               YlGame.globalCallbackEventListener.onLoginFinished(false, extras);
               autoLoginPending = true;
               return;
             }

               // Saved under YlGame.loginPlatform, which "click" sets to "yingli" and the other
               // types leave unchanged.
               LoginStorage.saveLoginInfo(activity2.getApplicationContext(), YlGame.loginPlatform, username, password, accessToken, bindIdCard, bindEmail, bindMobile);
               Bundle extras = new Bundle();
               extras.putString("username", username);
               extras.putString("access_token", accessToken);
               extras.putString("server_access_token", serverAccessToken);
               extras.putString("msg", DateUtils2.getString("ylstr_login_success"));
               YlGame.globalCallbackEventListener.onLoginFinished(true, extras);
               Analytics.getInstance(activity2).trackLogin(YlGame.loginPlatform);
               // The listener hears of success first, then the activity is finished and the
               // floating view shown.
               activity2.finish();
               YlGame.mFloatingView.show();
              }

        });
    }

    /**
     * An account already signed in on the device goes straight to GoogleChannel with its id and ID
     * token. Otherwise a client asking for email and an ID token for the "server_client_id" string
     * is built and its sign-in intent started with request code 9001; that result arrives in the
     * activity's onActivityResult, not in this class.
     */
    private void loginWithGoogle() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity2);
        if (account != null) {
            String token = account.getId();
            String idToken = account.getIdToken();
            (new GoogleChannel()).doLogin(this.activity2, token, idToken, "");
        } else {
            GoogleSignInOptions gso = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestEmail().requestIdToken(DateUtils2.getString("server_client_id")).build();
            this.googleSignInClient = GoogleSignIn.getClient(this.activity2, gso);
            Intent signInIntent = this.googleSignInClient.getSignInIntent();
            this.activity2.startActivityForResult(signInIntent, 9001);
        }
    }
/*-----------------showRegisterForm: register form and its click listeners--------------------*/
    private void showRegisterForm() {

        // Builds the registration form; its back arrow goes through returnToPreviousPage, which
        // picks the login form or the guest flow.
        this.activity2.setContentView(DateUtils2.getLayoutId("yl_reg"));
       ImageView  backButton = (ImageView) this.activity2.findViewById(DateUtils2.getIdId("img_btn_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnToPreviousPage();
            }
        });
        usernameInput = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_username"));
        passwordInput = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_password"));
        confirmPasswordInput = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_confirm_password"));
        ImageView eyeButton = (ImageView) this.activity2.findViewById(DateUtils2.getIdId("img_btn_eye"));
        ImageView confirmPassButton = (ImageView) this.activity2.findViewById(DateUtils2.getIdId("img_btn_eye_confirm"));
        eyeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap switches the input type between visible and masked, and passwordHidden
                // records which state is current.
                if (passwordHidden) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordHidden = false;
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordHidden = true;
                }
            }
        });
        confirmPassButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same toggle for the confirmation field, tracked separately so the two fields can
                // differ.
                if (confirmPasswordHidden) {
                    confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordHidden = false;
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordHidden = true;
                }
            }
        });
        Button regBtn = (Button) this.activity2.findViewById(DateUtils2.getIdId("btn_reg"));
        regBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitRegister();
            }
        });
        TextView protocol = (TextView) this.activity2.findViewById(DateUtils2.getIdId("tv_protocol"));
        protocol.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the terms page with ACTION_VIEW, handled by whichever app claims the URL.
                String url = "http://www.game-sdk.example/service/contract_en.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity2.startActivity(intent);
            }
        });
    }

    /**
     * Registers a new account. Checks run in order: all three fields non-empty, username 4 to 50,
     * password 6 to 50, confirmation 6 to 50, then equality; the first failure toasts and returns.
     * Example: "bob1", "secret", "secreT" passes every length check and stops at the equality
     * check.
     */
    private void submitRegister() {
        username = this.usernameInput.getText().toString().trim();
        password = this.passwordInput.getText().toString().trim();
        confirmPassword = this.confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)|| TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_username_check"));
            return;
        }
        int usernameLength = username.length();
        int passwordLength = password.length();
        int confirmpasswordLength = confirmPassword.length();

        if (usernameLength < 4 || usernameLength > 50) {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_username_length"));
            return;
        }

        if (passwordLength < 6 || passwordLength > 50) {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_length_error"));
            return;
        }
        if (confirmpasswordLength < 6 || confirmpasswordLength > 50) {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_length_error"));
            return;
        }
        if(!password.equals(confirmPassword)){
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_confirm"));
            return;
        }

        // Same request shape as login: app id, username, MD5 of the password, version, sign type,
        // then the signature.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("app_id", AppConfig.appKey);
        requestParams.put("username", username);
        requestParams.put("password", CommonUtils.md5(password));
        requestParams.put("version", "1");
        requestParams.put("sign_type", "MD5");
        requestParams.put("sign", RequestSigner2.getInstance().buildSignature(requestParams));
        this.loadingDialog = RequestSigner.createLoadingDialog(this.activity2, this.activity2.getString(DateUtils2.getStringId("ylstr_submiting")));
        String regUrl = "https://api.game-sdk.example/user/api/reg";
        (new HttpClient()).postForm(regUrl, requestParams, new StringCallback() {
            public void onFailure(String error) {
                RequestSigner.dismissLoading(loadingDialog);
                ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_reg_failure"));
                Bundle extras = new Bundle();
                extras.putString("msg", DateUtils2.getString("ylstr_reg_failure") + "：" + error);
                YlGame.globalCallbackEventListener.onLoginFinished(false, extras);
            }

            public void onResponse(String response) {
                RequestSigner.dismissLoading(loadingDialog);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    Bundle extras;
                    if (!success) {
                        // Listed error codes show a string named "ylstr_user_code_" plus the code,
                        // so code 10603 shows the string ylstr_user_code_10603; any other code
                        // shows the generic registration failure. A reply without error_code
                        // throws and lands in the catch.
                        String[] errorCodes = new String[]{"10602", "10603", "10605", "10803"};
                        // The integer code is turned into a String so it can be matched against
                        // the String array.
                        String errorCode = Integer.toString(jsonObject.getInt("error_code"));
                        if (Arrays.asList(errorCodes).contains(errorCode)) {
                            ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_user_code_" + jsonObject.getInt("error_code")));
                        } else {
                            ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_reg_failure"));
                        }
                        extras = new Bundle();
                        extras.putString("msg", jsonObject.getString("message"));
                        YlGame.globalCallbackEventListener.onLoginFinished(false, extras);
                        return;
                    }

                    username = jsonObject.getString("username");
                    accessToken = jsonObject.getString("access_token");
                    serverAccessToken = jsonObject.getString("server_access_token");
                } catch (Exception e) {
                    ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_reg_failure"));
                    Bundle extras = new Bundle();
                    extras.putString("msg", DateUtils2.getString("ylstr_reg_failure"));
                    YlGame.globalCallbackEventListener.onLoginFinished(false, extras);
                    return;
                }

                // New accounts are saved with all three bind flags as 0 and the platform fixed to
                // "yingli", whatever YlGame.loginPlatform holds.
                LoginStorage.saveLoginInfo(activity2.getApplicationContext(), "yingli", username, password, accessToken, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                Bundle extras = new Bundle();
                extras.putString("username", username);
                extras.putString("access_token", accessToken);
                extras.putString("server_access_token", serverAccessToken);
                extras.putString("msg", DateUtils2.getString("ylstr_reg_success"));
                YlGame.globalCallbackEventListener.onLoginFinished(true, extras);
                Analytics.getInstance(activity2).trackSignUp("yingli");
                activity2.finish();
                YlGame.mFloatingView.show();
            }
        });
    }

    /**
     * Finishes the guest flow. With storage write permission already granted, it captures the
     * screen, writes it as a JPEG named by the current millisecond count into DCIM and asks the
     * media scanner to index it; without permission nothing is captured or requested, and the
     * login completes either way.
     */
    private void saveAndFinishLogin() {
        // Saves a screenshot of the guest credentials to the gallery when storage access is granted
        if (ActivityCompat.checkSelfPermission(activity2, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CommonUtils commonUtils = CommonUtils.getInstance();
            Bitmap bitmap = commonUtils.captureScreen(activity2, true);
            if (bitmap != null) {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File file = new File(path, System.currentTimeMillis() + ".jpg");
            commonUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100, true);
            Uri uri = Uri.fromFile(file);
            activity2.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
              }

        }

        // Saved both as the last login and as the guest pair, so the next createGuestAccount finds
        // a stored guest and calls doLogin instead of asking for a new account.
        LoginStorage.saveLoginInfo(this.activity2.getApplicationContext(), "yingli", username, password, accessToken, bindIdCard, bindEmail, bindMobile);
        LoginStorage.saveGuestUser(this.activity2.getApplicationContext(), username, password);
        Bundle extras = new Bundle();
        extras.putString("username", username);
        extras.putString("access_token", accessToken);
        extras.putString("server_access_token", serverAccessToken);
        // Same success reporting as registration, with the message taken through
        // activity2.getString and a resource id.
        extras.putString("msg", this.activity2.getString(DateUtils2.getStringId("ylstr_reg_success")));
        YlGame.globalCallbackEventListener.onLoginFinished(true, extras);
        Analytics.getInstance(this.activity2).trackSignUp("yingli");
        this.activity2.finish();
        YlGame.mFloatingView.show();
    }
/*自动登录*/
    public static class DelayedAutoLoginTask implements Runnable {
        /**
         * The class is static, so it reaches the controller only through this reference; the same
         * object is the lock the change-account tap uses.
         */
        private LoginController owner;

        public DelayedAutoLoginTask(LoginController controller) {
            this.owner = controller;
        }

        /**
         * Sleeps two seconds on its own thread, then, holding the controller's lock, claims
         * autoLoginPending and calls doLogin("not_click") with YlGame's stored credentials. If the
         * tap has already cleared the flag, nothing happens; an interrupt during the sleep skips
         * the login.
         */
        public void run() {
            try {
                Thread.sleep(2000L);
                synchronized (this.owner) {
                    if (this.owner.autoLoginPending) {
                        this.owner.autoLoginPending = false;
                        this.owner.doLogin("not_click");
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
/*-----------------showFastLogin--------------------*/
    public void showFastLogin() {
        // Shows the fast-login splash with the saved account's label and a spinning image, wires
        // change-account, then starts a thread running DelayedAutoLoginTask, which logs in after
        // two seconds unless the tap wins first.
        this.activity2.setContentView(DateUtils2.getLayoutId("yl_fast_login"));
      TextView  tv_fast_username = (TextView) this.activity2.findViewById(DateUtils2.getIdId("tv_username"));
                 // The label follows YlGame.loginPlatform: the username for "yingli", a fixed
                 // title for "google" or "facebook"; any other value leaves the layout's own text.
                 if (YlGame.loginPlatform.equals("yingli")) {
                 tv_fast_username.setText(YlGame.username);
                } else if (YlGame.loginPlatform.equals("google")) {
                tv_fast_username.setText(DateUtils2.getString("ylstr_google_user_title"));
                } else if (YlGame.loginPlatform.equals("facebook")) {
                 tv_fast_username.setText(DateUtils2.getString("ylstr_facebook_user_title"));
                }
            ImageView iv_fastLoading = (ImageView) this.activity2.findViewById(DateUtils2.getIdId("iv_fastLoading"));
             iv_fastLoading.setAnimation(CommonUtils.createRotateAnimation(800L, -1, 0L, 1));
            TextView tv_fast_change_account = (TextView) this.activity2.findViewById(DateUtils2.getIdId("tv_fast_change_account"));
            tv_fast_change_account.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // Uses the same lock as the delayed task, so the tap and the auto-login cannot both
            // act; whichever clears the flag first wins. After a failed auto-login the flag is
            // true again, so a later tap still opens the selector.
            synchronized (LoginController.this) {
            if (autoLoginPending) {
            autoLoginPending = false;
            showLoginSelect();
      }
            }

        }
            });
           (new Thread(new DelayedAutoLoginTask(this))).start();

    }

     /*** ylSDK login selection--------------------- */
   public void showLoginSelect() {
      // Entry screen with four buttons: quick login starts the guest flow, Google and Facebook
      // show a loading indicator and start their sign-in, and the last opens the username and
      // password form. An analytics event is recorded each time the selector is built.
      activity2.setContentView(DateUtils2.getLayoutId("yl_login_select"));
        Button quickLoginBtn = (Button)this.activity2.findViewById(DateUtils2.getIdId("yl_btn_quick_login"));
        quickLoginBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
           createGuestAccount();
        }
      });
     Button googleLoginBtn = (Button)this.activity2.findViewById(DateUtils2.getIdId("yl_btn_google"));
      googleLoginBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
           RequestSigner.showLoading(activity2, DateUtils2.getString("ylstr_logining"));
            loginWithGoogle();
       }
    });
    Button  facebookLoginBtn = (Button)this.activity2.findViewById(DateUtils2.getIdId("yl_btn_facebook"));
    facebookLoginBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
        RequestSigner.showLoading(activity2, DateUtils2.getString("ylstr_logining"));
        startFacebookLogin();
        }
      });
    Button yinglLoginBtn = (Button)this.activity2.findViewById(DateUtils2.getIdId("yl_btn_yingli"));
      yinglLoginBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
        showLoginForm();
        }
       });
      Analytics.getInstance(activity2).trackEvent(EventNames.showSelectLoginView,"","");
   }

    /**
     * Chooses the previous screen from YlGame.usernameEver: non-null opens the login form, null
     * goes to createGuestAccount, which logs in a stored guest or asks for a new one. The register
     * and reset back arrows use it, as does a successful reset.
     */
    public void returnToPreviousPage() {
    if (YlGame.usernameEver != null) {
        this.showLoginForm();
    } else {
        this.createGuestAccount();
    }
   }

    /**
     * Resets a password with a code. It reads the reset layout's fields by id, so it expects that
     * layout on screen. Nested checks: username non-empty and 4 to 50, code non-empty, new
     * password 6 to 50, confirmation equal to it; equality means the confirmation needs no length
     * check of its own. type "email" picks the email endpoint and any other value the mobile one.
     */
    private void resetPassword(String type) {
        EditText account = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_username"));
        EditText code = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_code"));
        EditText password = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_pwd"));
        EditText confirmPasswrd = (EditText) this.activity2.findViewById(DateUtils2.getIdId("et_pwd_2"));
        String usernameStr = account.getText().toString().trim();
        String codeStr = code.getText().toString().trim();
        String passwordStr = password.getText().toString().trim();
        String confirmPasswordStr = confirmPasswrd.getText().toString().trim();
        if (TextUtils.isEmpty(usernameStr)) {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_account_not_empty"));
        } else {
            int usernameLength = usernameStr.length();
            if (usernameLength >= 4 && usernameLength <= 50) {
                if (TextUtils.isEmpty(codeStr)) {
                ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_code_not_empty"));
                } else {
                int passwordLength = passwordStr.length();
                if (passwordLength >= 6 && passwordLength <= 50) {
                if (!passwordStr.equals(confirmPasswordStr)) {
                ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_confirm"));
                } else {
                // Signed like the other requests, with username, MD5 of the new password and the
                // code added before the signature.
                TreeMap<String, String> requestParams = new TreeMap<>();
                requestParams.put("app_id", AppConfig.appKey);
                requestParams.put("version", AppConfig.version);
                requestParams.put("sign_type", "MD5");

                String baseUrl = type.equals("email")
                ? "https://api.game-sdk.example/user/api/email_change_password"
                : "https://api.game-sdk.example/user/api/mobile_change_password";
                requestParams.put("username", usernameStr);
                requestParams.put("password", CommonUtils.md5(passwordStr));
                requestParams.put("code", codeStr);
                requestParams.put("sign", RequestSigner2.getInstance().buildSignature(requestParams));
                this.loadingDialog = RequestSigner.createLoadingDialog(this.activity2, DateUtils2.getString("ylstr_submiting"));
                (new HttpClient()).postForm(baseUrl, requestParams, new StringCallback() {
                    public void onFailure(String error) {
                    RequestSigner.dismissLoading(loadingDialog);
                    ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
                    }

                    public void onResponse(String response) {
                    RequestSigner.dismissLoading(loadingDialog);

                    try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                    ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_reset_success"));
                    // Clearing YlGame.passwordEver means it no longer supplies the old password
                    // when the login form is next built.
                    YlGame.passwordEver = null;
                    returnToPreviousPage();
                    } else {
                    // As in registration, listed codes show a string named after the code and
                    // others show the generic reset failure; the user stays on this form.
                    String[] errorCodes = new String[]{"10604", "10701", "10702", "10703", "10704", "10705", "10706", "10707", "10708", "10709", "10710", "10711", "10803", "35101"};
                    String errorCode = Integer.toString(jsonObject.getInt("error_code"));
                    if (Arrays.asList(errorCodes).contains(errorCode)) {
                    ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_user_code_" + jsonObject.getInt("error_code")));
                      } else {
                    ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_reset_failed"));
                     }
                    }
                   } catch (JSONException e) {
                    // A reply that is not JSON or lacks success or error_code is shown as a
                    // network problem.
                    ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
                    }
                 }
                });
                   }
                } else {
                ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_length_error"));
                }
                 }
            } else {
                ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_username_length"));
                    }

         }
      }

    /**
     * Asks the server to send a reset code. After the username passes the empty and 4 to 50
     * checks, it posts to the email endpoint or, for any other type, the SMS endpoint. On success
     * it starts a 30 second countdown on getCodeButton and toasts the send_target from the reply.
     */
    private void sendVerificationCode(String type) {
        String usernameStr = ((EditText) this.activity2.findViewById(DateUtils2.getIdId("et_username"))).getText().toString().trim();
        if (TextUtils.isEmpty(usernameStr)) {
           ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_account_not_empty"));
            } else {
            int usernameLength = usernameStr.length();
            if (usernameLength >= 4 && usernameLength <= 50) {
            TreeMap<String, String> requestParams = new TreeMap<>();
            requestParams.put("app_id", AppConfig.appKey);
            requestParams.put("version", AppConfig.version);
            requestParams.put("sign_type", "MD5");

            String url;
            if (type.equals("email")) {
            url = "https://api.game-sdk.example/user/api/email";
           } else {
            // The extra type entry is added before the signature is built, so it is part of the
            // signature input only on the SMS path.
            requestParams.put("type", "3");
            url = "https://api.game-sdk.example/user/api/sms";
            }

            requestParams.put("username", usernameStr);
            requestParams.put("sign", RequestSigner2.getInstance().buildSignature(requestParams));
            this.loadingDialog = RequestSigner.createLoadingDialog(this.activity2, DateUtils2.getString("ylstr_sending"));
            (new HttpClient()).postForm(url, requestParams, new StringCallback() {
                    public void onFailure(String error) {
                    RequestSigner.dismissLoading(loadingDialog);
                    ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
                    }

                    public void onResponse(String response) {
                     RequestSigner.dismissLoading(loadingDialog);

                     try {
                     JSONObject jsonObject = new JSONObject(response);
                     boolean success = jsonObject.getBoolean("success");
                         if (success) {
                         // 30 second cooldown on the "get code" button, ticking every second
                         if (countDownTimer == null) {
                         countDownTimer = new ButtonCountdownTimer(30000L, 1000L);
                         }
                        // Busy label with the gray drawable and idle label with the green one;
                        // start is chained on what configure returns, so a reused timer is
                        // reconfigured and restarted on each success.
                        countDownTimer.configure( getCodeButton, DateUtils2.getString("ylstr_send_reset_one"), DateUtils2.getDrawableId("ty_bac_btn_gray"), -1, DateUtils2.getString("ylstr_code_get"), DateUtils2.getDrawableId("ty_bac_btn_green"), -1).start();
                        // A reply without send_target throws here and lands in the catch after the
                        // countdown has already started.
                        ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_send_success") + jsonObject.getString("send_target"));
                        } else {
                        ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_send_failure"));
                       }
                      } catch (JSONException e) {
                      ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
                    }
                 }
                });
            } else {
            ToastUtil.showShortToast(this.activity2.getApplicationContext(), DateUtils2.getString("ylstr_username_length"));
            }

            }
        }

    /**
     * Builds the reset form. Its spinner offers a single entry, the email label, so both buttons
     * follow the email path once accountType holds that label; the phone branches run only when
     * accountType holds something else.
     */
    private void showForgetPasswordForm() {
        this.activity2.setContentView(DateUtils2.getLayoutId("yl_forget_pwd"));
        String[] types = new String[]{DateUtils2.getString("ylstr_email_check")};
        final Spinner spinner = (Spinner)this.activity2.findViewById(DateUtils2.getIdId("spinner_type"));
        spinner.setBackgroundColor(Color.TRANSPARENT);
        ArrayAdapter<String> adapter = new ArrayAdapter(this.activity2.getApplicationContext(), DateUtils2.getLayoutId("yl_spinner_simple_item"), types);
        adapter.setDropDownViewResource(DateUtils2.getLayoutId("yl_spinner_simple_dropdown_item"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            accountType = spinner.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setAdapter(adapter);
       ImageView  backButton = (ImageView) this.activity2.findViewById(DateUtils2.getIdId("img_btn_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
           returnToPreviousPage();
        }
         });
        // Kept in a field so the countdown in sendVerificationCode can reach it.
        this.getCodeButton =(Button) this.activity2.findViewById(DateUtils2.getIdId("btn_get_code"));
        this.getCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (accountType.equals(activity2.getString(DateUtils2.getStringId("ylstr_email_check")))) {
                sendVerificationCode("email");
                } else {
                sendVerificationCode("phone");
                }

            }
        });
        // A local variable, separate from the confirmButton field.
        Button confirmButton = (Button)this.activity2.findViewById(DateUtils2.getIdId("btn_forget_commit"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        if (accountType.equals(DateUtils2.getString("ylstr_email_check"))) {
           resetPassword("email");
        } else {
           resetPassword("phone");
            }

          }
        });
    }

    /**
     * Each call creates a new CallbackManager, stores it in YlGame.mCallbackManager and registers
     * the callback on the shared LoginManager; the Facebook SDK delivers the result through that
     * manager once the activity passes its results on.
     */
    private void startFacebookLogin() {
        YlGame.mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(YlGame.mCallbackManager, new FacebookCallback<LoginResult>() {
        public void onSuccess(LoginResult loginResult) {
             // Success passes the user id and token to FacebookChannel; the loading indicator is
             // not dismissed here.
             AccessToken accessToken = loginResult.getAccessToken();
             (new FacebookChannel()).doLogin(activity2, accessToken.getUserId(), accessToken.getToken(), "");
            }

        public void onCancel() {
            Log.d("FacebookLogin", "facebook cancel");
            // Cancel and error both dismiss the loading indicator shown by the selector's button
            // and record an analytics event.
            RequestSigner.dismissLoading(activity2);
            Analytics.getInstance(activity2).trackEvent(EventNames.facebookLoginCancel,"","");

        }

        public void onError(FacebookException error) {
            Log.d("FacebookLogin", "facebook error");
            error.printStackTrace();
            RequestSigner.dismissLoading(activity2);
            Analytics.getInstance(activity2).trackEvent(EventNames.facebookLoginError,"","");

        }
    });
        // A current, unexpired token skips the Facebook dialog and logs in directly; otherwise the
        // public_profile and email read permissions are requested.
        boolean isLoggedIn = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
        isLoggedIn = true;
       }

        if (isLoggedIn) {
        (new FacebookChannel()).doLogin(this.activity2, accessToken.getUserId(), accessToken.getToken(), "");
       } else {
       LoginManager.getInstance().logInWithReadPermissions(this.activity2, Arrays.asList("public_profile", "email"));
    }

      }

}
