/*
 * Shows one page of a tutorial. newInstance stores a page number and a language code in the
 * arguments, onCreate copies them into fields, getLayoutId picks the page layout from them, and
 * initArguments sizes that page's images. Language 1 goes to onNotLogin and language 2 to
 * applyStatusBar. Each switches on the page number and calls scaleImageToScreenWidth for the
 * ImageViews the chosen layout holds. Only views present in the inflated layout get bound, so
 * every field is nullable and each page case may touch only its own layout's views. Clicks on
 * next_img and finish_img reach onViewClicked, which either closes the host activity or calls into
 * it.
 */
package com.galbetia.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.gyf.immersionbar.ImmersionBar;
import com.galbetia.R;
import com.galbetia.activity.NewPeopleTutorialsActivity;
import com.galbetia.mvp.BaseFragment;
import com.galbetia.mvp.BasePresenter;

/**
 * Has no presenter; its only per-page state is the two ints read from the arguments.
 */
public class NewsGuideFragment extends BaseFragment
{
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * key, or the field stays at its default of 0.
     */
    private static final String PAGE_NUM_KEY = "pageNum";
    private static final String LANGUAGE_KEY = "language";

    /**
     * Zero-based page index; getLayoutId maps 0 to 9, and any other value falls back to
     * view_teach_1.
     */
    private int pageNum;
    /**
     * Only 1 and 2 are handled; any other value yields the view_teach_1 layout and no image sizing
     * in initArguments.
     */
    private int language;

    @Nullable
    @BindView(R.id.teach_1_1_img)
    ImageView teach11Img;// 中文
    @Nullable
    @BindView(R.id.teach_1_2_img)
    ImageView teach12Img;
    @Nullable
    @BindView(R.id.teach_2_1_top_img)
    ImageView teach21TopImg;
    @Nullable
    @BindView(R.id.teach_2_1_bottom_img)
    ImageView teach21BottomImg;
    @Nullable
    @BindView(R.id.teach_2_2_img)
    ImageView teach22Img;
    @Nullable
    @BindView(R.id.teach_3_1_img)
    ImageView teach31Img;
    @Nullable
    @BindView(R.id.teach_3_2_img)
    ImageView teach32Img;
    @Nullable
    @BindView(R.id.teach_3_3_img)
    ImageView teach33Img;
    @Nullable
    @BindView(R.id.teach_3_8_img)
    ImageView teach38Img;
    @Nullable
    @BindView(R.id.teach_4_1_img)
    ImageView teach41Img;
    @Nullable
    @BindView(R.id.teach_5_1_img)
    ImageView teach51Img;
    @Nullable
    @BindView(R.id.teach_5_2_img)
    ImageView teach52Img;
    @Nullable
    @BindView(R.id.teach_6_1_img)
    ImageView teach61Img;
    @Nullable
    @BindView(R.id.teach_6_3_img)
    ImageView teach63Img;
    @Nullable
    @BindView(R.id.teach_7_1_img)
    ImageView teach71Img;
    @Nullable
    @BindView(R.id.teach_7_3_img)
    ImageView teach73Img;
    @Nullable
    @BindView(R.id.teach_7_4_img)
    ImageView teach74Img;
    @Nullable
    @BindView(R.id.teach_8_1_img)
    ImageView teach81Img;
    @Nullable
    @BindView(R.id.teach_8_2_img)
    ImageView teach82Img;
    @Nullable
    @BindView(R.id.teach_9_1_img)
    ImageView teach91Img;
    @Nullable
    @BindView(R.id.teach_9_2_img)
    ImageView teach92Img;
    @Nullable
    @BindView(R.id.teach_10_1_img)
    ImageView teach101Img;

