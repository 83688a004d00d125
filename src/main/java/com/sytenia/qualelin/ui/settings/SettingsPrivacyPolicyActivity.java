/*
 * Shows privacy policy text, read from a raw resource, in one text view under a toolbar whose up
 * button goes back. The screen slides in from the right when created and plays the reverse
 * animation when paused while finishing.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.util2.MiscUtils;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.ActivitySettingsPrivacyPolicyBinding;

public class SettingsPrivacyPolicyActivity extends BaseSettingsActivity {
    private ActivitySettingsPrivacyPolicyBinding binding;

    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, SettingsPrivacyPolicyActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_privacy);
        binding.setActivity(this);

        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.mToolbar);
        // getSupportActionBar can return null, so the three action bar calls are guarded together;
        // if the first throws, the other two are skipped.
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_security_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        } catch (Exception e) {
            // safely ignore
        }

        // The whole resource is read on the main thread during onCreate, before the screen is
        // first drawn.
        String privacyPolicy = MiscUtils.readRawResource(
                getApplicationContext(), R.raw.privacy);

        binding.mPrivacyText.setText(privacyPolicy);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only when the activity is closing, so pausing behind another screen keeps the default
        // transition.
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
