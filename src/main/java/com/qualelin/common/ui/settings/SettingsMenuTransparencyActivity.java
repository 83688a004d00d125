/*
 * Small window with a seek bar that previews and saves the menu's alpha. The bar shows
 * transparency, the inverse of the stored alpha. Each move broadcasts the new alpha, and releasing
 * the thumb stores it through RI. The window's top is placed from a point passed in the launch
 * intent. It finishes itself on every pause, first broadcasting SETTINGS_END_VISIBILITY.
 */
package com.qualelin.common.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.qualelin.common.R;
import com.qualelin.common.c.C;
import com.qualelin.common.data.RI;
import com.qualelin.common.databinding.ActivitySettingsMenuTransparencyBinding;
import com.qualelin.common.log.Log;

public class SettingsMenuTransparencyActivity extends SettingsActivity {

    private ActivitySettingsMenuTransparencyBinding binding;

    /**
     * The point's y value sets the window's vertical offset in onAttachedToWindow.
     */
    public static Intent getIntent(Context context, Point point) {
        Intent intent = new Intent(context, SettingsMenuTransparencyActivity.class);
        intent.putExtra("galaxy.intent.extra.POINT", point);
        return intent;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without extras the window keeps its default placement.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        try {
            View view = getWindow().getDecorView();
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            // Worked example: a point with y 500 and a C.statusBarHeight of 60 give an offset of
            // 440.
            layoutParams.y = ((Point) getIntent().getExtras().getParcelable("galaxy.intent.extra.POINT")).y - C.statusBarHeight;

            getWindowManager().updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_menu_transparency);
        binding.setActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Intent intent = new Intent("galaxy.intent.action.SETTINGS_END_VISIBILITY");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // Finishing on every pause means this window never stays alive in the background.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(logTag, "#### onResume() ####");

        // For a stored alpha between 0 and 255 this is just 255 minus alpha. For example, alpha
        // 200 gives progress 55.
        int transparency = Math.abs(RI.getMenuTransparency(getApplicationContext()) - 255);
        Log.d(logTag, "transparency : " + transparency);
        // The progress is set before the listener is attached, so restoring it sends no broadcast.
        binding.transparencyTuner.setProgress(transparency);
        binding.transparencyTuner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d(logTag, "onProgressChanged _transparency " + i);
                Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY");
                // This is only a preview broadcast; nothing is stored here. For example, progress
                // 55 sends alpha 200.
                intent.putExtra("galaxy.intent.extra.ALPHA", 255 - i);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int transparency = seekBar.getProgress();
                int alpha = 255 - transparency;
                Log.d(logTag, "transparency : " + transparency + ",  alpha : " + alpha);
                // The value is persisted once, when the drag ends, not on each step.
                RI.setMenuTransparency(getApplicationContext(), alpha);
            }
        });
    }
}
