/* Stand-in for the acs library's Acs: small static helpers for time, strings, sizes, keyboard, clipboard and the store page. */
package acs.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Acs {

    /** Current time in whole seconds. */
    public static long time() {
        return System.currentTimeMillis() / 1000;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Converts density-independent pixels to pixels. */
    public static int px(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showKayboard(View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the soft keyboard of the activity's window. */
    public static void hideKayboard(Activity activity) {
        View v = activity.getCurrentFocus();
        if (v == null) v = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void copyClipboard(Context ctx, String text) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Opens the store page of this app. */
    public static void openPlayStore(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
