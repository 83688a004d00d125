/*
 * After the window's first layout, shows the MESSAGE extra through the inherited showMessage.
 * createIntent builds the matching launch intent. The two customize overrides give
 * BaseSettingsActivity the saved text-detect mode for source intents and PARAGRAPH_H for detected
 * ones.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import app.layout.SegmentType;

import com.sytenia.qualelin.config.AppPreferences;

public class SettingsDialogActivity extends BaseSettingsActivity {

    @Override
    protected Intent customizeSourceIntent(Intent sourceIntent) {
        sourceIntent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", AppPreferences.getTextDetectMode(getApplicationContext()));
        return sourceIntent;
    }

    @Override
    protected Intent customizeDetectedIntent(Intent detectedIntent) {
        detectedIntent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.PARAGRAPH_H);
        return detectedIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the activity was launched without the extra, and it is passed on as
        // is.
        final String message = getIntent().getStringExtra("galaxy.intent.extra.MESSAGE");
        View rootView = getWindow().getDecorView().getRootView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself first, so the message appears once rather than
                // on every layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showMessage(message);
            }
        });
    }

    public static Intent createIntent(Context context, String message) {
        Intent intent = new Intent(context, SettingsDialogActivity.class);
        intent.putExtra("galaxy.intent.extra.MESSAGE", message);
        return intent;
    }
}
