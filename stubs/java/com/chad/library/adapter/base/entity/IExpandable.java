// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a row whose children the adapter can
// insert below it (expand) or take out again (collapse).
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
