/*
 * Hosts the FLogin fragment full screen behind a translucent status bar. A boolean extra decides
 * whether skip and back lead to the splash screen or simply close this activity.
 */
package com.solmerio.music.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.fragments.FLogin;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Util;

public class ALogin extends AppCompatActivity {

    /**
     * Read from the "go_splah_skip" extra, and false when the extra is absent.
     */
    boolean goSplashOnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(Util.getTheme(this));
        setContentView(R.layout.a_login);
        ButterKnife.bind(this);

        goSplashOnSkip = getIntent().getBooleanExtra("go_splah_skip", false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Empties any fragment back stack, then puts a fresh FLogin under the tag "LOGIN".
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new FLogin(), "LOGIN")
                .commitAllowingStateLoss();
    }

    /**
     * Bound to the skip view by ALogin_ViewBinding.
     */
    @OnClick(R.id.skip)
    void _skip() {
        if (goSplashOnSkip) {
            Nav.goSplash(this);
        }
        else
            finish();
    }


    @Override
    public void onBackPressed() {
        // Mirrors skip, so back also leads to the splash screen at startup.
        if (goSplashOnSkip) {
            Nav.goSplash(this);
        } else
            super.onBackPressed();
    }


    /**
     * goSplashOnSkip true is for use at startup, where closing login must still lead on into the
     * app.
     */
    public static void open(Context ctx, boolean goSplashOnSkip) {
        Intent intent = new Intent(ctx, ALogin.class);
        intent.putExtra("go_splah_skip", goSplashOnSkip);

        ctx.startActivity(intent);
    }

    /**
     * Opens the screen so that skip and back just close it.
     */
    public static void open(Context ctx) {
        open(ctx, false);
    }
}
