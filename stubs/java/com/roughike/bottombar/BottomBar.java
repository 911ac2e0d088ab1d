/* Stand-in for roughike's BottomBar: a row of BottomBarTab children with one selected tab. */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tabs are the BottomBarTab children from the layout, spread evenly; the first is selected
 * at start. A tap asks the interceptor first; selecting a tab that is already selected reports
 * nothing.
 */
public class BottomBar extends LinearLayout {
    private OnTabSelectListener listener;
    private TabSelectionInterceptor interceptor;
    private int selectedId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tabs are taken from the layout's child views. roughike's BottomBar builds its tabs
        // from the XML resource named in bb_tabXmlResource instead.
        for (int i = 0; i < getChildCount(); i++) {
            final View tab = getChildAt(i);
            LayoutParams lp = (LayoutParams) tab.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            tab.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (v.getId() == selectedId) return;
                    if (interceptor != null && interceptor.shouldInterceptTabSelection(selectedId, v.getId())) return;
                    selectTabWithId(v.getId());
                }
            });
        }
        if (getChildCount() > 0) showSelected(getChildAt(0).getId());
    }

    /** With shouldFireInitially the listener is told the current tab at once. */
    public void setOnTabSelectListener(OnTabSelectListener listener, boolean shouldFireInitially) {
        this.listener = listener;
        if (shouldFireInitially && selectedId != View.NO_ID) listener.onTabSelected(selectedId);
    }

    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void selectTabWithId(int tabId) {
        if (tabId == selectedId) return;
        showSelected(tabId);
        if (listener != null) listener.onTabSelected(tabId);
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == tabId) return (BottomBarTab) getChildAt(i);
        }
        return null;
    }

    private void showSelected(int tabId) {
        selectedId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = tab.getId() == tabId;
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : 0.6f);
        }
    }
}
