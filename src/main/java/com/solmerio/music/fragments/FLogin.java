/*
 * Runs the sign-in screen: a looping intro video plays behind a Google sign-in button. The chosen
 * account's ID token becomes a Firebase credential, and the user's record in the chat database is
 * created or updated before the app moves to the splash screen. Control goes from the button to
 * the sign-in activity, back through onActivityResult into firebaseAuthWithGoogle, then through
 * the link callback or the shared mAuthResult listener into loggedOK. The button stays in its
 * loading state until a failure handler hides it or navigation leaves the screen.
 */
package com.solmerio.music.fragments;

import acs.Toast;
import acs.utils.Acs;
import acs.utils.AcsButton;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.App;
import com.solmerio.music.R;
import com.solmerio.music.models.User;
import com.solmerio.music.utils.Chat;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Pref;
import com.solmerio.music.utils.Util;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.Locale;

public class FLogin extends Fragment {

    private static final String TAG = "ACS.FLogin";
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    @BindView(R.id.video) ScalableVideoView mVideo;
    @BindView(R.id.login_google) AcsButton mLoginGoogle;
    private Activity ctx;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_login, container, false);
        ButterKnife.bind(this, v);

        // A failure to load the raw video is only logged; the sign-in button still works without
        // the background.
        try {
            mVideo.setRawData(R.raw.intro);
            mVideo.prepare(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                    mVideo.setLooping(true);
                    mVideo.start();
                }
            });
        } catch (IOException e) { Log.e(TAG, "ErrorvideoRaw", e); }

        // The ID token requested here is what firebaseAuthWithGoogle reads with getIdToken to
        // build the Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(ctx, gso);
        mAuth = FirebaseAuth.getInstance();

        return v;
    }

    @OnClick(R.id.login_google) void _login_google() {
        mLoginGoogle.setLoading();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when the user cancels or sign-in fails. The broad
            // catch also covers anything thrown synchronously in firebaseAuthWithGoogle, and each
            // case clears the button's loading state.
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (Exception e) {
                mLoginGoogle.hideLoading();
                Log.e(TAG, "Google sign in failed", e);
                Toast.danger(ctx, R.string.was_error);
            }
        }
    }

    /**
     * An anonymous session is upgraded by linking the Google credential to it, which keeps its
     * uid. If linking fails, a plain sign-in with the same credential is tried instead. When there
     * is no anonymous session, that plain sign-in is the only path.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        final AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        FirebaseUser user = mAuth.getCurrentUser();
        if(user != null && user.isAnonymous()) {
            user.linkWithCredential(credential).addOnCompleteListener(ctx, new OnCompleteListener<AuthResult>() {
                @Override public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) { loggedOK(task.getResult().getUser()); }
                    else mAuth.signInWithCredential(credential).addOnCompleteListener(ctx, mAuthResult);
                }
            });
        }
        else mAuth.signInWithCredential(credential).addOnCompleteListener(ctx, mAuthResult);
    }

    /**
     * Shared completion for both sign-in paths: success goes on to loggedOK with the signed-in
     * user, and failure restores the button and shows an error toast.
     */
    private OnCompleteListener<AuthResult> mAuthResult = new OnCompleteListener<AuthResult>() {
        @Override public void onComplete(@NonNull Task<AuthResult> task) {
            if (task.isSuccessful()) { loggedOK(task.getResult().getUser()); }
            else {
                mLoginGoogle.hideLoading();
                Log.e(TAG, "signInWithCredential:failure", task.getException());
                Toast.danger(ctx, R.string.was_error);
            }
        }
    };

    /**
     * Reads the user's record once, merges fresh account data into it and writes it back. A
     * missing record becomes a new User stamped with its creation time. An existing record keeps
     * its creation time and nick, while key, admin flag, email, expiry, country, language and
     * inApp are overwritten each time.
     */
    private void loggedOK(final FirebaseUser firebaseUser) {
        final DatabaseReference ref = Chat.ins().getRef_users().child(firebaseUser.getUid());

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot snap) {
                User user = snap.getValue(User.class);
                if(user == null) {
                    user = new User();
                    user.time_created = Acs.time();
                }

                user.key        = firebaseUser.getUid();
                user.isAdmin    = App.isAdmin();
                user.email      = firebaseUser.getEmail();
                user.expires    = Me.newExpires(true);
                user.country    = Util.getISO();
                user.language   = Locale.getDefault().getLanguage();
                user.inApp      = true;

                // Later providers override earlier ones, and a provider with no name or photo
                // leaves the earlier value in place.
                for (UserInfo userInfo : firebaseUser.getProviderData()) {
                    String name = userInfo.getDisplayName();
                    Uri picUrl = userInfo.getPhotoUrl();

                    if(name != null) user.name = name;
                    if(picUrl != null) user.pic = picUrl.toString();
                }

                if(Acs.isEmpty(user.nick)) {
                    if(user.email != null) {
                        user.nick = user.email.split("@")[0].toLowerCase();
                        if(user.nick.length() > 8) user.nick = user.nick.substring(0, 8);
                    }
                    else {
                        user.nick = "guest";
                    }
                }

                // The user is saved locally before the database write. The completion callback
                // runs whether the write succeeds or fails, so Me.newIns and navigation to splash
                // happen either way.
                Pref.ins(ctx).setUser(user);
                ref.setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override public void onComplete(@NonNull Task<Void> task) {
                        Me.newIns();
                        Nav.goSplash(ctx);
                    }
                });
            }
            // A cancelled read puts the button back to its idle state and shows an error toast,
            // and the Firebase session stays signed in.
            @Override public void onCancelled(@NonNull DatabaseError databaseError) {
                mLoginGoogle.hideLoading();
                Toast.danger(ctx, R.string.was_error);
            }
        });
    }
}
