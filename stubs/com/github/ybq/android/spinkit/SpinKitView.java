/*
 * Stand-in for the animated progress view of SpinKit (com.github.ybq:Android-SpinKit), which no
 * registry here serves: a plain View that the layouts place and the code shows or hides.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SpinKitView extends View {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
