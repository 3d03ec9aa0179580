// Stand-in for the Facebook SDK's access token: the token of the user signed in on the sign-in
// screen, kept as the current one until logOut.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private final String userId;
    private final String token;

    public AccessToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return false;
    }
}
