// Stand-in for the BottomBar library (com.roughike:bottom-bar, not served): the callback for a tap on the selected tab.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
