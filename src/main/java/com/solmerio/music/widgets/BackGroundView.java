/*
 * A FrameLayout that turns Back and Menu key presses, when no child consumes them, into an
 * ACTION_COLLAPSE request to the SPlayer service.
 */
package com.solmerio.music.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.solmerio.music.services.SPlayer;

public class BackGroundView extends FrameLayout {

    public BackGroundView(Context context) {
        super(context);
    }

    public BackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackGroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onBackPressed() {
        turnMini();
    }

    private void turnMini() {
        Intent service = new Intent(getContext(), SPlayer.class);
        service.setAction(SPlayer.ACTION_COLLAPSE);
        getContext().startService(service);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // When no child consumed the key, dispatch sends it to this view's own onKeyDown and
        // onKeyUp, along with the dispatcher state that startTracking uses.
        return event.dispatch(this, getKeyDispatcherState(), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                event.startTracking();
                // Returning true consumes the down event for these two keys, so it is not passed
                // on beyond this view.
                ret = true;
                break;
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                // The collapse is sent on key up for either key, whether or not the press was long
                // or canceled.
                onBackPressed();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
