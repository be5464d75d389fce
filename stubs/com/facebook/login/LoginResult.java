/*
 * Stand-in for the Facebook SDK's LoginResult (com.facebook.login, a sign-in service, not rebuilt):
 * what a successful login gives, its access token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
