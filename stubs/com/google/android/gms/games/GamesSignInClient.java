/*
 * Stand-in for Play Games Services v2's GamesSignInClient (the sign-in service is not rebuilt):
 * signIn() always succeeds with one local player, and the signed-in state is remembered on this
 * device (in the app's preferences), so a new install starts signed out.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GamesSignInClient {
    private static final String PREFS_NAME = "play_games_sign_in";
    private static final String KEY_SIGNED_IN = "signed_in";
    private static final Player LOCAL_PLAYER = new Player("g07420000000000000001", "Local Player");

    private final Activity mActivity;

    GamesSignInClient(Activity activity) {
        mActivity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        TaskCompletionSource<AuthenticationResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthenticationResult(signedInPlayer(mActivity) != null));
        return source.getTask();
    }

    public Task<AuthenticationResult> signIn() {
        prefs(mActivity).edit().putBoolean(KEY_SIGNED_IN, true).apply();
        TaskCompletionSource<AuthenticationResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthenticationResult(true));
        return source.getTask();
    }

    /** The signed-in player, or null while signed out: what the other clients answer for. */
    static Player signedInPlayer(Context context) {
        return prefs(context).getBoolean(KEY_SIGNED_IN, false) ? LOCAL_PLAYER : null;
    }

    /** How a client's Task fails while signed out (Play Games answers with SIGN_IN_REQUIRED). */
    static Exception signInRequired() {
        return new IllegalStateException("SIGN_IN_REQUIRED");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
