/* Stand-in for roughike's BottomBarTab: one tab (icon above title) with an unread-count badge. */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The badge is a filled circle with the count, drawn right of the tab's centre near its top;
 * a count of 0 hides it.
 */
public class BottomBarTab extends TextView {
    private int badgeCount = 0;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
        countPaint.setColor(Color.WHITE);
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
        invalidate();
    }

    public void setBadgeBackgroundColor(int color) {
        badgePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeCount <= 0) return;
        float d = getResources().getDisplayMetrics().density;
        float r = 8 * d;
        float cx = getWidth() / 2f + 12 * d;
        float cy = getPaddingTop() + r;
        canvas.drawCircle(cx, cy, r, badgePaint);
        canvas.drawText(String.valueOf(badgeCount), cx, cy - (countPaint.descent() + countPaint.ascent()) / 2, countPaint);
    }
}
