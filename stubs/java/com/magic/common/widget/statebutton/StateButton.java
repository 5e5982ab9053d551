// Stand-in for the maker's com.magic.common library (not served): a Button with its own background and
// text colours for the normal, pressed and disabled states (set in code or by the app:* attributes of
// declare-styleable StateButton in stubs/res/values/magic_values.xml).
package com.magic.common.widget.statebutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.magic.common.R;

public class StateButton extends Button {

    private int normalBackgroundColor;
    private int pressedBackgroundColor;
    private int unableBackgroundColor;
    private int normalTextColor;
    private int pressedTextColor;
    private int unableTextColor;
    private float radius;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateButton);
        normalBackgroundColor = a.getColor(R.styleable.StateButton_normalBackgroundColor, 0xFF5D81FC);
        pressedBackgroundColor = a.getColor(R.styleable.StateButton_pressedBackgroundColor, 0xFF4A6BE0);
        unableBackgroundColor = a.getColor(R.styleable.StateButton_unableBackgroundColor, 0xFFC8CCD8);
        normalTextColor = a.getColor(R.styleable.StateButton_normalTextColor, 0xFFFFFFFF);
        pressedTextColor = a.getColor(R.styleable.StateButton_pressedTextColor, 0xFFFFFFFF);
        unableTextColor = a.getColor(R.styleable.StateButton_unableTextColor, 0xFFF5F5F5);
        radius = a.getDimension(R.styleable.StateButton_stateRadius, 4 * getResources().getDisplayMetrics().density);
        a.recycle();
        updateBackground();
        updateTextColor();
    }

    public void setNormalBackgroundColor(int color) {
        normalBackgroundColor = color;
        updateBackground();
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
        updateBackground();
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        updateTextColor();
    }

    public void setPressedTextColor(int color) {
        pressedTextColor = color;
        updateTextColor();
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(unableBackgroundColor));
        background.addState(new int[]{android.R.attr.state_pressed}, shape(pressedBackgroundColor));
        background.addState(new int[]{}, shape(normalBackgroundColor));
        setBackground(background);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    private void updateTextColor() {
        setTextColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{unableTextColor, pressedTextColor, normalTextColor}));
    }
}
