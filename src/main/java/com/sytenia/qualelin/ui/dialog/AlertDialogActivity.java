/*
 * Shows a non-cancelable alert with the text from the MESSAGE extra once the activity window has
 * been laid out. createIntent writes that extra and onCreate reads it back, so both must use the
 * same key. Each onCreate also records an analytics event through AnalyticsLogger.
 */
package com.sytenia.qualelin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.firebase.AnalyticsLogger;

public class AlertDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String message = getIntent().getStringExtra("galaxy.intent.extra.MESSAGE");

        View rootView = getWindow().getDecorView().getRootView();
        // The dialog is built on the first global layout pass. The listener removes itself first,
        // so later layout passes cannot open a second dialog.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // With cancelable set to false, back presses and outside taps do not close the
                // dialog, so the OK button and its finishOnClick handler are the way out.
                AlertDialog alertDialog = new AlertDialog.Builder(AlertDialogActivity.this, R.style.AlertDialog)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, finishOnClick)
                        .setCancelable(false)
                        .create();

                alertDialog.show();
            }
        });

        // This runs during onCreate, before the dialog appears, because the layout listener fires
        // later.
        AnalyticsLogger.logCaptureForbidden(getApplicationContext());
    }

    public static Intent createIntent(Context context, String message) {
        Intent intent = new Intent(context, AlertDialogActivity.class);
        intent.putExtra("galaxy.intent.extra.MESSAGE", message);
        return intent;
    }
}
