package com.solmerio.music.utils;

import android.os.Handler;

public class Timer {
    private static Timer ins;
    private int time;
    private OnChangeListener listener;
    private Handler handler;


    /**
     * Each tick runs on the Handler's thread, decrements first, then reschedules only while time
     * stays positive. With start(3), the ticks report 2 after 1 s, then 1, then 0 and pause, so
     * 3 s pass.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            time = time - 1;
            if (time > 0)
                handler.postDelayed(mRunnable, 1000);
            else {
                Player.pause();
            }

            // The listener is also told the final value, after pause was requested.
            if (listener != null) listener.onChange(time);
        }
    };

    public static Timer ins() {
        if (ins == null)
            ins = new Timer();

        return ins;
    }

    private Timer() {
        handler = new Handler();
    }

    public int getTime() {
        return time;
    }

    /**
     * start
     *
     * @param time in seconds
     */
    public void start(int time) {
        // start(0) or a negative value still posts one tick. That tick decrements time to -1,
        // pauses and reports -1.
        this.time = time <= 0 ? 0 : time;
        // Cancelling first keeps restarts from running two countdown chains at the same time.
        handler.removeCallbacks(mRunnable);
        handler.postDelayed(mRunnable, 1000);
    }

    public void stop() {
        time = 0;
        handler.removeCallbacks(mRunnable);
    }

    public boolean isActive() {
        return time > 0;
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeListener {
        void onChange(int time);
    }
}