    /**
     * Views from the _en layouts, used only when language is 2.
     */
    @Nullable
    @BindView(R.id.teach_1_1_en_img)
    ImageView teach11EnImg;// 英语
    @Nullable
    @BindView(R.id.teach_1_2_en_img)
    ImageView teach12EnImg;
    @Nullable
    @BindView(R.id.teach_2_1_top_en_img)
    ImageView teach21TopEnImg;
    @Nullable
    @BindView(R.id.teach_2_1_bottom_en_img)
    ImageView teach21BottomEnImg;
    @Nullable
    @BindView(R.id.teach_2_2_en_img)
    ImageView teach22EnImg;
    @Nullable
    @BindView(R.id.teach_3_1_en_img)
    ImageView teach31EnImg;
    @Nullable
    @BindView(R.id.teach_3_2_en_img)
    ImageView teach32EnImg;
    @Nullable
    @BindView(R.id.teach_4_1_en_img)
    ImageView teach41EnImg;
    @Nullable
    @BindView(R.id.teach_5_1_en_img)
    ImageView teach51EnImg;
    @Nullable
    @BindView(R.id.teach_5_2_en_img)
    ImageView teach52EnImg;
    @Nullable
    @BindView(R.id.teach_6_1_en_img)
    ImageView teach61EnImg;
    @Nullable
    @BindView(R.id.teach_6_3_en_img)
    ImageView teach63EnImg;
    @Nullable
    @BindView(R.id.teach_7_1_en_img)
    ImageView teach71EnImg;
    @Nullable
    @BindView(R.id.teach_7_3_en_img)
    ImageView teach73EnImg;
    @Nullable
    @BindView(R.id.teach_8_1_en_img)
    ImageView teach81EnImg;
    @Nullable
    @BindView(R.id.teach_8_2_en_img)
    ImageView teach82EnImg;
    @Nullable
    @BindView(R.id.teach_9_1_en_img)
    ImageView teach91EnImg;
    @Nullable
    @BindView(R.id.teach_9_2_en_img)
    ImageView teach92EnImg;
    @Nullable
    @BindView(R.id.teach_10_1_en_img)
    ImageView teach101EnImg;
    @Nullable
    @BindView(R.id.teach_10_4_en_img)
    ImageView teach1014EnImg;

    /**
     * Puts the values in the arguments Bundle rather than in fields, so the framework restores
     * them when the fragment is recreated.
     */
    public static NewsGuideFragment newInstance(int pageNum,int language) {
        NewsGuideFragment fragment = new NewsGuideFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_NUM_KEY, pageNum);
        args.putInt(LANGUAGE_KEY, language);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep 0, which selects the default layout view_teach_1 and
        // skips all image sizing.
        if (getArguments() != null) {
            pageNum = getArguments().getInt(PAGE_NUM_KEY);
            language = getArguments().getInt(LANGUAGE_KEY);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Starts from view_teach_1 so unmatched values fall through to it: language 1 with page 0
        // gets view_teach_1, and language 2 with page 10 also gets view_teach_1, since no inner
        // case matches.
        int layout_id = R.layout.view_teach_1;
        switch (language){
            case 1:
                // Page n maps to view_teach_(n+1); for example, page 3 gives view_teach_4.
                switch (pageNum) {
                    case 1:
                        layout_id = R.layout.view_teach_2;
                        break;
                    case 2:
                        layout_id = R.layout.view_teach_3;
                        break;
                    case 3:
                        layout_id = R.layout.view_teach_4;
                        break;
                    case 4:
                        layout_id = R.layout.view_teach_5;
                        break;
                    case 5:
                        layout_id = R.layout.view_teach_6;
                        break;
                    case 6:
                        layout_id = R.layout.view_teach_7;
                        break;
                    case 7:
                        layout_id = R.layout.view_teach_8;
                        break;
                    case 8:
                        layout_id = R.layout.view_teach_9;
                        break;
                    case 9:
                        layout_id = R.layout.view_teach_10;
                        break;
                }
                break;
            case 2:
                // Same offset as above but with the _en layouts, and page 0 is listed explicitly
                // because the default is not an _en layout.
                switch (pageNum) {
                    case 0:
                        layout_id = R.layout.view_teach_1_en;
                        break;
                    case 1:
                        layout_id = R.layout.view_teach_2_en;
                        break;
                    case 2:
                        layout_id = R.layout.view_teach_3_en;
                        break;
                    case 3:
                        layout_id = R.layout.view_teach_4_en;
                        break;
                    case 4:
                        layout_id = R.layout.view_teach_5_en;
                        break;
                    case 5:
                        layout_id = R.layout.view_teach_6_en;
                        break;
                    case 6:
                        layout_id = R.layout.view_teach_7_en;
                        break;
                    case 7:
                        layout_id = R.layout.view_teach_8_en;
                        break;
                    case 8:
                        layout_id = R.layout.view_teach_9_en;
                        break;
                    case 9:
                        layout_id = R.layout.view_teach_10_en;
                        break;
                }
                break;
        }

        return layout_id;
    }

