/*
 * Shows the shared player full screen. It takes the player's wrapper view out of the container
 * that SPlayer exposes, puts it in this activity's layout and starts playback. RHardware reports
 * back, home, long-home and screen events. When leaving by back, home, long-home or backApp, it
 * moves the wrapper back into the original container, stops listening and sends SPlayer an intent
 * with an action that names how fullscreen ended. Screen off, on and unlock events are only
 * forwarded to SPlayer, and the views stay where they are.
 */
package com.solmerio.music.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solmerio.music.R;
import com.solmerio.music.receivers.RHardware;
import com.solmerio.music.services.SPlayer;
import com.solmerio.music.utils.Util;
import com.solmerio.music.widgets.PlayerView;

public class AFullScreen extends Activity implements RHardware.HardwareActionListener{

    /**
     * Set true in onCreate and false on back, and onBackPressed restores the views only while it
     * is true.
     */
    public static boolean active = false;

    private View playerVideoWrapper;
    /**
     * The original container of the player wrapper, which every exit path clears and refills.
     */
    private ViewGroup parent;
    private PlayerView player;
    private RHardware mHardwareReceiver;
    /**
     * Static handle to the latest instance, assigned in onCreate.
     */
    public static Activity fullScreenAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        active=true;
        fullScreenAct=this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fullscreen);
        mHardwareReceiver = new RHardware(this);

        final LinearLayout ll = findViewById(R.id.layout_fullscreen);
        player = SPlayer.getPlayer();

        //Create layout parameter to display the player in fullscreen mode
        WindowManager.LayoutParams matchParentParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        parent = SPlayer.getWrapWindowPlayer();
        playerVideoWrapper = SPlayer.getWrapPlayer();

        //Move the player view from its parent into the fullscreen layout
        parent.removeView(playerVideoWrapper);
        // addView would throw if the wrapper still had a parent, so the removal above must come
        // first.
        ll.addView(playerVideoWrapper, matchParentParams);

        player.play();

        // The listener is attached before listening starts.
        mHardwareReceiver.setHomeActionListener(this);
        mHardwareReceiver.startListen();
        Util.loadAmung();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A back or home handler may already have called stopListen, so any exception from this
        // second call is ignored.
        if (mHardwareReceiver != null) {
            try{
                mHardwareReceiver.stopListen();
            }catch(Exception e){}
        }
    }

    @Override
    public void onBackPressed() {
        // Children are read by index before removeAllViews, because afterward they can no longer
        // be fetched. The container is then refilled with the player wrapper first and child 0
        // second.
        if (active) {
            ((ViewGroup)playerVideoWrapper.getParent()).removeView(playerVideoWrapper);
            View actionBar = parent.getChildAt(0);
            View bottomBar = parent.getChildAt(1);
            parent.removeAllViews();
            parent.addView(playerVideoWrapper);
            parent.addView(actionBar);

            mHardwareReceiver.stopListen();

            // Tells SPlayer that fullscreen closed through back. The activity is finished by
            // super.onBackPressed rather than by finish().
            Intent intent=new Intent(this,SPlayer.class);
            intent.setAction(SPlayer.FULL_BACKPRESS);
            startService(intent);
        }
        // Cleared even when already false, so any later back press skips the restore.
        active=false;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Does the same restore as back, but reports FULL_SCREENHOMEPRESS and calls finish() itself.
     */
    @Override
    public void onHomePressed() {
        ((ViewGroup)playerVideoWrapper.getParent()).removeView(playerVideoWrapper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);
        parent.removeAllViews();
        parent.addView(playerVideoWrapper);
        parent.addView(actionBar);

        mHardwareReceiver.stopListen();

        Intent intent=new Intent(this,SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENHOMEPRESS);
        startService(intent);
        finish();
    }
    /**
     * Unlike the other exits, it restores all three children in the order action bar, player
     * wrapper, bottom bar.
     */
    public void backApp(){
        ((ViewGroup)playerVideoWrapper.getParent()).removeView(playerVideoWrapper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);
        parent.removeAllViews();
        parent.addView(actionBar);
        parent.addView(playerVideoWrapper);
        parent.addView(bottomBar);

        mHardwareReceiver.stopListen();

        Intent intent=new Intent(this,SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENHOMEPRESS);
        startService(intent);
        finish();
    }

    /**
     * Handled exactly like a short home press, with the same FULL_SCREENHOMEPRESS action.
     */
    @Override
    public void onHomeLongPressed() {
        ((ViewGroup)playerVideoWrapper.getParent()).removeView(playerVideoWrapper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);
        parent.removeAllViews();
        parent.addView(playerVideoWrapper);
        parent.addView(actionBar);

        mHardwareReceiver.stopListen();

        Intent intent=new Intent(this,SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENHOMEPRESS);
        startService(intent);
        finish();
    }

    /**
     * Screen events leave the views and the active flag untouched and only pass an action to
     * SPlayer.
     */
    @Override
    public void onScreenOff() {
        Intent intent=new Intent(this,SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENOFF);
        startService(intent);
    }

    @Override
    public void onScreenOn() {
        Intent intent=new Intent(this,SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENON);
        startService(intent);

    }

    @Override
    public void onUnlockScreen() {
        Intent intent=new Intent(this,SPlayer.class);
        intent.setAction(SPlayer.FULL_SCREENUNLOCK);
        startService(intent);
    }
}
