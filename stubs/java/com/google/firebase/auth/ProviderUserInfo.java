/* Part of the stand-in for Firebase Auth: the profile a provider's credential names. */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Immutable UserInfo made from a credential; uid is the provider's account id. The provider, uid
 * and email are read by the other auth stand-ins only.
 */
class ProviderUserInfo implements UserInfo {

    private final String providerId, uid, email, displayName;
    private final Uri photoUrl;

    ProviderUserInfo(String providerId, String uid, String email, String displayName, Uri photoUrl) {
        this.providerId = providerId;
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    String getUid() {
        return uid;
    }

    String getProviderId() {
        return providerId;
    }

    String getEmail() {
        return email;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
