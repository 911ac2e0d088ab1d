/* Stand-in for the acs library's View: a plain View that reports its background colour. */
package acs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class View extends android.view.View {

    public View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour of a plain colour background (android:background="#rrggbb"), else 0. */
    public int getBgColor() {
        Drawable bg = getBackground();
        return bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0;
    }
}
