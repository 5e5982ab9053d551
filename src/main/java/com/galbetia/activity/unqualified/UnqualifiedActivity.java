/*
 * Shows two tabs, each an UnqualifiedFragment built from the same three intent extras and
 * differing only in the type argument "1" or "2". The tabs are paged by a ViewPager that the
 * SlidingTabLayout is bound to. initView reads the extras and initData builds the fragments from
 * them, so a fragment created before initView has run would get null values. No presenter is
 * created, and every tab selection calls onNotLogin on both fragments.
 */
package com.galbetia.activity.unqualified;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.magic.common.widget.flytab.SlidingTabLayout;
import com.magic.common.widget.flytab.listener.TabSelectListener;
import com.galbetia.R;
import com.galbetia.adapter.FragmentTabAdapter;
import com.galbetia.fragment.unqualified.UnqualifiedFragment;
import com.galbetia.fragment.unqualified.UnqualifiedView;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;

import java.util.ArrayList;

/**
 * 不合格音频页面
 */

public class UnqualifiedActivity extends BaseCommonActivity {

    /**
     * Tab labels in page order: index 0 labels the type "1" fragment and index 1 labels the type
     * "2" fragment, matching the order in which the fragments are added below.
     */
    private String[] tabTitles;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private FragmentTabAdapter pagerAdapter;

    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private String partId;
    private String collectId;
    private String dirName;
    private UnqualifiedFragment firstFragment;
    private UnqualifiedFragment secondFragment;


    @Override
    protected String getTitleText() {
        return getString(R.string.unqualified_audio);
    }

    @Override
    protected BasePresenter<UnqualifiedView> createPresenter() {
        // This screen has no presenter, so the base class receives null.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unqualified;
    }

    @Override
    protected void initView() {
        partId = getIntent().getStringExtra("p_id");
        collectId = getIntent().getStringExtra("collect_id");
        dirName = getIntent().getStringExtra("dir_name");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabTitles = new String[]{getString(R.string.py_no_througn), getString(R.string.person_no_througn)};
        firstFragment = UnqualifiedFragment.newInstance(partId, collectId,"1",dirName);
        secondFragment = UnqualifiedFragment.newInstance(partId, collectId,"2",dirName);
        fragments.add(firstFragment);
        fragments.add(secondFragment);

        // The adapter pairs fragments and titles by index, so both lists must keep the same length
        // and order.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        //实例TabLayout
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Both fragments get the call on every selection, including the page that was
                // already showing. Each is checked for null on its own.
                if (firstFragment!=null){
                    firstFragment.onNotLogin();
                }
                if (secondFragment!=null){
                    secondFragment.onNotLogin();
                }
            }

            // Selecting the tab that is already current does nothing.
            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void initEvents() {

    }

}
