/*
 * Runs the first-launch guide as a four-page swipeable pager, with the text variant chosen from
 * the stored language. A row of four dots marks the current page, and the buttons change by page:
 * skip is shown on the first page and enter on the last. Both buttons clear the "first"
 * preference, open HomeActivity and close the guide. ViewPager does not call onPageSelected for
 * the page shown first, so the starting dot and button states come from the layout.
 */
package com.galbetia.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.adapter.FragmentTabAdapter;
import com.galbetia.fragment.GuideFragment;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WelcomeGuideActivity extends BaseCommonActivity {


    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.point1)
    ImageView point1;
    @BindView(R.id.point2)
    ImageView point2;
    @BindView(R.id.point3)
    ImageView point3;
    @BindView(R.id.point4)
    ImageView point4;
    @BindView(R.id.point_ll)
    LinearLayout pointLl;
    @BindView(R.id.jump_btn)
    StateButton jumpBtn;
    @BindView(R.id.in_app_btn)
    StateButton inAppImg;

    /**
     * Page order matters: index i here pairs with index i in pointViews and with ViewPager
     * position i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Must hold exactly as many dots as there are pages, or showCountdown highlights the wrong dot
     * or none.
     */
    private List<ImageView> pointViews = new ArrayList<>();
    private FragmentTabAdapter pagerAdapter;

    /**
     * Returns no presenter; nothing on this screen calls one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welguide;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The guide runs full screen, so the base activity's title bar is hidden.
        titleBar.setVisibility(View.GONE);
        Locale cl = PreferenceUtils.getLanguage(this);
        int type = 1;//1中文  2英文
        // The locale string must be exactly "en" to pick English: "en" gives 2, but "en_US", "zh"
        // or a null locale all give 1.
        if (cl == null || !TextUtils.equals("en", cl.toString())) {
            type = 1;
        }else {
            type = 2;
        }

        // GuideFragment page numbers start at 1, while ViewPager positions start at 0, so page 1
        // is position 0.
        fragments.add(GuideFragment.newInstance(1,type));
        fragments.add(GuideFragment.newInstance(2, type));
        fragments.add(GuideFragment.newInstance(3, type));
        fragments.add(GuideFragment.newInstance(4, type));
        pointViews.add(point1);
        pointViews.add(point2);
        pointViews.add(point3);
        pointViews.add(point4);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dots are updated first, then the button visibility for the selected page.
                showCountdown(position);
                // Only positions 0 to 3 can occur, because exactly four fragments are added, so no
                // default case is needed.
                switch (position) {
                    case 0:
                        jumpBtn.setVisibility(View.VISIBLE);
                        inAppImg.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        jumpBtn.setVisibility(View.GONE);
                        inAppImg.setVisibility(View.GONE);
                        break;
                    case 3:
                        jumpBtn.setVisibility(View.GONE);
                        inAppImg.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Highlights the dot at the given position and greys all the others; for example, position 2
     * highlights point3 and greys point1, point2 and point4.
     */
    private void showCountdown(int position) {
        for (int i = 0; i < pointViews.size(); i++) {
            if (i == position)
                pointViews.get(i).setImageResource(R.mipmap.guide_point);
            else
                pointViews.get(i).setImageResource(R.mipmap.guide_gray_point);


        }
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Both buttons leave the guide the same way, so they share one branch.
     */
    @OnClick({R.id.jump_btn, R.id.in_app_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jump_btn:
            case R.id.in_app_btn:
                // Writes false under "first" before the new screen starts, whichever button was
                // tapped.
                PreferenceHelper.getAppInstance().putBoolean("first", false);
                startActivity3(HomeActivity.class);
                // Finishing removes the guide from the back stack, so Back from home does not
                // return to it.
                finish();
                break;
        }
    }

}
