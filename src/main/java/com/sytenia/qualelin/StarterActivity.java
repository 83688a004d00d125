/*
 * Walks the user through the two grants the app needs before opening its settings screen:
 * screen-capture consent from MediaProjection and permission to draw over other apps. Each
 * onResume checks them in that order and requests the first one missing; once both are present it
 * starts SettingsMainActivity, subscribes to Firebase messaging topics and finishes.
 * onActivityResult stores the capture consent intent in ScreenCapture and records the request code
 * in this activity's intent, which the next onResume reads to tell a refused consent from a first
 * launch and show a retry-or-cancel dialog instead of asking again at once.
 */
package com.sytenia.qualelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import app.layout.capture.ScreenCapture;
import app.log.AppLog;

import com.sytenia.qualelin.ui.settings.SettingsMainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

public class StarterActivity extends BaseActivity
{
    private void prepare()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs before onResume when returning from a request started here, so the extra written
        // below is seen by the following onResume.
        super.onActivityResult(requestCode, resultCode, data);
        boolean isResultOK = (resultCode == Activity.RESULT_OK);

        switch (requestCode)
        {
            case CODE_REQ_CAPTURE:
            {
                // Cloning keeps the stored consent as a separate Intent object from the one passed
                // in by the framework.
                if (isResultOK)
                {
                    // set intent for capture.
                    ScreenCapture.setProjectionIntent((Intent) data.clone());
                }
                else
                {
                    // Clearing the stored intent on refusal leaves getProjectionIntent null, which
                    // onResume turns into the retry dialog.
                    ScreenCapture.setProjectionIntent(null);
                }
            }
            break;

            // Nothing is stored for the overlay request; onResume queries the permission again
            // itself.
            case CODE_REQ_DRAW_OVERLAY:
            {
                Settings.canDrawOverlays(getApplicationContext());
            }
            break;
        }
        // set result code.
        getIntent().putExtra(EXTRA_REQ_CODE, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prepare();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case CODE_REQ_CHECK_PERMISSION:
            {
                if (grantResults.length > 0)
                {
                    boolean isGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                }
            }
            break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // check if capture has been requested.
        if (getIntent().getIntExtra(EXTRA_REQ_CODE, -1) == CODE_REQ_CAPTURE)
        {
            // Removing the extra shows the dialog once per returned result; otherwise every later
            // resume would show it again.
            getIntent().removeExtra(EXTRA_REQ_CODE);

            // check permission is granted.
            if (ScreenCapture.getProjectionIntent() == null)
            {
                new AlertDialog.Builder(this, R.style.AlertDialog).setTitle("If you click 'CANCEL', translation will not be possible.")
                        .setMessage(String.format("When you press the Translate button, you will need to check 'Don't show again' in the popup that appears and click 'START NOW' to translate."
                                + "\nIf the 'START NOW' button is not pressed, disable the BlueLight app."))
                        .setPositiveButton("RETRY", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();

                                // try to launch again.
                                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), CODE_REQ_CAPTURE);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();

                                // we have a problem then finish this.
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return;
            }
        }

        // Each resume moves to the first missing step: consent first, then overlay permission,
        // then start; e.g. consent granted but no overlay right leads to the overlay dialog.
        if (ScreenCapture.getProjectionIntent() == null)
        {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), CODE_REQ_CAPTURE);
        } else

        if (Settings.canDrawOverlays(getApplicationContext()) == false)
        {
            new AlertDialog.Builder(this, R.style.AlertDialog).setTitle(String.format("Drawing permission is required for %s usage.", getString(R.string.app_name)))
                    .setMessage(String.format("To launch %s , you need to grant permission to draw on top of other apps.", getString(R.string.app_name)))
                    .setPositiveButton(getString(R.string.vision_toolbar_settings), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The package data points at this app's own entry in the overlay
                            // settings; if nothing resolves it, a plain overlay settings intent
                            // without data is tried next.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

                            intent.setData(Uri.parse("package:" + getPackageName()));

                            // try the apply setting immediately.
                            if (intent.resolveActivity(getPackageManager()) != null)
                            {
                                // The result comes back through onActivityResult, and the next
                                // onResume checks the permission again.
                                startActivityForResult(intent, CODE_REQ_DRAW_OVERLAY);
                            }
                            else
                            {
                                // try to navigate to settings.
                                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

                                if (intent.resolveActivity(getPackageManager()) != null)
                                {
                                    startActivityForResult(intent, CODE_REQ_DRAW_OVERLAY);
                                }
                                else
                                {
                                    // Last fallback when no settings screen resolves; the message
                                    // gives the manual path, its button finishes the activity, and
                                    // backing out of this cancelable dialog leaves the activity
                                    // open.
                                    new AlertDialog.Builder(StarterActivity.this, R.style.AlertDialog).setMessage(String.format("To launch %s , you need to grant permission to draw on top of other apps.\n\nThis setting could be found in Settings -> Apps -> Advanced (settings icon) -> Draw over other apps", getString(R.string.app_name)))
                                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            })
                                            .setCancelable(true)
                                            .create().show();
                                }
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        } else
        {
            // for the firebase messages register to receive.
            startActivity(SettingsMainActivity.createRestartIntent(getApplicationContext(), true));
            // Subscription failures are only logged, so finish still runs and this activity closes
            // on this path.
            try
            {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                // The second topic is named by the default locale's country code, giving a
                // per-country subscription besides the shared one.
                FirebaseMessaging.getInstance().subscribeToTopic(Locale.getDefault().getCountry());
            }
            catch (Exception e)
            {
                AppLog.printError(e);
            }
            finish();
        }
    }

    /**
     * Request codes identify which result arrives in onActivityResult; CODE_REQ_CAPTURE is also
     * the value onResume looks for in the intent extra.
     */
    private static final int CODE_REQ_CAPTURE = 1000;
    private static final int CODE_REQ_CHECK_PERMISSION = 1000;
    private static final int CODE_REQ_DRAW_OVERLAY = 1001;
    /**
     * Carries the last returned request code from onActivityResult to the next onResume.
     */
    private static final String EXTRA_REQ_CODE = "galaxy.intent.extra.REQ_CODE";
}
