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
    /** The text to put back; null while not loading. */
    private CharSequence savedText;

    public AcsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading() {
        if (savedText != null) return;
        savedText = getText();
        setText("…");
        setAlpha(0.6f);
        setEnabled(false);
    }

    public void hideLoading() {
        if (savedText == null) return;
        setText(savedText);
        savedText = null;
        setAlpha(1f);
        setEnabled(true);
    }
}
