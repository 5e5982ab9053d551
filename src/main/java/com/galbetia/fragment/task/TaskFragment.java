/*
 * Shows two task tabs, in-progress and completed, in a ViewPager with a sliding tab strip, each
 * tab a TaskItemFragment created with type 1 or type 2. initArguments builds the titles, the two
 * child fragments and the page listeners, while lazyLoad later attaches the adapter, so lazyLoad
 * relies on those lists already being filled. Whenever a page is selected, or EventBus delivers
 * event code 3, the visible child is told to reload from its first page. The fragment registers
 * with the default EventBus in initArguments and unregisters in onDestroy.
 */
package com.galbetia.fragment.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.magic.common.widget.flytab.SlidingTabLayout;
import com.magic.common.widget.flytab.listener.TabSelectListener;
import com.galbetia.R;
import com.galbetia.adapter.FragmentTabAdapter;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.fragment.task.taskitem.TaskItemFragment;
import com.galbetia.mvp.BaseFragment;
import com.galbetia.mvp.BasePresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskFragment extends BaseFragment {


    /**
     * Position here decides the tab: index 0 is the in-progress list and index 1 the completed
     * list, matching the order of titles and the cases in onPageSelected and onEventBus.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Kept as direct references so page changes and events can call showLoadingDialogView on the
     * right child without looking it up through the adapter.
     */
    private TaskItemFragment onGoingFragment;
    private TaskItemFragment completedFragment;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; EventBus refuses a second register of the same
        // subscriber, so this must not run twice without an unregister in between.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true)
                .init();
        titles = new String[]{getString(R.string.on_going),
                getString(R.string.completed)};
        // The presenter loads type 1 in a single request and type 2 one page at a time.
        onGoingFragment = TaskItemFragment.newInstance(1);
        completedFragment = TaskItemFragment.newInstance(2);
        fragments.add(onGoingFragment);
        fragments.add(completedFragment);
        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int postition) {
                // Selecting page 0 reloads the in-progress child and page 1 the completed child,
                // each from page 1; any other position does nothing.
                switch (postition) {
                    case 0:
                        if (onGoingFragment != null) {
                            onGoingFragment.showLoadingDialogView();
                        }
                        break;
                    case 1:
                        if (completedFragment != null) {
                            completedFragment.showLoadingDialogView();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Run after setAdapter so that the pager already has its pages and titles when the tabs
        // are linked to it.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Delivered on the main thread because it reads the pager and starts UI work in a child; only
     * event code 3 is handled, and it reloads whichever tab is currently shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventBusBean eventBusBean) {
        if (eventBusBean.getEvent() == 3) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    if (onGoingFragment != null) {
                        onGoingFragment.showLoadingDialogView();
                    }
                    break;
                case 1:
                    if (completedFragment != null) {
                        completedFragment.showLoadingDialogView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in initArguments so the bus drops its reference to this fragment.
        EventBus.getDefault().unregister(this);
    }
}
