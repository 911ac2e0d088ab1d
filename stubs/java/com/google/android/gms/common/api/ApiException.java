/* Stand-in for Google Play services' ApiException: a failed call, its message led by the status
 * code (the sign-in stand-in uses 12501, sign-in cancelled). */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
