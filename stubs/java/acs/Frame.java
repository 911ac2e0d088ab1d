/* Stand-in for the acs library's Frame: a FrameLayout with a settable background colour. */
package acs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Frame extends FrameLayout {

    public Frame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }
}
