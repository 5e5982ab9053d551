/*
 * Shows a ten-page new-user tutorial in a full-screen pager and closes when either close icon is
 * tapped. initData turns on the immersive status bar, hides the base title bar, moves the close
 * icon below the status bar and attaches a page listener that swaps which close icon is shown.
 * initEvents builds one NewsGuideFragment per page from its index and a language code, then hands
 * them to a FragmentTabAdapter. initSensors lets other code move the pager one page forward.
 */
package com.galbetia.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.galbetia.R;
import com.galbetia.adapter.FragmentTabAdapter;
import com.galbetia.fragment.NewsGuideFragment;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 新人教程
 */

public class NewPeopleTutorialsActivity extends BaseCommonActivity  {

    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    /**
     * Pages in display order: index i holds the fragment created with index i, so pager positions
     * and fragment indices match.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentTabAdapter pagerAdapter;
    @BindView(R.id.close_img)
    ImageView closeImg;
    @BindView(R.id.close_img_hide)
    ImageView closeImgHide;

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_people_tutorials;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        ImmersionBar.with(this).init();
        titleBar.setVisibility(View.GONE);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        if (statusBarHeight > 0) {
            // The cast assumes closeImg sits in a ConstraintLayout. Margins are in pixels, so a 63
            // px status bar gives a top margin of 83 px; when the height reads 0, the layout's own
            // margin is kept.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)closeImg.getLayoutParams();
            lp.topMargin = statusBarHeight + 20;
            closeImg.setLayoutParams(lp);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.logError("------" + position);
                // Position 8 is the ninth of the ten pages. On that page closeImgHide replaces the
                // visible close icon; every other position shows closeImg again, so the swap
                // reverses when the user pages back.
                if (position == 8) {
                    closeImg.setVisibility(View.GONE);
                    closeImgHide.setVisibility(View.VISIBLE);
                } else {
                    closeImg.setVisibility(View.VISIBLE);
                    closeImgHide.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initEvents() {
        Locale locale = PreferenceUtils.getLanguage(this);
        // Language code passed to each page: 2 only when the saved locale's toString() is exactly
        // "en", so "en_US" stays 1. Otherwise it is 1, including when no language is saved.
        int currentLan = 1;
        if (null != locale) {
            if (TextUtils.equals("en", locale.toString())) {
                //英文
                currentLan = 2;
            } else {
                currentLan = 1;
            }
        }
        fragments.add(NewsGuideFragment.newInstance(0,currentLan));
        fragments.add(NewsGuideFragment.newInstance(1,currentLan));
        fragments.add(NewsGuideFragment.newInstance(2,currentLan));
        fragments.add(NewsGuideFragment.newInstance(3,currentLan));
        fragments.add(NewsGuideFragment.newInstance(4,currentLan));
        fragments.add(NewsGuideFragment.newInstance(5,currentLan));
        fragments.add(NewsGuideFragment.newInstance(6,currentLan));
        fragments.add(NewsGuideFragment.newInstance(7,currentLan));
        fragments.add(NewsGuideFragment.newInstance(8,currentLan));
        fragments.add(NewsGuideFragment.newInstance(9,currentLan));
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    // 切换到下一页
    public void initSensors() {
        // Moves one page forward; ViewPager clamps the index, so on the tenth page this has no
        // effect.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @OnClick({R.id.close_img, R.id.close_img_hide})
    public void onViewClicked(View view) {
        // Both icons finish the activity; which one is visible depends only on the current page.
        switch (view.getId()) {
            case R.id.close_img:
            case R.id.close_img_hide:
                finish();
                break;
        }
    }
}
