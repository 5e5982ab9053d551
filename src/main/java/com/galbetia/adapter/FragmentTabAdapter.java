/*
 * Feeds a pager with the given fragments in list order and can label its tabs from a parallel
 * title array. The pager asks getCount, getItem and getPageTitle by position.
 */
package com.galbetia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Tab适配器
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when the array length matches the fragment count; for example,
        // three fragments with two titles give every tab a null title.
        if (titles != null && titles.length == fragments.size()) {
            return titles[position];
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
