/*
 * Holds the signed-in user as a static User, loaded from preferences and then kept current by a
 * Firebase listener on that user's node under "users". newIns replaces the stored user and moves
 * the listener. The setters write fields of the same node. logout records the expiry, signs out of
 * Firebase and Google, clears the stored user and stops chat.
 */
package com.solmerio.music.utils;

import acs.utils.Acs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.App;
import com.solmerio.music.models.User;

import java.util.HashMap;

public class Me {
    private static final String TAG = "ACS.Me";
    private static User ins;
    private static ValueEventListener eventListener;
    /** The node eventListener listens to, which stays the old user's after ins is replaced. */
    private static DatabaseReference eventRef;

    public static User ins() {
        if (ins == null) {
            newIns();
        }
        return ins;
    }

    public static void newIns() {
        ins = App.getPref().getUser();
        // A user who is not logged in gets no listener and stays as read from preferences.
        if (!ins.logged()) {
            return;
        }
        // The earlier listener is detached from the node it was added to before a new one is
        // attached, so updates for a previous user don't overwrite ins.
        if (eventListener != null) {
            eventRef.removeEventListener(eventListener);
        }
        eventRef = ref();
        eventListener = eventRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                if (user != null) {
                    Log.i(TAG, "user.onDataChange(");
                    // The key is not part of the stored value, so it is copied from the snapshot
                    // for ref() to use.
                    user.key = dataSnapshot.getKey();
                    ins = user;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public static void setInApp(final boolean inApp) {
        Log.i(TAG, "setInApp: " + inApp);
        ref().updateChildren(new HashMap<String, Object>() {{
            put("inApp", inApp);
            if (inApp) {
                // Entering the app also moves expires to 600 past the current Acs.time().
                put("appVersion", "1.4");
                put("expires", Me.newExpires(true));
            }
        }});
    }

    public static void setExpires(boolean inApp) {
        setValue("expires", newExpires(inApp));
    }

    /**
     * At time T, true gives T + 600 and false gives T, which marks the expiry as now.
     */
    public static long newExpires(boolean inApp) {
        return Acs.time() + (inApp ? 600 : 0);
    }

    public static void setValue(String key, Object value) {
        if (!Me.ins().logged()) {
            return;
        }
        // Writes only the named child, leaving the other fields of the user's node as they are.
        ref().child(key).setValue(value);
    }

    public static DatabaseReference ref() {
        return Chat.ins().getRef_users().child(Me.ins().key);
    }

    public static void logout(Context ctx) {
        if (eventListener != null) {
            ref().removeEventListener(eventListener);
        }
        // Runs while the user is still stored, because setValue skips logged-out users and ref()
        // needs the key.
        setExpires(false);
        FirebaseAuth.getInstance().signOut();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();
        GoogleSignIn.getClient(ctx, gso).revokeAccess();
        App.getPref().setUser(null);
        newIns();
        Chat.stop(ctx);
    }
}
