package com.belvirex.toolkit;

import android.os.AsyncTask;

/**
 * Reads the values in the order FunctionLibrary packs them: match, rankType.
 */
@SuppressWarnings("deprecation")
public class LoadCenteredScoresTask extends AsyncTask<Integer, Void, Void> {

    @Override
    protected Void doInBackground(Integer... params) {
        FunctionLibrary.loadCenteredScoresInTask(params[0], params[1]);
        return null;
    }
}
