/*
 * Stand-in for the Facebook SDK's FacebookException (com.facebook, a sign-in service, not
 * rebuilt): a failed Facebook operation.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
