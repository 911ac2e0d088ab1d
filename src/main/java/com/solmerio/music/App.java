/*
 * Sets up the process when it starts: it turns on crash reporting, keeps the application context
 * and the Pref instance in static fields that any code can read without a Context, enables disk
 * persistence for the Firebase Realtime Database and applies the saved theme. It also decides
 * whether the signed-in Firebase user counts as an admin.
 */
package com.solmerio.music;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.solmerio.music.utils.Config;
import com.solmerio.music.utils.Pref;
import com.solmerio.music.utils.Util;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    private static final String TAG = "ACS";
    private static Pref pref;
    private static Context ctx;


    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Log.i(TAG, "App::onCreate()");
        // The getters return null until onCreate has run, because both static fields are assigned
        // only here.
        ctx = this;
        pref = Pref.ins(this);

        // Firebase requires persistence to be set before any other use of FirebaseDatabase, so it
        // is done at process start.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        setTheme(Util.getTheme(this));
    }

    public static Context getContext() {
        return ctx;
    }

    public static Pref getPref() {
        return pref;
    }

    /**
     * Returns true only when a user is signed in and that user's email appears in the configured
     * admin_emails array; no user, or a user with no email, gives false.
     */
    public static boolean isAdmin() {

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.getEmail() == null) {
            return false;
        }
        return ArrayUtils.contains(Config.get().admin_emails, user.getEmail());
    }
}
