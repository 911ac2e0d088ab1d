/*
 * Lets the user pick a countdown in seconds on a circular slider and start or stop the shared
 * Timer instance. onCreate sets a one-hour range and a text readout. onStart matches the activate
 * and deactivate buttons to Timer's state and subscribes to its changes; onStop unsubscribes. The
 * quick-add buttons go through moreTime, which grows the slider range as needed and restarts a
 * running timer with the new total.
 */
package com.solmerio.music.dialogs;

import acs.Toast;
import acs.utils.AcsButton;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.utils.Timer;
import com.solmerio.music.utils.Util;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.util.Locale;

public class DTimer extends Dialog {
    @BindView(R.id.slider) CircleSeekBar mSlider;
    @BindView(R.id.time) TextView mTime;
    @BindView(R.id.activate) AcsButton mActivate;
    @BindView(R.id.deactivate) AcsButton mDeactivate;

    public Context ctx;

    private DTimer(Context ctx) {
        super(ctx, Util.getThemeDialogFull(ctx));
        this.ctx = ctx;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_timer);
        ButterKnife.bind(this);

        mSlider.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override public void onChanged(CircleSeekBar seekbar, int curValue) {
                // The slider value is in seconds; for example, 3725 gives 1 h, 2 min and 5 s and
                // shows 01:02:05.
                int hh = curValue / 60 / 60;
                int mm = curValue / 60 % 60;
                int ss = curValue % 60;
                mTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss));
            }
        });

        // The range starts at 3600 seconds; moreTime can widen it and _reset sets it back.
        mSlider.setMaxProcess(60 * 60);
        mSlider.setCurProcess(0);
    }

    @Override protected void onStart() {
        super.onStart();

        // The buttons are synced before subscribing, since the timer may already be running when
        // the dialog opens.
        updateValues(Timer.ins().isActive());
        Timer.ins().setListener(new Timer.OnChangeListener() {
            @Override public void onChange(int seconds) {
                mSlider.setCurProcess(seconds);
                // A value at or below zero means the countdown ended, so the activate button is
                // shown again.
                if (seconds <= 0) {
                    updateValues(false);
                }
            }
        });
    }

    @Override protected void onStop() {
        super.onStop();
        // Clearing the listener stops the timer from calling into this dialog's views once it is
        // no longer visible.
        Timer.ins().setListener(null);
    }

    private void updateValues(boolean active) {
        if (active) {
            mActivate.setVisibility(View.GONE);
            mDeactivate.setVisibility(View.VISIBLE);
        } else {
            mActivate.setVisibility(View.VISIBLE);
            mDeactivate.setVisibility(View.GONE);
        }
    }

    /**
     * Adds to Timer's getTime value if the timer is active, otherwise to the slider's value.
     * Example: inactive, slider at 3000, plus 900 gives 3900; that exceeds the 3600 max, so the
     * max grows to 3900 first.
     */
    private void moreTime(int time) {
        int newTime;
        if (Timer.ins().isActive())
            newTime = Timer.ins().getTime() + time;
        else
            newTime = mSlider.getCurProcess() + time;

        if (mSlider.getMaxProcess() < newTime)
            mSlider.setMaxProcess(newTime);
        mSlider.setCurProcess(newTime);

        // A running timer is restarted with the new total so the added time takes effect.
        if (Timer.ins().isActive())
            Timer.ins().start(newTime);
    }

    @OnClick(R.id.ab_back) void _ab_back() {
        dismiss();
    }

    @OnClick(R.id.reset) void _reset() {
        mSlider.setMaxProcess(60 * 60);
        mSlider.setCurProcess(0);
        stopTimer();
    }

    @OnClick(R.id.more_60) void _more_60() {
        moreTime(60 * 60);
    }

    @OnClick(R.id.more_30) void _more_30() {
        moreTime(30 * 60);
    }

    @OnClick(R.id.more_15) void _more_15() {
        moreTime(15 * 60);
    }

    @OnClick(R.id.more_5) void _more_5() {
        moreTime(5 * 60);
    }

    @OnClick(R.id.activate) void _activate() {
        int time = mSlider.getCurProcess();
        if (time > 0) {
            Timer.ins().start(mSlider.getCurProcess());
            // Minutes in the toast are rounded down, so 90 seconds reads as 1.
            Toast.success(ctx, R.string.timer_stop_x_min, time / 60);
            dismiss();
        } else {
            Toast.danger(ctx, R.string.choose_valid_time);
        }
    }

    @OnClick(R.id.deactivate) void _deactivate() {
        stopTimer();
    }

    private void stopTimer() {
        Timer.ins().stop();
        updateValues(false);
    }

    public static void open(Context ctx) {
        new DTimer(ctx).show();
    }
}
