/*
 * Builds four short slide-and-fade animations for a view. Two slide it away from its rest position
 * while fading it out, and two slide it back from an offset while fading it in. All four use one
 * offset distance read from a dimension resource, a 233 ms duration and the same ease curve, so
 * each exit pairs with the matching return. Each call returns a new animator that has not been
 * started, and the caller starts it.
 */
package com.sytenia.qualelin.ui.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import com.sytenia.qualelin.R;

public class ObjectAnimatortList {
	private static final String TAG = "ObjectAnimatortList";

	private static final int DURATION_HORIZONTAL_MOVING = 233;
	private static final float ALPHA_THAT_INVISIBLE = 0.0F;
	private static final float ALPHA_THAT_VISIBLE = 1.0F;

	public static ObjectAnimator goLeftAndfadeOut(Context context, View targetView) {
		// getDimension returns the resource in pixels for the current screen density, so the slide
		// distance scales per device.
		float xValue = context.getResources().getDimension(R.dimen.switch_language_horizontal_moving);
		// The view ends at -xValue with alpha 0, and the animator leaves those values set, so it
		// stays shifted and invisible until something resets it.
		ObjectAnimator xAnimatorLeft = ObjectAnimator.ofPropertyValuesHolder(
				targetView,
				PropertyValuesHolder.ofFloat("translationX", 0, -xValue),
				PropertyValuesHolder.ofFloat("alpha", ALPHA_THAT_VISIBLE, ALPHA_THAT_INVISIBLE));
		xAnimatorLeft.setDuration(DURATION_HORIZONTAL_MOVING);
		xAnimatorLeft.setInterpolator(new SineInOut90());
		return xAnimatorLeft;
	}

	public static ObjectAnimator goRightAndfadeOut(Context context, View targetView) {
		float xValue = context.getResources().getDimension(R.dimen.switch_language_horizontal_moving);
		ObjectAnimator xAnimatorRight = ObjectAnimator.ofPropertyValuesHolder(
				targetView,
				PropertyValuesHolder.ofFloat("translationX", 0, xValue),
				PropertyValuesHolder.ofFloat("alpha", ALPHA_THAT_VISIBLE, ALPHA_THAT_INVISIBLE));
		xAnimatorRight.setDuration(DURATION_HORIZONTAL_MOVING);
		xAnimatorRight.setInterpolator(new SineInOut90());
		return xAnimatorRight;
	}

	public static ObjectAnimator retrunFromLeftAndfadeIn(Context context, View targetView) {
		// The negation makes the start point the left offset where goLeftAndfadeOut leaves the
		// view, so the two play as a round trip.
		float xValue = -context.getResources().getDimension(R.dimen.switch_language_horizontal_moving);
		ObjectAnimator xAnimatorLeft = ObjectAnimator.ofPropertyValuesHolder(
				targetView,
				PropertyValuesHolder.ofFloat("translationX", xValue, 0),
				PropertyValuesHolder.ofFloat("alpha", ALPHA_THAT_INVISIBLE, ALPHA_THAT_VISIBLE));
		xAnimatorLeft.setDuration(DURATION_HORIZONTAL_MOVING);
		xAnimatorLeft.setInterpolator(new SineInOut90());
		return xAnimatorLeft;
	}

	public static ObjectAnimator retrunFromRightAndfadeIn(Context context, View targetView) {
		float xValue = context.getResources().getDimension(R.dimen.switch_language_horizontal_moving);
		ObjectAnimator xAnimatorRight = ObjectAnimator.ofPropertyValuesHolder(
				targetView,
				PropertyValuesHolder.ofFloat("translationX", xValue, 0),
				PropertyValuesHolder.ofFloat("alpha", ALPHA_THAT_INVISIBLE, ALPHA_THAT_VISIBLE));
		xAnimatorRight.setDuration(DURATION_HORIZONTAL_MOVING);
		xAnimatorRight.setInterpolator(new SineInOut90());
		return xAnimatorRight;
	}

}
