// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a row that says which layout it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
