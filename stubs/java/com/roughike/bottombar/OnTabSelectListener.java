/* Stand-in for roughike's BottomBar OnTabSelectListener: told the id of the newly selected tab. */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
