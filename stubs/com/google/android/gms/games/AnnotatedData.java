/*
 * Stand-in for Play Games Services v2's AnnotatedData: the data a client's Task answers with.
 */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T mData;

    AnnotatedData(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
