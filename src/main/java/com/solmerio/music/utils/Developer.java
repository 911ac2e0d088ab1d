package com.solmerio.music.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Locale;
import java.util.Random;

/**
 * Device, screen and service helpers for the player and the API.
 */
public class Developer {

    /**
     * One of the YouTube API keys from the settings, picked at random for each request.
     */
    public static String getYTKey() {
        String[] keys = Config.get().api_keys;
        // api_keys must hold at least one key: nextInt(0) throws IllegalArgumentException.
        return keys[new Random().nextInt(keys.length)];
    }

    /**
     * True while a service of the given class runs in this app.
     */
    public static boolean isRunningService(Context ctx, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; since API 26 the platform lists only
        // this app's own.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    private static DisplayMetrics getMetrics(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getWidthScreen(Context ctx) {
        return getMetrics(ctx).widthPixels;
    }

    public static int getHeightScreen(Context ctx) {
        return getMetrics(ctx).heightPixels;
    }

    /**
     * The platform navigation bar height, read by resource name; 0 when it is missing.
     */
    public static int getNavigationBarHeight(Context ctx) {
        int resourceId = ctx.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? ctx.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Pixels to density-independent pixels.
     */
    public static float px2dp(Context ctx, float px) {
        // e.g. 300 px at density 2.0 gives 150 dp.
        return px / ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * The 16:9 height of a width.
     */
    public static int sixteenByNine(int width) {
        // Multiplying before dividing keeps integer precision: 1280 gives 720, 100 gives 56 (900 /
        // 16 rounded down).
        return width * 9 / 16;
    }

    /**
     * Seconds as m:ss, or h:mm:ss from one hour on; fractions are dropped.
     */
    public static String formatTime(float seconds) {
        // e.g. 3725.9 gives 1:02:05 and 65 gives 1:05.
        int total = (int) seconds;
        int h = total / 3600;
        int m = total % 3600 / 60;
        int s = total % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    public static void debugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}
