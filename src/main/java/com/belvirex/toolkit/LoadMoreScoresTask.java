package com.belvirex.toolkit;

import android.os.AsyncTask;

/**
 * Reads the values in the order FunctionLibrary packs them: match, rankType, direction.
 */
@SuppressWarnings("deprecation")
public class LoadMoreScoresTask extends AsyncTask<Integer, Void, Void> {

    @Override
    protected Void doInBackground(Integer... params) {
        FunctionLibrary.loadMoreScoresInTask(params[0], params[1], params[2]);
        return null;
    }
}
