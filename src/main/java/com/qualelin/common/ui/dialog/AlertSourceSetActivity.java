/*
 * Activity that suggests making a detected language the translation source. onCreate resolves the
 * LANG_CODE extra to a LanguageId through the engine from RI; an unknown code finishes immediately
 * with no dialog. Otherwise it builds the English name and the Language object up front, then
 * shows a cancelable dialog once the window has been laid out. Accepting stores the language as
 * the source and adds it to the source history. Every dismissal, accepted or not, sends a local
 * SETTINGS_SET_SOURCE_LANG broadcast with the original code and finishes the activity.
 */
package com.qualelin.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualelin.common.R;
import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.data.RI;
import com.qualelin.common.log.Log;
import com.qualelin.common.translation.LanguageManager;
import com.qualelin.common.translation.TranslationEngine;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.translation.lang.LanguageId;
import com.qualelin.common.util.Util;

public class AlertSourceSetActivity extends ServiceActivity {
    public static Intent getIntent(Context context, String languageCode) {
        Intent intent = new Intent(context, AlertSourceSetActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", languageCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "#### onCreate() ####");

        super.onCreate(savedInstanceState);

        // Retrieve inputs
        final TranslationEngine engine = RI.getTransEngine(getApplicationContext());
        final String languageCode = getIntent().getStringExtra("galaxy.intent.extra.LANG_CODE");
        final LanguageId langId = LanguageManager.getLanguageIdByCode(engine, languageCode);
        // A code the engine does not recognise ends the activity here, so the later code can rely
        // on langId being non-null.
        if (langId == null) {
            finish();
            return;
        }
        final String englishName = LanguageManager.getEnglishName(langId);
        // Resolved before the dialog exists so the click handler can reuse it without looking it
        // up again.
        final Language language = LanguageManager.getLanguage(getApplicationContext(), engine, langId);

        Log.d(logTag, " englishName : "+englishName);

        LanguageManager.getLanguageCode(engine, langId);
        LanguageManager.getName(getApplicationContext(), langId);
        LanguageManager.getLocalizedName(langId);
        LanguageManager.isNonSpacingLanguage(langId);

        // Show dialog.
        final View rootView = getWindow().getDecorView().getRootView();
        // The observer is captured now, but the listener is only registered at the end of
        // onCreate, after it is fully built.
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Self-removal keeps the dialog from being created again on later layout passes.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Create alert dialog.
                AlertDialog dialog;
                // Both title and message use the English name, so a code like "fr" that resolves
                // to a language named French would read "You translated French".
                dialog = new AlertDialog.Builder(AlertSourceSetActivity.this, R.style.AlertDialog)
                        .setTitle("You translated "+englishName)
                        .setMessage("Setting the source language to "+englishName+" translates faster and more accurately.")
                        .setPositiveButton("Setting the language", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The source is set before the language is added to the history,
                                // and the toast confirms it; the dialog then closes and the
                                // dismiss listener runs.
                                RI.setSourceLanguage(getApplicationContext(), language);
                                RI.addSourceLanguageHistory(getApplicationContext(), language);
                                Util.toastLong(AlertSourceSetActivity.this, "Source language is set to "+englishName+".");
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Sent on every dismissal, whether the user accepted, pressed back
                                // or tapped outside, so receivers cannot tell from this intent
                                // whether the source actually changed.
                                Intent doneIntent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
                                doneIntent.putExtra("galaxy.intent.extra.LANG_CODE", languageCode);
                                // LocalBroadcastManager delivers only within this app's process.
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(doneIntent);
                                finish();
                            }
                        })
                        .setCancelable(true)
                        .create();

                dialog.show();
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