    /**
     * Reads pageNum and language, so it relies on onCreate having run, and uses the bound views,
     * so the layout chosen by getLayoutId must already be inflated and bound.
     */
    @Override
    protected void initArguments(Bundle savedInstanceState) {
        switch (language){
            case 1:
                onNotLogin();
                break;
            case 2:
                applyStatusBar();
                break;
        }

        // Pushes teach33Img below the status bar: with a status bar 63 px tall, the top margin
        // becomes 20 + 63 = 83 px. The null check lets every page without this view skip the step,
        // and the cast requires its parent to be a ConstraintLayout.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        if (statusBarHeight > 0 && null != teach33Img) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) teach33Img.getLayoutParams();
            params.topMargin=20 + statusBarHeight;
            teach33Img.setLayoutParams(params);
        }
    }

    /**
     * Sizes the language 2 images for the current page; each case must name only views that exist
     * in the matching _en layout, since scaleImageToScreenWidth dereferences the view.
     */
    private void applyStatusBar() {
        switch (pageNum) {
            case 0:
                scaleImageToScreenWidth(teach11EnImg, R.mipmap.teach_1_1_en);
                scaleImageToScreenWidth(teach12EnImg, R.mipmap.teach_1_2_en);
                break;
            case 1:
                // The drawable decides the height, so a view can be sized from another page's
                // image; here teach22EnImg takes the teach_1_2_en drawable.
                scaleImageToScreenWidth(teach21TopEnImg, R.mipmap.teach_2_1_top);
                scaleImageToScreenWidth(teach22EnImg, R.mipmap.teach_1_2_en);
                scaleImageToScreenWidth(teach21BottomEnImg, R.mipmap.teach_2_1_bottom_en);
                break;
            case 2:
                scaleImageToScreenWidth(teach31EnImg, R.mipmap.teach_3_1_en);
                scaleImageToScreenWidth(teach32EnImg, R.mipmap.teach_3_2_en);
                break;
            case 3:
                scaleImageToScreenWidth(teach41EnImg, R.mipmap.teach_4_1_en);
                break;
            case 4:
                scaleImageToScreenWidth(teach51EnImg, R.mipmap.teach_5_1_en);
                scaleImageToScreenWidth(teach52EnImg, R.mipmap.teach_5_2_en);
                break;
            case 5:
                scaleImageToScreenWidth(teach61EnImg, R.mipmap.teach_6_1_en);
                scaleImageToScreenWidth(teach63EnImg, R.mipmap.teach_6_3_en);
                break;
            case 6:
                scaleImageToScreenWidth(teach71EnImg, R.mipmap.teach_7_1_en);
                scaleImageToScreenWidth(teach73EnImg, R.mipmap.teach_7_3_en);
                break;
            case 7:
                // Pages 7 and 8 size their views from the same two drawables, so both pages get
                // the same heights.
                scaleImageToScreenWidth(teach81EnImg, R.mipmap.teach_8_1);
                scaleImageToScreenWidth(teach82EnImg, R.mipmap.teach_8_4_en);
                break;
            case 8:
                scaleImageToScreenWidth(teach91EnImg, R.mipmap.teach_8_1);
                scaleImageToScreenWidth(teach92EnImg, R.mipmap.teach_8_4_en);
                break;
            case 9:
                scaleImageToScreenWidth(teach101EnImg, R.mipmap.teach_10_1_en);
                scaleImageToScreenWidth(teach1014EnImg, R.mipmap.teach_10_4_en);
                break;
        }
    }

    /**
     * Language 1 counterpart of applyStatusBar, with the same page numbering and the same rule
     * that each case uses only views in its own layout.
     */
    private void onNotLogin() {
        switch (pageNum) {
            case 0:
                scaleImageToScreenWidth(teach11Img, R.mipmap.teach_1_1);
                scaleImageToScreenWidth(teach12Img, R.mipmap.teach_1_2);
                break;
            case 1:
                scaleImageToScreenWidth(teach21TopImg, R.mipmap.teach_2_1_top);
                scaleImageToScreenWidth(teach22Img, R.mipmap.teach_1_2);
                scaleImageToScreenWidth(teach21BottomImg, R.mipmap.teach_2_1_bottom);
                break;
            case 2:
                scaleImageToScreenWidth(teach31Img, R.mipmap.teach_3_1);
                scaleImageToScreenWidth(teach32Img, R.mipmap.teach_3_2);
                scaleImageToScreenWidth(teach38Img, R.mipmap.teach___8);
                break;
            case 3:
                scaleImageToScreenWidth(teach41Img, R.mipmap.teach_4_1);
                break;
            case 4:
                scaleImageToScreenWidth(teach51Img, R.mipmap.teach_5_1);
                scaleImageToScreenWidth(teach52Img, R.mipmap.teach_5_2);
                break;
            case 5:
                scaleImageToScreenWidth(teach61Img, R.mipmap.teach_6_1);
                scaleImageToScreenWidth(teach63Img, R.mipmap.teach_6_3);
                break;
            case 6:
                scaleImageToScreenWidth(teach71Img, R.mipmap.teach_7_1);
                scaleImageToScreenWidth(teach73Img, R.mipmap.teach_7_3);
                scaleImageToScreenWidth(teach74Img, R.mipmap.teach_7_4);
                break;
            case 7:
                scaleImageToScreenWidth(teach81Img, R.mipmap.teach_8_1);
                scaleImageToScreenWidth(teach82Img, R.mipmap.teach_8_4);
                break;
            case 8:
                scaleImageToScreenWidth(teach91Img, R.mipmap.teach_8_1);
                scaleImageToScreenWidth(teach92Img, R.mipmap.teach_8_4);
                break;
            case 9:
                scaleImageToScreenWidth(teach101Img, R.mipmap.teach_10_1);
                break;
        }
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

    /**
     * Sets the view's height so the drawable, stretched to the full display width, keeps its
     * aspect ratio; the width in the layout params is left unchanged.
     */
    private void scaleImageToScreenWidth(ImageView imageView, int imgId) {
        // decodeStream is called without options, so no density scaling is applied and bmpW and
        // bmpH are the decoded file's own pixel size.
        InputStream is = getResources().openRawResource(imgId);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        // Uses the display width, not the view's width, so the height matches the image only when
        // the view spans the whole screen.
        int maxW = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Multiplies before dividing to keep integer precision: a 750x1334 image on a 1080 px wide
        // display gives 1334 * 1080 / 750 = 1920 (1920.96 truncated).
        int maxH = bmpH * maxW / bmpW;
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.height = maxH;
        imageView.setLayoutParams(para);
    }

    @Optional
    @OnClick({R.id.next_img, R.id.finish_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.finish_img:
                // Closes the host activity outright, leaving the rest of the tutorial.
                getActivity().finish();
                break;
            // The cast below requires the fragment to be hosted by NewPeopleTutorialsActivity; any
            // other host throws ClassCastException here.
            case R.id.next_img:
                ((NewPeopleTutorialsActivity) getActivity()).initSensors();
                break;
        }
    }
}
