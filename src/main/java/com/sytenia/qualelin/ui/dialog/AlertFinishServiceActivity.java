/*
 * After the window's first layout, hands the text from the MESSAGE extra to the inherited
 * showMessageThenHome. createIntent builds the matching launch intent with that extra.
 */
package com.sytenia.qualelin.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sytenia.qualelin.BaseActivity;

public class AlertFinishServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message is read once here and captured by the listener. It is null if the activity
        // was launched without the extra.
        final String message = getIntent().getStringExtra("galaxy.intent.extra.MESSAGE");
        View rootView = getWindow().getDecorView().getRootView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself before showing, so the message is shown once and
                // not on every later layout.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showMessageThenHome(message);
            }
        });
    }

    public static Intent createIntent(Context context, String message) {
        Intent intent = new Intent(context, AlertFinishServiceActivity.class);
        intent.putExtra("galaxy.intent.extra.MESSAGE", message);
        return intent;
    }
}
