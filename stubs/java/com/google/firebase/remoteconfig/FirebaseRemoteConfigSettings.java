/* Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: the client's settings. The
 * stand-in reads its file on every fetch, so developer mode changes nothing. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
