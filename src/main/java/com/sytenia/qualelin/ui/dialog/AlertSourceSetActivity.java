/*
 * Suggests making the language named by the LANG_CODE extra the source language. onCreate resolves
 * the tag through LanguageRegistry and finishes at once if nothing matches. Otherwise it prepares
 * the display name and Language object the dialog uses. Accepting stores the language as the
 * source and adds it to the source history. Every dismissal then broadcasts
 * SETTINGS_SET_SOURCE_LANG locally with the same code and finishes the activity.
 */
package com.sytenia.qualelin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util2.MiscUtils;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.config.AppPreferences;

public class AlertSourceSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences.getTransEngine(getApplicationContext());
        final String langCode = getIntent().getStringExtra("galaxy.intent.extra.LANG_CODE");
        LanguageCode languageCode = LanguageRegistry.getIdForTag(langCode);
        // When the tag maps to no LanguageCode, returning right after finish keeps the later
        // lookups and the layout listener from running.
        if (languageCode == null) {
            finish();
            return;
        }

        // The name and Language are computed before layout and captured as finals by the dialog
        // callbacks.
        final String languageName = LanguageRegistry.getStringResource(getApplicationContext(), languageCode);
        final Language language = LanguageRegistry.createLanguage(getApplicationContext(), languageCode);
        View rootView = getWindow().getDecorView().getRootView();
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                AlertDialog alertDialog = new AlertDialog.Builder(AlertSourceSetActivity.this, R.style.AlertDialog)
                        .setTitle("You translated " + languageName)
                        .setMessage("Setting the source language to " + languageName + " translates faster and more accurately.")
                        .setPositiveButton("Setting the language", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // AlertDialog buttons dismiss the dialog after their handler runs,
                                // so these preference writes happen before the dismiss listener
                                // below.
                                AppPreferences.setSourceLanguage(getApplicationContext(), language);
                                AppPreferences.addToSourceHistory(getApplicationContext(), language);
                                MiscUtils.showShortToast(AlertSourceSetActivity.this, "Source language is set to " + languageName + ".");
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The broadcast is sent on every dismissal, whether the user
                                // accepted or cancelled. Local receivers therefore get the code
                                // even when the source preference was not changed.
                                Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
                                intent.putExtra("galaxy.intent.extra.LANG_CODE", langCode);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                finish();
                            }
                        })
                        .setCancelable(true)
                        .create();

                alertDialog.show();
            }
        });
    }

    public static Intent createIntent(Context context, String langCode) {
        Intent intent = new Intent(context, AlertSourceSetActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", langCode);
        return intent;
    }
}
