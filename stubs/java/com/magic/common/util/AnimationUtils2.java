// Stand-in for the maker's com.magic.common library (not served): runs one float property animation.
package com.magic.common.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimationUtils2 {

    /** Animates view.property from -> to over duration ms; repeat plays it back and forth forever. */
    public static ObjectAnimator startPropertyAnimation(View view, String property, float from, float to,
                                                       long duration, boolean repeat) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(duration);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.start();
        return animator;
    }
}
