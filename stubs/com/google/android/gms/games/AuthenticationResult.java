/*
 * Stand-in for Play Games Services v2's AuthenticationResult: whether the game is signed in.
 */
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean mAuthenticated;

    AuthenticationResult(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }
}
