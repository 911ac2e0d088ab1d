/*
 * Launch screen that plays an intro animation once per process, then makes sure a Firebase user
 * exists, signing in anonymously when there is none. Next it loads remote settings and chooses
 * between an update prompt, a one-time login screen and the main screen. A launch counter kept in
 * Pref is raised on every creation and lets the login screen be offered from a later launch. A
 * returning overlay-permission request goes back into the same auth step.
 */
package com.solmerio.music.activities;

import acs.Toast;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.solmerio.music.R;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.dialogs.DAlert;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.utils.Config;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Pref;
import com.solmerio.music.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ASplash extends Activity {
    private static final String TAG = "ACS.Splash";

    private Activity ctx;

    private ImageView mImage;
    private ImageView mLogo;
    private TextView mTitle;

    /**
     * Static, so it lasts for the whole process: later splash screens skip the animation and
     * continue after 80 ms.
     */
    private static boolean animLoaded = false;

    private static final int REQ_PERM_OVERLAY = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(Util.getTheme(this));

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.a_splash);
        ctx = this;

        mImage = findViewById(R.id.image);
        mLogo =  findViewById(R.id.logo);
        mTitle = findViewById(R.id.title);

        if (animLoaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animLoaded();
                }
            }, 80);
        }
        else {
            animLoaded = true;

            Animation animImage = AnimationUtils.loadAnimation(this, R.anim.splash_image);
            mImage.startAnimation(animImage);

            Animation animLogo = AnimationUtils.loadAnimation(this, R.anim.splash_logo);
            mLogo.startAnimation(animLogo);

            // The title fades in from 0.5 s to 1.5 s, and only its end starts the auth flow; the
            // image and logo animations are not waited on.
            Animation animAppTitle = new AlphaAnimation(0.0f, 1.0f);
            animAppTitle.setStartOffset(500);
            animAppTitle.setInterpolator(new DecelerateInterpolator());
            animAppTitle.setDuration(1000);
            animAppTitle.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animLoaded();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mTitle.startAnimation(animAppTitle);
        }

        // The stored count is raised and the new value is kept in opened; for example, a stored 1
        // becomes 2, which passes the login check in authLoaded.
        opened = Pref.ins(ctx).getOpened();
        Pref.ins(ctx).setOpened(++opened);
    }

    private void animLoaded() {
        checkAuth();
    }

    private boolean notPermOverlay() {
        // Before API 23 (M) no overlay permission is needed, so this returns false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without the permission the user sees an error and the splash closes; with it, the flow
        // continues at the auth step.
        if (requestCode == REQ_PERM_OVERLAY) {
            if (notPermOverlay()) {
                Toast.danger(ctx, R.string.perm_overlay_err);
                finish();
            }
            else
                checkAuth();
        }
    }

    private int opened;

    private void checkAuth () {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // authLoaded runs once sign-in completes, whether it succeeded or failed, so the app goes
        // on even without a Firebase user. The failure listener stays empty because the completion
        // handler already covers failure.
        if (user == null) {
            FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "signInAnonymously:success");
                        }
                        else {
                            Log.e(TAG, "signInAnonymously:failure", task.getException());
                        }

                        authLoaded();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                    }
                });
        }
        else
            authLoaded();
    }

    private void authLoaded() {
        // The day string is the key for the once-a-day update prompt.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        Config.load(new LL<com.solmerio.music.models.Settings>() {
            @Override
            public void onSuccess(final com.solmerio.music.models.Settings stg) {
                // Newer version available: nag once a day, or always when the update is required
                if (stg.app_version_code > 14 && (stg.not_updated_required || !Pref.ins(ctx).isNotifiedNewVersionToday(date, stg.app_version_code))) {
                    DAlert dialog = new DAlert(ctx);
                    dialog.title(R.string.not_updated_title);
                    dialog.subtitle(R.string.not_updated_subtitle);
                    dialog.confirm(R.string.not_updated_accept);

                    // For a required update the cancel button leads to the update link as well, so
                    // the dialog offers no way into the app.
                    if (stg.not_updated_required)
                        dialog.cancel("");
                    else
                        dialog.cancel(R.string.not_updated_cancel);

                    dialog.onConfirm(new DAlert.OnResultListener() {
                        @Override
                        public void onResult() {
                            finish();
                            Util.openLink(ctx, stg.not_updated_link);
                        }
                    });
                    dialog.onCancel(new DAlert.OnResultListener() {
                        @Override
                        public void onResult() {
                            if (stg.not_updated_required) {
                                finish();
                                Util.openLink(ctx, stg.not_updated_link);
                            }
                            else
                                openMain();
                        }
                    });
                    // The dialog cannot be dismissed, so only its buttons decide what happens
                    // next.
                    dialog.setCancelable(false);
                    dialog.show();

                    // Recorded as soon as the dialog is shown, so a non-required prompt appears at
                    // most once a day per version.
                    Pref.ins(ctx).setNotifiedNewVersionToday(date, stg.app_version_code);
                }
                else {
                    // The login screen is offered to signed-out users at most once: the flag is
                    // stored before ALogin opens.
                    if (opened >= 2 && !Pref.ins(ctx).isLoginShow() && !Me.ins().logged()) {
                        Pref.ins(ctx).setLoginShow();
                        ALogin.open(ctx, true);
                    }
                    else {
                        openMain();
                    }
                }
            }
        });
    }

    /**
     * The splash closes and Api.newInstance runs before the main screen starts.
     */
    private void openMain() {
        finish();
        Api.newInstance();
        AMain.open(ctx);
    }
}
