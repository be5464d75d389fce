/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook, a sign-in service, not rebuilt): the
 * token of a Facebook login for one user id. Tokens here do not expire. The current token is the
 * last login's, kept in this process.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mUserId;

    public AccessToken(String userId) {
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isExpired() {
        return false;
    }
}
