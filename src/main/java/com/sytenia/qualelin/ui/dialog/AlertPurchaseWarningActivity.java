/*
 * Activity that waits for its window's first layout before showing a warning, and whose finish()
 * broadcasts the saved source language within the process before closing. Callers open it through
 * createIntent.
 */
package com.sytenia.qualelin.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.config.AppPreferences;

/**
 * Shown once a purchase is saved: tells how the bought language is used. Its yes button finishes
 * the activity, which sets the saved source language on the overlay service
 * (SETTINGS_SET_SOURCE_LANG with INDICATE_ITEM).
 */
public class AlertPurchaseWarningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = getWindow().getDecorView().getRootView();
        // The listener fires on every layout pass; removing it first makes the message appear only
        // once, after the decor view has been laid out.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showMessage(getString(R.string.alert_purchase_warning));
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        // The language is read from preferences when the dialog closes, not when it opened.
        intent.putExtra("galaxy.intent.extra.LANG_CODE", AppPreferences.getSourceLanguage(getApplicationContext()).code);
        intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", true);
        // LocalBroadcastManager delivers only to receivers registered with it in this process, and
        // the send comes before super.finish().
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        super.finish();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AlertPurchaseWarningActivity.class);
    }
}
