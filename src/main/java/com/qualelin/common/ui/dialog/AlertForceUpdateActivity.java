package com.qualelin.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualelin.common.R;
import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.log.Log;

/**
 * Takes no extras. The text is always the fixed alert_need_update string.
 */
public class AlertForceUpdateActivity extends ServiceActivity {
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, AlertForceUpdateActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "#### onCreate() ####");

        super.onCreate(savedInstanceState);

        // Show dialog.
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The dialog is not cancelable, so the yes button is the only exit. That button
                // dismisses, opens the store listing, then finishes this activity.
                new AlertDialog.Builder(AlertForceUpdateActivity.this, R.style.AlertDialog)
                        .setMessage(R.string.alert_need_update)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openStoreListing();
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
