// Stand-in for Google sign-in's entry point (sign-in services are not rebuilt here). The sign-in
// screen's result Intent carries "id" and "id_token" when a user signed in; without them the
// sign-in counts as cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (id == null || idToken == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        lastSignedInAccount = new GoogleSignInAccount(id, idToken);
        return new Task<>(lastSignedInAccount, null);
    }
}
