// Stand-in for the maker's com.magic.common library (not served): one tab of CommonTabLayout.
package com.magic.common.widget.flytab.listener;

public interface ITabItem {
    String getTabTitle();

    /** Drawable res shown above the title when selected, 0 for none. */
    int getTabSelectedIcon();

    /** Drawable res shown above the title when not selected, 0 for none. */
    int getTabUnselectedIcon();
}
