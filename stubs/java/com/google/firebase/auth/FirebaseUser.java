/* Stand-in for Firebase Auth's FirebaseUser: an account of the in-process auth stand-in. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Anonymous until a provider credential is linked; the email is then the provider's.
 */
public class FirebaseUser {

    private final String uid;
    private final List<ProviderUserInfo> providerData = new ArrayList<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return providerData.isEmpty();
    }

    public String getEmail() {
        return providerData.isEmpty() ? null : providerData.get(0).getEmail();
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /**
     * The user keeps its uid and gains the provider account. Fails when that account already
     * belongs to another user (the caller then signs in with the credential instead).
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseUser owner = FirebaseAuth.getInstance().owner(credential);
        if (owner != null && owner != this) {
            // A plain Exception here; Firebase fails with FirebaseAuthUserCollisionException.
            return Tasks.forException(new Exception("This credential is already associated with a different user account."));
        }
        link(credential);
        return Tasks.forResult(new AuthResult(this));
    }

    void link(AuthCredential credential) {
        providerData.add(credential.profile);
        FirebaseAuth.getInstance().setOwner(credential, this);
    }
}
