/*
 * Activity that exists only to show one non-cancelable alert carrying a message from its launch
 * intent, and to record an analytics event. getIntent stores the message under an extra that
 * onCreate reads back. The dialog is built after the window's first global layout, and its OK
 * button uses the finishClickListener inherited from ServiceActivity.
 */
package com.qualelin.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualelin.common.R;
import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.firebase.MyFirebaseAnalytics;
import com.qualelin.common.log.Log;

public class AlertDialogActivity extends ServiceActivity {
    public static Intent getIntent(Context context, String message) {
        Intent intent = new Intent(context, AlertDialogActivity.class);
        intent.putExtra("galaxy.intent.extra.MESSAGE", message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "#### onCreate() ####");

        super.onCreate(savedInstanceState);

        final String message = getIntent().getStringExtra("galaxy.intent.extra.MESSAGE");

        // Show dialog.
        final View rootView = getWindow().getDecorView().getRootView();
        // Defers building the dialog until the decor view has been laid out once, rather than
        // showing it directly from onCreate.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Unregisters first so later layout passes do not stack more dialogs.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The dialog is not cancelable, so back and outside taps cannot dismiss it; the OK
                // button is the only way out.
                new AlertDialog.Builder(AlertDialogActivity.this, R.style.AlertDialog)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, finishClickListener)
                        .setCancelable(false)
                        .create()
                        .show();
            }
        });

        // Recorded as soon as the activity is created, before the dialog appears, because the
        // dialog only shows in a later layout callback.
        MyFirebaseAnalytics.CAPTURE_FORBIDDEN_APP(getApplicationContext());
    }
}
