/*
 * Stand-in for Play Games Services v2's PlayersClient: the current player is the signed-in local
 * player of the GamesSignInClient stand-in; the Task fails while signed out.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class PlayersClient {
    private final Activity mActivity;

    PlayersClient(Activity activity) {
        mActivity = activity;
    }

    public Task<Player> getCurrentPlayer() {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        Player player = GamesSignInClient.signedInPlayer(mActivity);
        if (player != null) {
            source.setResult(player);
        } else {
            source.setException(GamesSignInClient.signInRequired());
        }
        return source.getTask();
    }
}
