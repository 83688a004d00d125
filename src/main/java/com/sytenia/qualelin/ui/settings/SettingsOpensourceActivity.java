/*
 * Shows one open-source text, chosen by index from a fixed table of fourteen raw resources, with
 * the title from the TITLE extra. createIntent sets both extras. The list screen passes a row
 * position as the index, so its row order must match this table. Toolbar up goes through back
 * handling. The transitions mirror the list screen's slide and swing pair on entry and when
 * finishing.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.util2.MiscUtils;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.SettingsOpensourceBinding;

public class SettingsOpensourceActivity extends BaseSettingsActivity {

    private SettingsOpensourceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_opensource);
        binding.setActivity(this);

        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.toolbar);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        setTitle(getIntent().getStringExtra("galaxy.intent.extra.SettingsOpensourceActivity.TITLE"));

        // The index defaults to 0 when the extra is absent. It indexes the resources array
        // directly, so only 0 through 13 select a text.
        int resourceIndex = getIntent().getIntExtra("galaxy.intent.extra.SettingsOpensourceActivity.RESOURCE_INDEX", 0);
        // Index i maps to opensource_text_i; for example, index 3 reads opensource_text_3.
        int[] resources = new int[]{R.raw.opensource_text_0,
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
                R.raw.opensource_text_13};
        String eula = MiscUtils.readRawResource(getApplicationContext(), resources[resourceIndex]);
        binding.openSourceText.setText(eula);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The exit animation is set only when finishing, so moving to the background keeps the
        // default transition.
        if (isFinishing())
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public static Intent createIntent(Context context, String title, int resourceIndex) {
        Intent intent = new Intent(context, SettingsOpensourceActivity.class);
        intent.putExtra("galaxy.intent.extra.SettingsOpensourceActivity.TITLE", title);
        intent.putExtra("galaxy.intent.extra.SettingsOpensourceActivity.RESOURCE_INDEX", resourceIndex);
        return intent;
    }
}
