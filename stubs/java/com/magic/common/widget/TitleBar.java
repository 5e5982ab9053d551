// Stand-in for the maker's com.magic.common library (not served): the screens' title bar (layout
// magic_title_bar): a back area (id title_left_con), a centred title, a right area (id title_rignt_con)
// with an image and a text.
package com.magic.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.magic.common.R;

public class TitleBar extends FrameLayout {

    private final View titleLeftCon;
    private final View titleRightCon;
    private final ImageView backImg;
    private final TextView titleCtv;
    private final ImageView rightImg;
    private final TextView rightCtv;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.magic_title_bar, this);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        titleLeftCon = findViewById(R.id.title_left_con);
        titleRightCon = findViewById(R.id.title_rignt_con);
        backImg = findViewById(R.id.magic_title_back_img);
        titleCtv = findViewById(R.id.magic_title_tv);
        rightImg = findViewById(R.id.magic_title_right_img);
        rightCtv = findViewById(R.id.magic_title_right_tv);
        backImg.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
    }

    public View getTitleLeftCon() {
        return titleLeftCon;
    }

    public View getTitleRightCon() {
        return titleRightCon;
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public TextView getTitleCtv() {
        return titleCtv;
    }

    public TextView getRightCtv() {
        return rightCtv;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public void setTitleText(String title) {
        titleCtv.setText(title);
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(View.VISIBLE);
    }

    /** Background colour of the bar, "#rrggbb". */
    public void setColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }
}
