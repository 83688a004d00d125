/*
 * Shows the EULA text from the raw eula resource in a data-bound layout whose toolbar gives up
 * navigation. Entry and exit use paired slide and swing transitions. The entry pair is set in
 * onCreate, and the reverse pair is set in onPause only when the activity is finishing. Up
 * navigation goes through back handling.
 */
package com.sytenia.qualelin.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.layout.SegmentType;
import app.util2.MiscUtils;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.binding.SettingsEulaBinding;

public class SettingsEULAActivity extends BaseSettingsActivity
{
	private SettingsEulaBinding binding;


	@Override
	protected Intent customizeSourceIntent(Intent sourceIntent)
	{
		// Unlike the saved-preference screens, source intents here always use LINE_H.
		sourceIntent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.LINE_H);
		return sourceIntent;
	}


	@Override
	protected Intent customizeDetectedIntent(Intent detectedIntent)
	{
		detectedIntent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", SegmentType.PARAGRAPH_H);
		return detectedIntent;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_eula);
		binding.setActivity(this);

		// This replaces the default entry animation for this launch.
		overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

		setSupportActionBar(binding.toolbar);

		// Any exception while configuring the action bar is ignored, and the screen continues
		// without those settings.
		try
		{
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_terms_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		catch (Exception e)
		{
		}

		String eula = MiscUtils.readRawResource(getApplicationContext(), R.raw.eula);
		binding.eula.setText(eula);
	}


	@Override
	protected void onPause()
	{
		super.onPause();

		// The check limits the reverse animation to actual exits, so moving to the background
		// keeps the default transition.
		if (isFinishing())
		{
			overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
		}
	}


	@Override
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}


	public static Intent createIntent(Context context)
	{
		return new Intent(context, SettingsEULAActivity.class);
	}
}
