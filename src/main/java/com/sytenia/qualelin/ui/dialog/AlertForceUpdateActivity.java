/*
 * Shows a non-cancelable update-required alert over this activity once its window has been laid
 * out. The single button leaves through openStore and then closes the activity.
 */
package com.sytenia.qualelin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import app.log.AppLog;

import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;

/**
 * Takes no extras. The text is always the fixed alert_need_update string.
 */
public class AlertForceUpdateActivity extends BaseActivity {
    /**
     * Builds an explicit intent with no flags; the caller decides how to start it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AlertForceUpdateActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.info(logger, "#### onCreate() ####");

        super.onCreate(savedInstanceState);

        // Show dialog.
        final View rootView = getWindow().getDecorView().getRootView();
        // Defers building the dialog until the first global layout, so it is shown after the decor
        // view has been laid out rather than during onCreate.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every relayout, so removing the listener first keeps
                // later passes from stacking further dialogs.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The dialog is not cancelable, so the yes button is the only exit. That button
                // dismisses, opens the store listing, then finishes this activity.
                new AlertDialog.Builder(AlertForceUpdateActivity.this, R.style.AlertDialog)
                        .setMessage(R.string.alert_need_update)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openStore();
                                // Finishing removes this activity from the back stack, so
                                // returning from openStore does not land on it again.
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        });
    }
}
