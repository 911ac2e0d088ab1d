/* Stand-in for Firebase Auth's UserInfo: a user's profile as one sign-in provider knows it. */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Firebase's UserInfo also declares getUid, getEmail, getProviderId.
 */
public interface UserInfo {

    String getDisplayName();

    Uri getPhotoUrl();
}
