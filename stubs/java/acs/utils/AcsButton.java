/* Stand-in for the acs library's AcsButton: a Button with a loading state. */
package acs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * While loading the button is disabled, dimmed and shows "…"; hideLoading puts its text back
 * and enables it.
 */
public class AcsButton extends Button {
    private CharSequence savedText;
    private boolean loading = false;

    public AcsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading() {
        if (loading) return;
        loading = true;
        savedText = getText();
        setText("…");
        setAlpha(0.6f);
        setEnabled(false);
    }

    public void hideLoading() {
        if (!loading) return;
        loading = false;
        setText(savedText);
        setAlpha(1f);
        setEnabled(true);
    }
}
