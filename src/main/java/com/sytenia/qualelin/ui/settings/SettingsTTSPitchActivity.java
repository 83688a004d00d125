/*
 * Lets the user tune text-to-speech pitch with a seek bar. Pitch and bar progress convert through
 * toProgress and toPitch, where progress is ten times the pitch minus five. getPitchLabel sorts
 * the progress into one of four string resources. onResume loads the saved pitch into the bar and
 * the label. Moving the bar only updates the label, and the value is saved when the touch ends.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.ActivitySettingsTTSPitchBinding;
import com.sytenia.qualelin.config.AppPreferences;

public class SettingsTTSPitchActivity extends BaseSettingsActivity {
    private ActivitySettingsTTSPitchBinding binding;

    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, SettingsTTSPitchActivity.class);
        return i;
    }

    /**
     * Returns a string resource id, not text. Progress above 12 is very high, 9 to 12 high, 5 to 8
     * normal, and 4 or less low; for example pitch 1.0 gives progress 5, normal, and pitch 1.4
     * gives 9, high.
     */
    public static int getPitchLabel(float pitch) {
        int pitchDelta = toProgress(pitch);
        int label;

        if (pitchDelta > 12) {
            label = R.string.item_tts_pitch_very_high;
        }

        else if (pitchDelta > 8) {
            label = R.string.item_tts_pitch_high;
        }

        else if (pitchDelta > 4) {
            label = R.string.item_tts_pitch_normal;
        }

        else {
            label = R.string.item_tts_pitch_low;
        }

        return label;
    }

    public static int toProgress(float pitch) {
        // The cast truncates toward zero before the subtraction; pitch 0.5 maps to 0 and pitch 2.0
        // to 15.
        return (int)(pitch * 10) - 5;
    }

    public static float toPitch(int progress) {
        // Inverse of toProgress: progress 0 gives 0.5 and progress 10 gives 1.5.
        return ((float)progress + 5) / 10;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_tts_pitch);
        binding.setActivity(this);

        setSupportActionBar(binding.mToolbar);
        binding.mToolbar.setNavigationIcon(R.drawable.ic_tts_pitch_black_24dp);
        binding.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        float pitch = AppPreferences.getTtsPitch(getApplicationContext());

        binding.mTtsPitchTuner.setProgress(toProgress(pitch));
        binding.mPitchText.setText(getPitchLabel(pitch));

        // Set after setProgress, so loading the saved value does not pass through this listener;
        // each resume replaces the previous listener.
        binding.mTtsPitchTuner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean touched) {
                int label = getPitchLabel(toPitch(progress));

                binding.mPitchText.setText(label);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The pitch is saved only here, so dragging without releasing writes nothing.
                AppPreferences.setTtsPitch(
                        getApplicationContext(), toPitch(progress)
                );
            }
        });
    }
}
