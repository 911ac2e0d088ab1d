/* Stand-in for the acs library's AcsBox: a state box laid over a list showing loading, empty or error with retry. */
package acs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds its children in code: a progress bar, a message and a retry button. Each set* call
 * shows the box with one state; hide() hides the whole box.
 */
public class AcsBox extends FrameLayout {

    /** Called when the retry button of the error state is pressed. */
    public interface OnRetryng {
        void onRetryng();
    }

    private final ProgressBar progress;
    private final TextView message;
    private final Button retry;
    private OnRetryng onRetryng;

    public AcsBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        retry = new Button(context);
        retry.setText("Retry");
        retry.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (onRetryng != null) onRetryng.onRetryng();
            }
        });

        column.addView(progress);
        column.addView(message);
        column.addView(retry);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Nothing shows until the first set* call; the box's own visibility is the layout's.
        progress.setVisibility(GONE);
        message.setVisibility(GONE);
        retry.setVisibility(GONE);
    }

    public void setLoading() {
        show(true, null, false);
    }

    public void setEmpty() {
        show(false, "Nothing found", false);
    }

    public void setError(OnRetryng onRetryng) {
        this.onRetryng = onRetryng;
        show(false, "Could not load", true);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void show(boolean loading, String text, boolean withRetry) {
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setVisibility(text != null ? VISIBLE : GONE);
        message.setText(text);
        retry.setVisibility(withRetry ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
