/*
 * Receives text handed over by other apps through the system process-text action, passes it to
 * TranslateService as a foreground service, and then closes without showing anything. onCreate
 * sends the launching intent to handleIntent only on API 23 and later, the level at which
 * ACTION_PROCESS_TEXT and its extras exist. finish() is called whatever the API level or action.
 */
package com.qualelin.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;

public class ExternalStarter extends ServiceActivity {

    private static LogTag TAG = new LogTag(ExternalStarter.class.getName(), ExternalStarter.class.getSimpleName(), Thread.currentThread());

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void handleIntent(final Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, "intent.getAction() : " + action);
        Log.d(TAG, "intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT) : " + intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT));
        Log.d(TAG, "intent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false) : " + intent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false));
        // Any other action is only logged and nothing is started.
        if (Intent.ACTION_PROCESS_TEXT.equals(action))// handle with translate service
        {
            final Intent fgsIntent = new Intent(getApplicationContext(), TranslateService.class);
            fgsIntent.putExtra("galaxy.intent.extra.MENU_VISIBLE", true);
            fgsIntent.putExtra("galaxy.intent.extra.MENU_ANCHOR", true);
            fgsIntent.putExtra("galaxy.intent.extra.POINTER_VISIBLE", true);
            // The selected text is copied unchanged; the read-only flag is logged above but not
            // passed on.
            fgsIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT));
            // ContextCompat calls startForegroundService on API 26 and later and plain
            // startService before that.
            ContextCompat.startForegroundService(getApplicationContext(), fgsIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "#### onCreate() " + getClass().getSimpleName() + " ####");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handleIntent(getIntent());
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checks run in order, and a false result from any one skips those after it.
        if (checkValidInstaller() == false) {
            return;
        }

        if (checkSdkVersion() == false) {
            return;
        }

        if (checkServiceAvailable() == false) {
            return;
        }
    }
}
