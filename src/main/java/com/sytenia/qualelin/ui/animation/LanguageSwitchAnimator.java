/*
 * Builds unstarted 233 ms animators that slide a view horizontally by the
 * switch_language_horizontal_moving dimension while fading it. "Out" animators go from the rest
 * position to the offset with alpha 1 to 0, and "in" animators go from the offset back to rest
 * with alpha 0 to 1. All four share SwitchInterpolator.
 */
package com.sytenia.qualelin.ui.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import com.sytenia.qualelin.R;

public class LanguageSwitchAnimator {

    public static ObjectAnimator slideOutLeft(Context context, View targetView) {
        // getDimension returns pixels, so the view ends one offset to the left of its rest
        // position.
        PropertyValuesHolder slideLeft = PropertyValuesHolder.ofFloat("translationX",
                0f, -context.getResources().getDimension(R.dimen.switch_language_horizontal_moving));
        PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, slideLeft, fadeOut);
        // Callers must start the returned animator themselves.
        animator.setDuration(233);
        animator.setInterpolator(new SwitchInterpolator());
        return animator;
    }


    public static ObjectAnimator slideOutRight(Context context, View targetView) {
        PropertyValuesHolder slideRight = PropertyValuesHolder.ofFloat("translationX",
                0f, context.getResources().getDimension(R.dimen.switch_language_horizontal_moving));
        PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, slideRight, fadeOut);
        animator.setDuration(233);
        animator.setInterpolator(new SwitchInterpolator());
        return animator;
    }


    /**
     * Begins at the negative offset, so the view enters from the left.
     */
    public static ObjectAnimator slideInLeft(Context context, View targetView) {
        PropertyValuesHolder slideRight = PropertyValuesHolder.ofFloat("translationX",
                -context.getResources().getDimension(R.dimen.switch_language_horizontal_moving), 0f);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, slideRight, fadeIn);
        animator.setDuration(233);
        animator.setInterpolator(new SwitchInterpolator());
        return animator;
    }


    /**
     * Begins at the positive offset, so the view enters from the right.
     */
    public static ObjectAnimator slideInRight(Context context, View targetView) {
        PropertyValuesHolder slideRight = PropertyValuesHolder.ofFloat("translationX",
                context.getResources().getDimension(R.dimen.switch_language_horizontal_moving), 0f);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, slideRight, fadeIn);
        animator.setDuration(233);
        animator.setInterpolator(new SwitchInterpolator());
        return animator;
    }

}
