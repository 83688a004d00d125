/*
 * Settings screen that switches the source language to a fixed default each time it resumes and
 * restores the saved source language each time it pauses. Both switches are sent as local
 * broadcasts with the same action. A static counter tracks how many instances are resumed.
 * Subclasses can add to either broadcast through the two hook methods.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorraria.language.LanguageManager;
import com.sytenia.qualelin.ServiceActivity;
import com.sytenia.qualelin.data.Pref;

public class SettingsActivity extends ServiceActivity {

    /**
     * Shared by all instances: raised in onResume and lowered in onPause, so it counts instances
     * between those two calls.
     */
    private static int visible_count = 0;

    public static boolean isVisibleRunning() {
        return visible_count > 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends toolbar up navigation through the back handling; returning true marks it handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        --visible_count;

        releaseDefaultLanguage();
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        setDefaultLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ++visible_count;
    }

    /**
     * 원래의 언어(Pref에 저장된 source 언어)로 설정
     */
    protected void releaseDefaultLanguage() {
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intent.putExtra("galaxy.intent.extra.LANG_CODE", Pref.getSourceLanguage(getApplicationContext()).code);
        // True here and false in setDefaultLanguage, so receivers can tell restoring from
        // entering.
        intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", true);
        intent = getAdditionalEndIntent(intent);

        LocalBroadcastManager
                .getInstance(getApplicationContext())
                .sendBroadcast(intent);
    }

    /**
     * Settings에 들어왔을 때, default 언어로 변경 (고정값)
     */
    protected void setDefaultLanguage() {
        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageManager.getDefaultLanguage(getApplicationContext()).code);
        intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", false);
        intent = getAdditionalStartIntent(intent);

        LocalBroadcastManager
                .getInstance(getApplicationContext())
                .sendBroadcast(intent);
    }

    /**
     * Returns the intent unchanged; an override can add extras before it is broadcast.
     */
    protected Intent getAdditionalStartIntent(Intent intent) {
        return intent;
    }

    protected Intent getAdditionalEndIntent(Intent intent) {
        return intent;
    }
}
