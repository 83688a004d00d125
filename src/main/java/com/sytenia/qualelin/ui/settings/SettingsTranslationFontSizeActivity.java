/*
 * A small settings window that adjusts the translation font size with a seek bar.
 * onAttachedToWindow moves the window to the top of the screen at the vertical position passed in
 * the start intent. Each bar movement broadcasts the new size locally so listeners can preview it,
 * and the size is saved when the touch ends. On pause the screen broadcasts
 * SETTINGS_END_VISIBILITY and finishes itself.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.DisplayInfo;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.ActivitySettingsTranslationFontSizeBinding;
import com.sytenia.qualelin.config.AppPreferences;

public class SettingsTranslationFontSizeActivity extends BaseSettingsActivity {
    private ActivitySettingsTranslationFontSizeBinding binding;

    public static Intent newIntent(Context context, Point location) {
        Intent i = new Intent(context, SettingsTranslationFontSizeActivity.class);
        // Stored as a Parcelable extra and read back in onAttachedToWindow to place the window.
        i.putExtra("galaxy.intent.extra.POINT", location);
        return i;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without extras the window keeps its default position.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        try {
            View decorView = getWindow().getDecorView();

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
            params.gravity = Gravity.TOP;

            Point location = (Point) getIntent().getExtras().getParcelable("galaxy.intent.extra.POINT");
            // Offset by the status bar height; a point at y 400 with a 60-pixel status bar sets
            // the window's y to 340.
            params.y = location.y - DisplayInfo.statusBarHeight;

            getWindowManager().updateViewLayout(decorView, params);

        } catch (Exception e) {
            // Any failure here, such as an absent point extra, leaves the window at its default
            // position.
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_translation_fontsize);
        binding.setActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // super.onPause has already lowered the visibility counter and sent the base class's
        // language broadcast before this one.
        Intent notificationIntent = new Intent(
                "galaxy.intent.action.SETTINGS_END_VISIBILITY"
        );
        LocalBroadcastManager
                .getInstance(getApplicationContext())
                .sendBroadcast(notificationIntent);

        // The screen finishes on every pause, so leaving it in any way closes it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Progress is the saved size minus 10; a saved size of 18 gives progress 8, and the
        // listener adds the 10 back.
        int fontSize = AppPreferences.getTranslationFontSize(getApplicationContext()) - 10;

        binding.mFontSizeTuner.setProgress(fontSize);

        // Attached after setProgress, so loading the saved size sends no change broadcast.
        binding.mFontSizeTuner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean touched) {
                Intent notificationIntent = new Intent(
                        "galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE"
                );
                // Sent on every change, so receivers see each intermediate size while the user
                // drags.
                notificationIntent.putExtra("galaxy.intent.extra.FONTSIZE", progress + 10);

                LocalBroadcastManager
                        .getInstance(getApplicationContext())
                        .sendBroadcast(notificationIntent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The size is saved only on release, while the broadcasts above only preview it.
                AppPreferences.setTranslationFontSize(
                        getApplicationContext(), progress + 10
                );
            }
        });
    }

}
