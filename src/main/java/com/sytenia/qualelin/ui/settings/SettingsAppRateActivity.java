/*
 * Asks the user to rate the app in a dialog shown after the first window layout. The rate button
 * opens the store listing if some app can handle it, marks the app as rated and finishes. Any
 * other dismissal just finishes. The activity finishes on pause and dismisses a still-showing
 * dialog in onDestroy. It also gives BaseSettingsActivity the saved text-detect mode for source
 * intents and PARAGRAPH_H for detected intents.
 */
package com.sytenia.qualelin.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import app.layout.SegmentType;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.config.AppPreferences;

public class SettingsAppRateActivity extends BaseSettingsActivity {
    /**
     * This field stays null until the first layout callback builds the dialog, and onDestroy
     * guards on that.
     */
    private AlertDialog alertDialog;

    @Override
    protected Intent customizeSourceIntent(Intent sourceIntent) {
        // The passed intent is changed in place and returned, carrying the user's saved
        // text-detect mode.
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

        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                alertDialog = new AlertDialog.Builder(SettingsAppRateActivity.this, R.style.AlertDialog)
                        .setTitle(R.string.app_rater_dialog_title)
                        .setMessage(getString(R.string.app_rater_dialog_text))
                        .setPositiveButton(getResources().getString(R.string.app_rater_rate), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing here also triggers the dismiss listener's finish.
                                dialog.dismiss();
                                // The market: URI targets a store app. resolveActivity returns
                                // null when nothing can handle the intent, and starting such an
                                // intent would throw ActivityNotFoundException, so it is skipped.
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sytenia.qualelin"));
                                if (viewIntent.resolveActivity(getPackageManager()) != null)
                                    startActivity(viewIntent);
                                // The app is recorded as rated whether or not a store app was
                                // found.
                                AppPreferences.setAppRated(getApplicationContext());
                                finish();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        })
                        .setCancelable(true)
                        .create();
                alertDialog.show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means that leaving for the store, or any other interruption, ends
        // this activity instead of returning to an old dialog.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
