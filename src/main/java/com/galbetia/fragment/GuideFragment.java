/*
 * newInstance stores page and type in the arguments Bundle, and onCreate reads them back, so the
 * values survive when the fragment is recreated. initArguments then picks the Chinese or English
 * image array and shows entry page - 1 in guideImg. The page needs no presenter, so
 * createPresenter returns null and the remaining init hooks are empty.
 */
package com.galbetia.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.galbetia.R;
import com.galbetia.mvp.BaseFragment;
import com.galbetia.mvp.BasePresenter;

/**
 * One page of the first-run guide: the page (1..4) and language (1 中文, 2 英文) passed to
 * newInstance choose the image.
 */
public class GuideFragment extends BaseFragment {
    private static final String PAGE_KEY = "page";
    private static final String TYPE_KEY = "type";

    /**
     * Both arrays hold four images in page order, so page must be 1 to 4; page 0 or 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] IMAGES_ZH = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap.guide_4};
    private static final int[] IMAGES_EN = {R.mipmap.guide_1_en, R.mipmap.guide_2_en, R.mipmap.guide_3_en, R.mipmap.guide_4_en};

    @BindView(R.id.guide_img)
    ImageView guideImg;

    private int page;
    private int type;

    public static GuideFragment newInstance(int page, int type) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_KEY, page);
        args.putInt(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, page and type stay 0, and page 0 would index -1 in initArguments.
        if (getArguments() != null) {
            page = getArguments().getInt(PAGE_KEY);
            type = getArguments().getInt(TYPE_KEY);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Any type other than 2, including 0 when no arguments were set, falls back to the Chinese
        // images.
        int[] images = type == 2 ? IMAGES_EN : IMAGES_ZH;
        // page is 1-based: page 3 reads index 2.
        guideImg.setImageResource(images[page - 1]);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }
}
