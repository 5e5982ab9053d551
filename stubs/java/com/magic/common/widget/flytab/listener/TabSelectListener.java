// Stand-in for the maker's com.magic.common library (not served): tab click listener of the flytab strips.
package com.magic.common.widget.flytab.listener;

public interface TabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
