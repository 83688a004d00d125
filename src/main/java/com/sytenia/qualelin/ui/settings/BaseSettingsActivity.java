/*
 * Counts, in a static counter, how many settings screens are between resume and pause. On each
 * visibility change it sends a local broadcast with the SETTINGS_SET_SOURCE_LANG action. After
 * resuming it sends the English language code with INDICATE_ITEM false. On pausing it sends the
 * saved source language code with INDICATE_ITEM true. Subclasses can change either intent through
 * the two customize hooks before it is sent.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorraria.language.LanguageRegistry;
import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.config.AppPreferences;

public class BaseSettingsActivity extends BaseActivity {
    /**
     * Shared by every subclass instance; raised in onResume and lowered in onPause, so two
     * overlapping settings screens during a transition briefly count as 2.
     */
    private static int visibleCount = 0;

    public static boolean isAnySettingsVisible() {
        return visibleCount > 0;
    }

    /**
     * Hook for subclasses; the default returns the intent unchanged, and whatever is returned is
     * the intent that gets broadcast.
     */
    protected Intent customizeSourceIntent(Intent intent) {
        return intent;
    }

    /**
     * Same contract as customizeSourceIntent, but applied to the intent sent after resuming.
     */
    protected Intent customizeDetectedIntent(Intent intent) {
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        --visibleCount;

        broadcastSourceLang();

        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        broadcastDetectedLang();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ++visibleCount;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    
    protected void broadcastSourceLang() {
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intent.putExtra(
                "galaxy.intent.extra.LANG_CODE",
                AppPreferences.getSourceLanguage(getApplicationContext()).code
        );

        intent.putExtra(
                "galaxy.intent.extra.INDICATE_ITEM",
                true
        );

        intent = customizeSourceIntent(intent);

        LocalBroadcastManager.
                getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    protected void broadcastDetectedLang() {
        // Uses the same action as broadcastSourceLang; receivers can tell the two apart only by
        // the INDICATE_ITEM flag and the language code.
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intent.putExtra(
                "galaxy.intent.extra.LANG_CODE",
                LanguageRegistry.getEnglish(getApplicationContext()).code
        );

        intent.putExtra(
                "galaxy.intent.extra.INDICATE_ITEM",
                false
        );

        intent = customizeDetectedIntent(intent);

        LocalBroadcastManager.
                getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
