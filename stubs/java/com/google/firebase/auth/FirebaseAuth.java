/* Stand-in for Firebase Auth: an in-process sign-in service with no real accounts. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the current user and which user each provider account belongs to, for the life of the
 * process (or until {@link #reset()}).
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser current;
    /** "<provider>:<account id>" → the user that account signs in as. */
    private final Map<String, FirebaseUser> owners = new HashMap<>();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Forgets the current user and every account, e.g. between tests. */
    public static void reset() {
        instance.current = null;
        instance.owners.clear();
    }

    public FirebaseUser getCurrentUser() {
        return current;
    }

    /** A new anonymous user with a fresh uid becomes the current user. */
    public Task<AuthResult> signInAnonymously() {
        // Always a new user; the real service returns the anonymous user already signed in, if
        // any.
        current = new FirebaseUser(newUid());
        return Tasks.forResult(new AuthResult(current));
    }

    /**
     * Signs in as the user the credential's account belongs to; an account seen for the first
     * time gets a new user.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = owner(credential);
        if (user == null) {
            user = new FirebaseUser(newUid());
            user.link(credential);
        }
        current = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        current = null;
    }

    FirebaseUser owner(AuthCredential credential) {
        return owners.get(credential.profile.getProviderId() + ":" + credential.profile.getUid());
    }

    void setOwner(AuthCredential credential, FirebaseUser user) {
        owners.put(credential.profile.getProviderId() + ":" + credential.profile.getUid(), user);
    }

    /** 28 characters, like the service's uids. */
    private static String newUid() {
        return (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 28);
    }
}
