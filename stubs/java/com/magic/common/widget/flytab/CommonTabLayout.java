// Stand-in for the maker's com.magic.common library (not served): a tab strip built from ITabItem data
// (title, optional icons above it), not bound to a pager.
package com.magic.common.widget.flytab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.magic.common.widget.flytab.listener.ITabItem;

import java.util.ArrayList;

public class CommonTabLayout extends TabStrip {

    private ArrayList<ITabItem> tabItems = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<ITabItem> items) {
        tabItems = items;
        CharSequence[] titles = new CharSequence[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTabTitle();
        }
        setTitles(titles);
    }

    @Override
    void updateTab(TextView tab, int position, boolean selected) {
        ITabItem item = tabItems.get(position);
        int icon = selected ? item.getTabSelectedIcon() : item.getTabUnselectedIcon();
        tab.setCompoundDrawablesWithIntrinsicBounds(null,
                icon == 0 ? null : ContextCompat.getDrawable(getContext(), icon), null, null);
    }
}
