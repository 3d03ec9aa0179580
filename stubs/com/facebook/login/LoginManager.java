// Stand-in for the Facebook SDK's login manager (sign-in services are not rebuilt here). The
// sign-in screen is started for a result with the Login request code; its result Intent carries
// "user_id" and "access_token" when a user signed in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String userId = data == null ? null : data.getStringExtra("user_id");
                        String token = data == null ? null : data.getStringExtra("access_token");
                        if (resultCode == Activity.RESULT_OK && userId != null && token != null) {
                            AccessToken accessToken = new AccessToken(userId, token);
                            AccessToken.setCurrentAccessToken(accessToken);
                            callback.onSuccess(new LoginResult(accessToken));
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException("login failed"));
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        // Starts an Intent with only an action and a permissions list; the real manager opens its
        // own login activity or browser.
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        // Clears only the access token; the real logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
