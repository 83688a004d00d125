/*
 * Lets the user tune the floating menu transparency with a seek bar, in a window pinned to the y
 * position from the POINT extra. The bar shows inverted alpha: progress is 255 minus the stored
 * alpha. Each change broadcasts the resulting alpha locally for a live preview, and the value is
 * saved only when the user releases the bar. Pausing sends SETTINGS_END_VISIBILITY and finishes
 * the activity.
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
import com.sytenia.qualelin.binding.SettingsMenuTransparencyBinding;
import com.sytenia.qualelin.config.AppPreferences;

public class SettingsMenuTransparencyActivity extends BaseSettingsActivity {

	private SettingsMenuTransparencyBinding binding;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Place the window at the y position passed in the intent
		if (getIntent() != null && getIntent().getExtras() != null) {
			try {
				View view = getWindow().getDecorView();
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
				params.gravity = Gravity.TOP;
				// Subtracting DisplayInfo.statusBarHeight turns the Point's screen y into a window
				// offset; for example, y 400 with a 60 px bar gives 340. A missing or non-Point
				// extra throws here and is caught, which leaves the default placement.
				params.y = ((Point) getIntent().getExtras().getParcelable("galaxy.intent.extra.POINT")).y - DisplayInfo.statusBarHeight;
				getWindowManager().updateViewLayout(view, params);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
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
		finish();
	}


	@Override
	protected void onResume() {

		super.onResume();

		int startingAlpha = AppPreferences.getFloatingMenuTransparency(getApplicationContext());
		// The bar shows the inverse of the stored alpha. Alpha 255 gives progress 0, and alpha 55
		// gives 200. For values in 0 to 255, abs(alpha - 255) equals 255 - alpha.
		startingAlpha = Math.abs(startingAlpha - 255);
		binding.transparencyTuner.setProgress(startingAlpha);

		// The listener is attached after setProgress, so restoring the saved position does not
		// send a broadcast. It is attached again on each resume.
		binding.transparencyTuner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar,
										  int progress, boolean fromUser) {
				Intent intent = new Intent("galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY");
				// The alpha is broadcast for every change, whether or not it comes from the user,
				// but it is not saved here.
				intent.putExtra("galaxy.intent.extra.ALPHA", 255 - progress);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			}


			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}


			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int alpha = 255 - seekBar.getProgress();
				// The value is saved once per drag, on release, rather than on every step.
				AppPreferences.setFloatingMenuTransparency(getApplicationContext(), alpha);
			}
		});
	}


	public static Intent createIntent(Context context, Point point) {
		Intent intent = new Intent(context, SettingsMenuTransparencyActivity.class);
		intent.putExtra("galaxy.intent.extra.POINT", point);
		return intent;
	}
}
