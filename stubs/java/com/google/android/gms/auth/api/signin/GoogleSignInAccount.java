/* Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in account, as its id token. */
package com.google.android.gms.auth.api.signin;

/**
 * The id token is the stand-in's own format (see {@link GoogleSignIn}): the base64url text of a
 * JSON object with the account's "sub" (id), "email", "name" and "picture". It is not signed.
 */
public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
