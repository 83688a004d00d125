/*
 * Screen that sets no layout of its own and hands its MESSAGE extra to
 * showFinishDialogWithoutTitle after the first layout pass. Its extras hooks send PARAGRAPH as the
 * text detect mode when it comes forward, and RI's stored mode when it pauses.
 */
package com.qualelin.common.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualelin.common.data.RI;
import com.qualelin.common.ocr.TextDetectMode;

public class SettingsDialogActivity extends SettingsActivity {

    /**
     * Launch intent carrying the message. If message is null, getStringExtra in onCreate returns
     * null as well.
     */
    public static Intent getIntent(Context context, String message) {
        Intent intent = new Intent(context, SettingsDialogActivity.class);
        intent.putExtra("galaxy.intent.extra.MESSAGE", message);
        return intent;
    }

    @Override
    protected Intent applyDefaultExtras(Intent intent) {
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", TextDetectMode.PARAGRAPH);
        return intent;
    }

    @Override
    protected Intent applyCurrentExtras(Intent intent) {
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", RI.getTextDetectMode(getApplicationContext()));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read into a final local so the anonymous listener below can capture it.
        final String message = getIntent().getStringExtra("galaxy.intent.extra.MESSAGE");

        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the call, so the message is passed on only for
                // the first layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showFinishDialogWithoutTitle(message);
            }
        });
    }
}
