/*
 * Base class for the settings screens. It reports through LocalBroadcastManager when one of them
 * comes to the front and when it pauses. After each resume it broadcasts the English code for RI's
 * translation engine with INDICATE_ITEM false, plus the subclass's default extras. On each pause
 * it broadcasts RI's stored source language with INDICATE_ITEM true, plus the subclass's current
 * extras.
 */
package com.qualelin.common.ui.settings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.data.RI;
import com.qualelin.common.translation.LanguageManager;
import com.qualelin.common.translation.lang.LanguageId;

public class SettingsActivity extends ServiceActivity {

    /**
     * Shared by every subclass. It goes up in onResume and down in onPause, so it is above zero
     * only while some settings screen is resumed.
     */
    private static int instanceCount;

    public static boolean isRunning() {
        return instanceCount > 0;
    }

    /**
     * Hook for the after-resume broadcast. The base returns the intent unchanged, and subclasses
     * add their own extras.
     */
    protected Intent applyDefaultExtras(Intent intent) {
        return intent;
    }

    /**
     * Hook for the pause broadcast, paired with applyDefaultExtras.
     */
    protected Intent applyCurrentExtras(Intent intent) {
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        --instanceCount;
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intent.putExtra("galaxy.intent.extra.LANG_CODE", RI.getSourceLanguage(getApplicationContext()).code);
        intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", true);

        intent = applyCurrentExtras(intent);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        super.onPause();
    }

    @Override
    protected void onPostResume() {
        // onPostResume runs after onResume, so the counter is already raised when this broadcast
        // goes out.
        super.onPostResume();

        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageManager.getLanguageCode(RI.getTransEngine(getApplicationContext()), LanguageId.ENGLISH));
        intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", false);

        intent = applyDefaultExtras(intent);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ++instanceCount;
    }

    /**
     * The up button is handled exactly like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
