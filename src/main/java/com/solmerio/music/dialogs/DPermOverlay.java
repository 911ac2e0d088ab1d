/*
 * Permission prompt dialog with an animated finger hint and two buttons that report a positive or
 * negative answer to a DialogListener. init keeps at most one such dialog showing at a time
 * through the static d, which onStop clears. The finger animation restarts itself each time it
 * ends, so it loops until onStop clears it.
 */
package com.solmerio.music.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solmerio.music.R;
import com.solmerio.music.utils.Util;

public class DPermOverlay extends Dialog implements View.OnClickListener {
    private View mFinger;
    private DialogListener listener;
    /**
     * Static so init can tell whether one is already showing; cleared when the dialog stops, so it
     * does not keep a closed dialog and its Context alive.
     */
    private static Dialog d;
    public Context ctx;

    public DPermOverlay(Context ctx, DialogListener listener) {
        super(ctx, Util.getThemeDialog(ctx));
        this.ctx = ctx;
        this.listener = listener;
    }

    public static void init(Context ctx, DialogListener listener){
        // A new dialog is created only when none exists or the last one is no longer showing. A
        // call made while one is visible is ignored, along with its listener.
        if(d == null || !d.isShowing()){
            d = new DPermOverlay(ctx, listener);
            d.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.d_perm_overlay);
        this.mFinger = this.findViewById(R.id.finger);

        final Animation anim = AnimationUtils.loadAnimation(this.ctx, R.anim.finger_tutorial_use);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { mFinger.setVisibility(View.VISIBLE); }
            // Restarting from onAnimationEnd makes the animation loop forever; hiding the finger
            // in between means each pass shows it again through onAnimationStart.
            @Override public void onAnimationEnd(Animation animation) { mFinger.setVisibility(View.GONE); mFinger.startAnimation(anim); }
            @Override public void onAnimationRepeat(Animation animation) { }
        });

        this.mFinger.startAnimation(anim);

        this.findViewById(R.id.cancel).setOnClickListener(this);
        this.findViewById(R.id.ok).setOnClickListener(this);
        // Back presses and outside taps no longer cancel the dialog. The cancel listener below
        // only runs if cancel() is called, and it reports that as a negative answer.
        this.setCancelable(false);
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener != null) listener.onNegative();
            }
        });
    }

    @Override
    protected void onStop(){
        super.onStop();
        this.mFinger.clearAnimation();
        d = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both buttons dismiss first, then notify the listener if one was given.
            case R.id.cancel: this.dismiss(); if(listener != null) listener.onNegative(); break;
            case R.id.ok: this.dismiss(); if(listener != null) listener.onPositive(); break;
        }
    }

    public interface DialogListener {
        public void onPositive();
        public void onNegative();
    }
}
