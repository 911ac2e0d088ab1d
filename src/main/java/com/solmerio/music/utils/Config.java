/*
 * Supplies app settings from one cached Settings object. get fills it from stored preferences.
 * load fetches a JSON "settings" value from Firebase Remote Config, parses it with Gson, stores it
 * in preferences and reports it through the callback.
 */
package com.solmerio.music.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.solmerio.music.App;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.Settings;

public class Config {
    private static final String TAG = "ACS.Config";
    private static Settings stg = null;

    public static Settings get() {
        if (stg == null) {
            stg = App.getPref().getSettings();
        }
        return stg;
    }

    public static void load(final L<Settings> callback) {
        // Once stg is set, by get or by an earlier load, no fetch happens and the callback runs
        // synchronously.
        if (stg != null) {
            callback.onSuccess(stg);
            return;
        }
        final FirebaseRemoteConfig frc = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        frc.setConfigSettings(configSettings);
        // A cache expiration of 0 asks for fresh values on every fetch.
        frc.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "Fetch Successful");
                    // Activation must come before getString, so that the fetched values are the
                    // ones read.
                    frc.activateFetched();
                    stg = new Gson().fromJson(frc.getString("settings"), Settings.class);
                    App.getPref().setSettings(stg);
                    callback.onSuccess(stg);
                } else {
                    Log.i(TAG, "Fetch Failed");
                    // No message is passed to the callback on failure.
                    callback.onError(null);
                }
            }
        });
    }
}
