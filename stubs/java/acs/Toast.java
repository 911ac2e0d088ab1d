/* Stand-in for the acs library's Toast: short coloured-kind toasts built from a string resource. */
package acs;

import android.content.Context;
import android.util.Log;

/**
 * Shows an android.widget.Toast with the formatted string resource; the kind (success, danger,
 * warning, info) is only logged.
 */
public class Toast {
    private static final String TAG = "ACS.Toast";

    public static void success(Context ctx, int stringRes, Object... formatArgs) {
        show(ctx, "success", stringRes, formatArgs);
    }

    public static void danger(Context ctx, int stringRes, Object... formatArgs) {
        show(ctx, "danger", stringRes, formatArgs);
    }

    public static void warning(Context ctx, int stringRes, Object... formatArgs) {
        show(ctx, "warning", stringRes, formatArgs);
    }

    public static void info(Context ctx, int stringRes, Object... formatArgs) {
        show(ctx, "info", stringRes, formatArgs);
    }

    private static void show(Context ctx, String kind, int stringRes, Object... formatArgs) {
        String text = formatArgs.length == 0 ? ctx.getString(stringRes) : ctx.getString(stringRes, formatArgs);
        Log.i(TAG, kind + ": " + text);
        android.widget.Toast.makeText(ctx, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
