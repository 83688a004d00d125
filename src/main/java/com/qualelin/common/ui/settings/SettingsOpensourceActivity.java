/*
 * Shows one open source notice in a data-bound layout with a toolbar whose up button acts as back,
 * using the same mirrored slide animations as the other settings pages. The launch intent carries
 * the toolbar title and an index that picks one of fourteen raw text resources. The extras hooks
 * are not overridden, so its broadcasts carry only the base extras.
 */
package com.qualelin.common.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.qualelin.common.R;
import com.qualelin.common.databinding.ActivitySettingsOpensourceBinding;
import com.qualelin.common.util.Util;

public class SettingsOpensourceActivity extends SettingsActivity {
    private static final String EXTRA_TITLE = "galaxy.intent.extra.SettingsOpensourceActivity.TITLE";
    private static final String EXTRA_RESOURCE_INDEX = "galaxy.intent.extra.SettingsOpensourceActivity.RESOURCE_INDEX";
    private ActivitySettingsOpensourceBinding binding;

    /**
     * index must be between 0 and 13, because it is used directly as a position in the resource
     * array in onCreate.
     */
    public static Intent getIntent(Context context, String title, int index) {
        Intent intent = new Intent(context, SettingsOpensourceActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_RESOURCE_INDEX, index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_opensource);
        binding.setActivity(this);
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.toolbar);
        // Any exception while configuring the action bar is ignored, and the notice still loads.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        // The list screen passes a row's position as the index, so entry n must hold the text for
        // row n of R.array.opensources.
        int[] resources = new int[]{
                R.raw.opensource_text_0,
                R.raw.opensource_text_1,
                R.raw.opensource_text_2,
                R.raw.opensource_text_3,
                R.raw.opensource_text_4,
                R.raw.opensource_text_5,
                R.raw.opensource_text_6,
                R.raw.opensource_text_7,
                R.raw.opensource_text_8,
                R.raw.opensource_text_9,
                R.raw.opensource_text_10,
                R.raw.opensource_text_11,
                R.raw.opensource_text_12,
                R.raw.opensource_text_13
        };
        // A missing extra falls back to 0. Any value outside 0 to 13 throws
        // ArrayIndexOutOfBoundsException on the next line.
        int index = getIntent().getIntExtra(EXTRA_RESOURCE_INDEX, 0);
        String openSourceText = Util.readRawTextFile(getApplicationContext(), resources[index]);
        binding.openSource.setText(openSourceText);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The reverse animation plays only when the screen is closing, not when it is merely
        // covered.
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
