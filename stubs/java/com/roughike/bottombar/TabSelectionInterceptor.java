/* Stand-in for roughike's BottomBar TabSelectionInterceptor: may block a tab tap. */
package com.roughike.bottombar;

public interface TabSelectionInterceptor {
    /** True keeps the old tab selected instead of switching to newTabId. */
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
