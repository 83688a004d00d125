/*
 * Rate prompt shown once the window has been laid out, as a cancelable dialog. The rate button
 * tries to open the store page, marks the app as rated through RI and finishes. Any other way of
 * closing the dialog also finishes the activity. Its extras hooks send PARAGRAPH as the text
 * detect mode when the screen comes forward, and RI's stored mode when it pauses.
 */
package com.qualelin.common.ui.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualelin.common.R;
import com.qualelin.common.data.RI;
import com.qualelin.common.log.Log;
import com.qualelin.common.ocr.TextDetectMode;

public class SettingsAppRateActivity extends SettingsActivity {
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
        Log.i(logTag, "#### onCreate() ####");
        super.onCreate(savedInstanceState);

        View rootView = getWindow().getDecorView().getRootView();
        // Waiting for the first global layout pass means the dialog is built only after the decor
        // view has been laid out, not while onCreate is still running.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // and the dialog is shown only once.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                new AlertDialog.Builder(SettingsAppRateActivity.this, R.style.AlertDialog)
                        .setTitle(R.string.app_rater_dialog_title)
                        .setMessage(getString(R.string.app_rater_dialog_text))
                        .setPositiveButton(getResources().getString(R.string.app_rater_rate),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // If no app handles the market: link, the exception is
                                        // only logged, and the app is still marked as rated below.
                                        try {
                                            SettingsAppRateActivity.this.startActivity(
                                                    new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=com.sytenia.qualelin")));
                                        } catch (ActivityNotFoundException e) {
                                            Log.i(logTag, "No activity can open the store page");
                                        }
                                        // The app is marked as rated only on the positive button,
                                        // right after the store page launch is attempted.
                                        RI.setAppRated(getApplicationContext());

                                        finish();
                                    }
                                })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .setCancelable(true).create().show();
            }
        });
    }
}
