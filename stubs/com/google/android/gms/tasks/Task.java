/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks), which the Play Games,
 * Firebase and other stand-ins answer with: the result of work that completes later. Its listeners
 * run on the main thread, as the real Task's do by default. Completed through TaskCompletionSource.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> mListeners = new ArrayList<>();
    private boolean mComplete;
    private TResult mResult;
    private Exception mException;

    public synchronized boolean isComplete() {
        return mComplete;
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized TResult getResult() {
        if (!mComplete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (mException != null) {
            throw new IllegalStateException(mException);
        }
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!mComplete) {
                mListeners.add(listener);
                return this;
            }
        }
        post(listener);
        return this;
    }

    void complete(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> listeners;
        synchronized (this) {
            if (mComplete) {
                throw new IllegalStateException("Task is already complete");
            }
            mComplete = true;
            mResult = result;
            mException = exception;
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (OnCompleteListener<TResult> listener : listeners) {
            post(listener);
        }
    }

    private void post(OnCompleteListener<TResult> listener) {
        mMainHandler.post(() -> listener.onComplete(this));
    }
}
