/* Stand-in for Firebase Auth's AuthCredential: proof of a provider account, here the account's
 * profile itself. */
package com.google.firebase.auth;

public class AuthCredential {

    final ProviderUserInfo profile;

    AuthCredential(ProviderUserInfo profile) {
        this.profile = profile;
    }
}
