/*
 * Shows the end-user license text, read from a raw resource, in a data-bound layout with a toolbar
 * whose up button acts as back. Entering and leaving use mirrored slide animations. The pause
 * broadcast always reports LINE as the text detect mode, whatever RI has stored, and the resume
 * broadcast reports PARAGRAPH.
 */
package com.qualelin.common.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.qualelin.common.R;
import com.qualelin.common.databinding.ActivitySettingsEulaBinding;
import com.qualelin.common.ocr.TextDetectMode;
import com.qualelin.common.util.Util;

public class SettingsEULAActivity extends SettingsActivity {
    private ActivitySettingsEulaBinding binding;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsEULAActivity.class);
    }

    @Override
    protected Intent applyDefaultExtras(Intent intent) {
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", TextDetectMode.PARAGRAPH);
        return intent;
    }

    @Override
    protected Intent applyCurrentExtras(Intent intent) {
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", TextDetectMode.LINE);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_eula);
        binding.setActivity(this);
        // Called right after setContentView so this launch uses the slide-in animation instead of
        // the default transition.
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.toolbar);
        // Any exception while setting up the action bar is swallowed, so the license text below
        // still loads.
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_terms_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        String eulaText = Util.readRawTextFile(getApplicationContext(), R.raw.eula);
        binding.eula.setText(eulaText);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The reverse animation is applied only when the screen is closing. A pause caused by
        // another screen on top keeps the default transition.
        if (isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
