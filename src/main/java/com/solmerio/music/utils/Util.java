package com.solmerio.music.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.dialogs.DPermOverlay;
import com.solmerio.music.listeners.LBitmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * App-wide helpers: themes, request params, overlay permission, links, sharing and images.
 */
public class Util {
    private static final String TAG = "ACS.Util";

    /**
     * Theme by the stored choice: 0 light, 1 dark.
     */
    public static int getTheme(Context ctx) {
        // Any stored value other than 1 falls back to the light theme.
        return Pref.ins(ctx).getTheme() == 1 ? R.style.AppTheme1 : R.style.AppTheme0;
    }

    public static int getThemeDialog(Context ctx) {
        return Pref.ins(ctx).getTheme() == 1 ? R.style.AppTheme1_Dialog : R.style.AppTheme0_Dialog;
    }

    public static int getThemeDialogFull(Context ctx) {
        return Pref.ins(ctx).getTheme() == 1 ? R.style.AppTheme1_DialogFull : R.style.AppTheme0_DialogFull;
    }

    /**
     * The device's country code in upper case, e.g. "US", from the default locale.
     */
    public static String getISO() {
        // Empty when the default locale carries no country.
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    /**
     * One URL-encoded query param that carries its own "&" separator, e.g. "&q=a+b".
     */
    public static String buildParam(String name, Object value) {
        try {
            // Each call brings its own leading "&", so params join by plain concatenation.
            // URLEncoder turns spaces into "+", and String.valueOf turns a null value into the
            // text "null".
            return "&" + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to be reached.
            throw new RuntimeException(e);
        }
    }

    /**
     * Below API 23 the permission is granted at install.
     */
    public static boolean canDrawOverlayViews(Context ctx) {
        // Settings.canDrawOverlays exists only from API 23, so the version test must come first
        // and short-circuit.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ctx);
    }

    /**
     * When the app may not draw over other apps, shows DPermOverlay, whose OK opens the system's
     * overlay permission screen for this app, and returns true; otherwise returns false.
     */
    public static boolean goPermOverlay(final Context ctx) {
        if (canDrawOverlayViews(ctx)) {
            return false;
        }
        DPermOverlay.init(ctx, new DPermOverlay.DialogListener() {
            @Override
            public void onPositive() {
                // The "package:" URI opens this app's own entry instead of the list of all apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ctx.getPackageName()));
                // ctx may be a service or application context, which can only start an activity in
                // a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }

            @Override
            public void onNegative() {
            }
        });
        return true;
    }

    public static void openLink(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets callers pass a non-activity context. startActivity throws
        // ActivityNotFoundException when no app handles the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * A chooser for sharing text. NEW_TASK lets it start from a service or the application
     * context.
     */
    private static void shareText(Context ctx, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title gives the system's default chooser title.
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    public static void shareVideo(Context ctx, String title) {
        shareText(ctx, title);
    }

    public static void shareArtist(Context ctx, String name) {
        shareText(ctx, name);
    }

    /**
     * Loads the image on a worker thread and hands it to the listener on the main thread; the
     * listener gets null when the load fails.
     */
    public static void getBitmap(final String url, final LBitmap listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Picasso's get() blocks and refuses to run on the main thread, hence the
                    // worker thread.
                    bitmap = Picasso.get().load(url).get();
                } catch (Exception e) {
                    Log.e(TAG, "getBitmap: " + url, e);
                }
                final Bitmap result = bitmap;
                // A Handler on the main looper can be posted to from this worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmap(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Scales the bitmap to cover newWidth x newHeight and crops the overflow evenly on both sides.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        // e.g. 200x100 into 100x100: scale = max(0.5, 1.0) = 1.0, left = (100 - 200) / 2 = -50, so
        // 50 px are cut from each side. Note the argument order: height comes before width.
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        // getConfig() can be null for some bitmap formats, so ARGB_8888 is used then.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
        return dest;
    }

    /**
     * Now in seconds, the unit of the expiry times stored with users.
     */
    public static long time() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Pings the visitor counter named by the settings' amung key, without waiting for a reply;
     * does nothing when the key is empty.
     */
    public static void loadAmung() {
        String key = Config.get().amung;
        if (key == null || key.isEmpty()) {
            return;
        }
        Get get = new Get("https://whos.amung.us/pingjs/");
        get.param("k", key);
        get.go();
    }
}
