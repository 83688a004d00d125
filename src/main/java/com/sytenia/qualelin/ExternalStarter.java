/*
 * Receives a process-text intent, the kind sent when a user picks this app for selected text, and
 * forwards the selected text to AVDService as a foreground service. It sets the menu-visible,
 * menu-anchor and pointer-visible flags to true. The activity shows no UI and finishes inside
 * onCreate.
 */
package com.sytenia.qualelin;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class ExternalStarter extends BaseActivity {
    static
    {
        Thread.currentThread();
    }

    private void handleProcessText(Intent intent)
    {
        String action = intent.getAction();
        // Any other action starts nothing, but the activity still finishes.
        if (Intent.ACTION_PROCESS_TEXT.equals(action)) {
            Intent service = new Intent(getApplicationContext(), AVDService.class);

            service.putExtra( AVDIntent.EXTRA_BOOLEAN_MENU_VISIBLE, true);
            service.putExtra(AVDIntent.EXTRA_BOOLEAN_MENU_ANCHOR, true);
            service.putExtra(AVDIntent.EXTRA_BOOLEAN_POINTER_VISIBLE, true);

            // Copied as a CharSequence, so the service must read it with getCharSequenceExtra; if
            // the extra is absent, null is passed along.
            service.putExtra(Intent.EXTRA_PROCESS_TEXT, intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT));
            ContextCompat.startForegroundService(getApplicationContext(), service);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleProcessText(getIntent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkServiceAvailable();
    }
}
