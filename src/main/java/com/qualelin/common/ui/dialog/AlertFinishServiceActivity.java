/*
 * Activity that shows a termination dialog with a message taken from its launch intent. It uses
 * the same deferred pattern as the other alert activities: wait for the first global layout,
 * unregister the listener, then hand the message to showTerminateDialog inherited from
 * ServiceActivity.
 */
package com.qualelin.common.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.log.Log;

public class AlertFinishServiceActivity extends ServiceActivity {
    public static Intent getIntent(Context context, String message) {
        Intent intent = new Intent(context, AlertFinishServiceActivity.class);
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
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed before showing so that repeated layout passes trigger the dialog only
                // once.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The message is null if the intent was built without the MESSAGE extra.
                showTerminateDialog(message);
            }
        });
    }
}
