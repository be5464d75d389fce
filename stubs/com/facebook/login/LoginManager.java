/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login, a sign-in service, not
 * rebuilt): logIn starts the Facebook login screen (an Intent with ACTION_LOGIN) with
 * startActivityForResult and REQUEST_CODE; the screen is not part of this stand-in. Its answer,
 * handed to the CallbackManager given to registerCallback, ends the login: RESULT_OK with the
 * user's id in the extra EXTRA_USER_ID makes that user's AccessToken and Profile current and calls
 * onSuccess, RESULT_CANCELED calls onCancel, anything else onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String userId = data != null ? data.getStringExtra(EXTRA_USER_ID) : null;
            if (resultCode == Activity.RESULT_OK && userId != null) {
                AccessToken accessToken = new AccessToken(userId);
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(new Profile(userId));
                callback.onSuccess(new LoginResult(accessToken));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Facebook login failed"));
            }
            return true;
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }
}
