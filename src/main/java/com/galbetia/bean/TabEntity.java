/*
 * Immutable tab item: the constructor stores a title and two icon resource ids, and the three
 * ITabItem getters return them unchanged for the tab layout to draw.
 */
package com.galbetia.bean;

import com.magic.common.widget.flytab.listener.ITabItem;

/**
 * CommonTabLayout 的一个标签：标题和选中/未选中图标（0 表示无图标）。
 */
public class TabEntity implements ITabItem {
    private String title;
    private int selectedIcon;
    private int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
