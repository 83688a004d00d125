/*
 * Lets the user tune text-to-speech speech rate with a seek bar. Rate and bar progress convert
 * through toProgress and toSpeechRate, where progress is ten times the rate minus five.
 * getSpeechRateLabel sorts the progress into one of four string resources. onResume loads the
 * saved rate into the bar and the label. Moving the bar only updates the label, and the rate is
 * saved when the touch ends.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.SpeechRateBinding;
import com.sytenia.qualelin.config.AppPreferences;

public class SettingsTTSSpeechRateActivity extends BaseSettingsActivity {
    private SpeechRateBinding binding;

    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, SettingsTTSSpeechRateActivity.class);
        return i;
    }

    /**
     * Returns a string resource id. Progress above 12 is very fast, 9 to 12 fast, 5 to 8 normal,
     * and 4 or less slow; for example rate 1.0 gives progress 5, normal, and rate 2.0 gives 15,
     * very fast.
     */
    public static int getSpeechRateLabel(float rate) {
        int rateDelta = toProgress(rate);
        int label;

        if (rateDelta > 12) {
            label = R.string.item_tts_speech_rate_very_fast;
        }

        else if (rateDelta > 8) {
            label = R.string.item_tts_speech_rate_fast;
        }

        else if (rateDelta > 4) {
            label = R.string.item_tts_speech_rate_normal;
        }

        else {
            label = R.string.item_tts_speech_rate_slow;
        }

        return label;
    }

    public static float toSpeechRate(int progress) {
        // Inverse of toProgress: progress 0 gives rate 0.5 and progress 10 gives 1.5.
        return ((float)progress + 5) / 10;
    }

    public static int toProgress(float rate) {
        // The cast truncates toward zero before the subtraction, so rate 0.5 maps to progress 0.
        return (int)(rate * 10) - 5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_tts_speech_rate);
        binding.setActivity(this);

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(R.drawable.ic_tts_speechrate_black_24dp);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        float rate = AppPreferences.getTtsSpeechRate(getApplicationContext());

        binding.ttsSpeechRateTuner.setProgress(toProgress(rate));
        binding.speechRateText.setText(getSpeechRateLabel(rate));

        // Attached after setProgress, so the initial value sets the label only through the line
        // above; each resume replaces the previous listener.
        binding.ttsSpeechRateTuner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean touched) {
                int label = getSpeechRateLabel(toSpeechRate(progress));

                binding.speechRateText.setText(label);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();

                // The rate is written only on release; intermediate positions just change the
                // label.
                AppPreferences.setTtsSpeechRate(
                        getApplicationContext(), toSpeechRate(progress)
                );
            }
        });
    }

}
