/*
 * Stand-in for the User Messaging Platform's FormError: why a form or a consent update failed.
 */
package com.google.android.ump;

public class FormError {
    private final String mMessage;

    FormError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
