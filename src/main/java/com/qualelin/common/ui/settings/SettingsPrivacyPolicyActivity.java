/*
 * Shows the privacy policy text, read from a raw resource, in a data-bound layout with a toolbar
 * whose up button acts as back. Entering and leaving use mirrored slide animations. The extras
 * hooks are not overridden, so its broadcasts carry only the base extras.
 */
package com.qualelin.common.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.qualelin.common.R;
import com.qualelin.common.databinding.ActivitySettingsPrivacyBinding;
import com.qualelin.common.util.Util;

public class SettingsPrivacyPolicyActivity extends SettingsActivity {
    private ActivitySettingsPrivacyBinding binding;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsPrivacyPolicyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_privacy);
        binding.setActivity(this);
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.toolbar);
        // An exception while configuring the action bar is ignored, so the policy text below still
        // loads.
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_security_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        String privacyText = Util.readRawTextFile(getApplicationContext(), R.raw.privacy);
        binding.privacy.setText(privacyText);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The reverse animation is applied only when the screen is closing; a pause under another
        // screen keeps the default transition.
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
