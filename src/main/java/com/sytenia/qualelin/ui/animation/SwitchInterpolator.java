/*
 * Cubic Bézier easing with control points (0.33, 0) and (0.10, 1).
 */
package com.sytenia.qualelin.ui.animation;

import android.view.animation.PathInterpolator;

public class SwitchInterpolator extends PathInterpolator {

    public SwitchInterpolator() {
        super(0.33f, 0.0f, 0.10f, 1.0f);
    }

}
