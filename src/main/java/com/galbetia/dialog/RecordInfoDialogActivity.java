/*
 * Activity shown as an untitled, bottom-anchored window that pages between two RecordInfoFragment
 * pages with dot indicators. onCreate reads cacheFileName, recordDir and isAutoUpload from the
 * launching intent and hands the same three values to both fragments, which differ only in their
 * first argument, 1 or 2. The page listener recolours the two dots so the selected page's dot is
 * blue.
 */
package com.galbetia.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbetia.R;
import com.galbetia.adapter.FragmentTabAdapter;
import com.galbetia.fragment.RecordInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordInfoDialogActivity extends AppCompatActivity {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.point1)
    ImageView point1;
    @BindView(R.id.point2)
    ImageView point2;
    @BindView(R.id.root_view)
    ConstraintLayout rootView;
    List<Fragment> fragments = new ArrayList<>();
    private RecordInfoFragment firstFragment;
    private RecordInfoFragment secondFragment;
    private FragmentTabAdapter pagerAdapter;
    private String cacheFileName;
    private String recordDir;
    private String isAutoUpload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_info_dialog);
        getWindow().setGravity(Gravity.BOTTOM);

        ButterKnife.bind(this);

        cacheFileName = getIntent().getStringExtra("cacheFileName");
        recordDir = getIntent().getStringExtra("recordDir");
        // Missing extras arrive as null and are passed on to the fragments unchanged.
        isAutoUpload = getIntent().getStringExtra("isAutoUpload");
        //创建fragment
        firstFragment = RecordInfoFragment.newInstance(1, cacheFileName, recordDir, isAutoUpload);
        secondFragment = RecordInfoFragment.newInstance(2, cacheFileName, recordDir, isAutoUpload);
        //装载数据
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        // With only two pages, a limit of 4 keeps both fragments alive while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPageMargin(20); // 设置page间间距，自行根据需求设置 可以直接写0，pager之间没有间隔
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // This listener is the only place the dots change; their starting look comes from the
        // layout.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist; any other position would leave the dots as they
                // were.
                switch (position) {
                    case 0:
                        point1.setImageResource(R.drawable.shape_blue_point);
                        point2.setImageResource(R.drawable.shape_white_point);
                        break;
                    case 1:
                        point1.setImageResource(R.drawable.shape_white_point);
                        point2.setImageResource(R.drawable.shape_blue_point);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


}
