// Stand-in for the maker's com.magic.common library (not served): an ImageView that dims while pressed.
package com.magic.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClickImageView extends ImageView {

    public ClickImageView(Context context) {
        super(context);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.6f : 1f);
    }
}
