/*
 * Builds slide-and-fade animators for a single view. Two move the view sideways from its rest
 * position while fading it out. The other two bring it back from the side to rest while fading it
 * in. All four use the same horizontal distance from the switch_language_horizontal_moving
 * dimension, the same 233 ms duration and a fresh SineInOut90 easing, so each exit is the exact
 * mirror of its matching entry. The animators are returned unstarted, and the caller must start
 * them.
 */
package com.qualelin.common.ui.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import com.qualelin.common.R;

public class ObjectAnimatortList {
    private static final String TAG = "ObjectAnimatortList";

    private static final float ALPHA_THAT_INVISIBLE = 0.0f;
    private static final float ALPHA_THAT_VISIBLE = 1.0f;

    /**
     * Duration in milliseconds, shared by all four animators so paired exit and entry animations
     * take equal time.
     */
    private static final int DURATION_HORIZONTAL_MOVING = 233;

    public static ObjectAnimator goLeftAndfadeOut(Context context, View view) {

        // translationX runs from 0 to the negated dimension in pixels. For example, if the
        // dimension resolves to 48px, the view slides from 0 to -48 while alpha drops from 1 to 0
        // over the same 233 ms.
        ObjectAnimator anim_move_and_fade_out = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", 0f,
                        -(context.getResources().getDimension(R.dimen.switch_language_horizontal_moving))),
                PropertyValuesHolder.ofFloat("alpha", ALPHA_THAT_VISIBLE, ALPHA_THAT_INVISIBLE));

        anim_move_and_fade_out.setDuration(DURATION_HORIZONTAL_MOVING);
        anim_move_and_fade_out.setInterpolator(new SineInOut90());

        return anim_move_and_fade_out;
    }

    public static ObjectAnimator goRightAndfadeOut(Context context, View view) {

        ObjectAnimator anim_move_and_fade_out = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", 0f, context.getResources().getDimension(R.dimen.switch_language_horizontal_moving)),
                PropertyValuesHolder.ofFloat("alpha", ALPHA_THAT_VISIBLE, ALPHA_THAT_INVISIBLE));

        anim_move_and_fade_out.setDuration(DURATION_HORIZONTAL_MOVING);
        anim_move_and_fade_out.setInterpolator(new SineInOut90());

        return anim_move_and_fade_out;
    }

    public static ObjectAnimator retrunFromLeftAndfadeIn(Context context, View view) {

        ObjectAnimator anim_move_and_fade_out = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", -(context.getResources().getDimension(R.dimen.switch_language_horizontal_moving)), 0f),
                PropertyValuesHolder.ofFloat("alpha", ALPHA_THAT_INVISIBLE, ALPHA_THAT_VISIBLE));

        anim_move_and_fade_out.setDuration(DURATION_HORIZONTAL_MOVING);
        anim_move_and_fade_out.setInterpolator(new SineInOut90());

        return anim_move_and_fade_out;
    }

    public static ObjectAnimator retrunFromRightAndfadeIn(Context context, View view) {

        ObjectAnimator anim_move_and_fade_out = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", context.getResources().getDimension(R.dimen.switch_language_horizontal_moving), 0f),
                PropertyValuesHolder.ofFloat("alpha", ALPHA_THAT_INVISIBLE, ALPHA_THAT_VISIBLE));

        anim_move_and_fade_out.setDuration(DURATION_HORIZONTAL_MOVING);
        anim_move_and_fade_out.setInterpolator(new SineInOut90());

        return anim_move_and_fade_out;
    }
}
