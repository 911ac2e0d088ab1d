/* Stand-in for the acs library's Text: a TextView whose background is a round shape with a settable fill and border. */
package acs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The first setBgColor / setBorderColor call gives the view an oval background; a fill of 0 is
 * transparent, so only the border ring shows.
 */
public class Text extends TextView {
    private GradientDrawable shape;
    private int bgColor = 0;
    private int borderColor = 0;

    public Text(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        bgColor = color;
        applyShape();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyShape();
    }

    private void applyShape() {
        if (shape == null) {
            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            setBackground(shape);
        }
        shape.setColor(bgColor);
        shape.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), borderColor);
    }
}
