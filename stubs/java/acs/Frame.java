/* Stand-in for the acs library's Frame: a FrameLayout with a settable background colour. */
package acs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Frame extends FrameLayout {

    public Frame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Recolours a shape background from the layout (keeping its shape), else sets a plain colour. */
    public void setBgColor(int color) {
        Drawable bg = getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg.mutate()).setColor(color);
        } else {
            setBackgroundColor(color);
        }
    }
}
