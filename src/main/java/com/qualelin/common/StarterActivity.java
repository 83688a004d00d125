/*
 * Gates the app's start behind a chain of checks that reruns on every resume: installer and SDK
 * checks, screen-capture consent, overlay permission, and, when Util.hasM() is true, storage
 * permissions. Each step that opens another screen returns early, and the chain runs again on the
 * next resume. onActivityResult stores the capture consent in CaptureManager and writes the
 * request code into this activity's own intent, so onResume can tell it is coming back from the
 * capture prompt. Only when every check passes does it move stored purchase data on a background
 * thread, open the settings screen, subscribe to messaging topics and finish.
 */
package com.qualelin.common;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.c.C;
import com.qualelin.common.capture.CaptureManager;
import com.qualelin.common.data.SecureFile;
import com.qualelin.common.log.Log;
import com.qualelin.common.purchase.PurchaseItem;
import com.qualelin.common.purchase.PurchaseItemManager;
import com.qualelin.common.ui.settings.SettingsMainActivity;
import com.qualelin.common.util.Util;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class StarterActivity extends ServiceActivity {

    /**
     * Request code for the screen-capture consent screen. It is also the value onResume reads back
     * from the intent extra, and it equals the literal 1000 used for the storage request, so
     * onRequestPermissionsResult handles that request under this name.
     */
    private final int REQ_PERMISSION_MEDIA_PROJECTION = 1000;
    /**
     * Request code for the overlay settings screen; its result is only logged, and the next
     * onResume decides whether the chain moves on.
     */
    private final int REQ_PERMISSION_OVERLAY = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        makeDatabase();
    }

    private void makeDatabase() {
    }

    /**
     * Returns true when usage-stats access is allowed. MODE_DEFAULT falls back to the
     * PACKAGE_USAGE_STATS permission check; any other mode must be MODE_ALLOWED. An exception from
     * the lookup leaves the result false.
     */
    private boolean enableUsageStats() {
        boolean result = false;

        try {
            final AppOpsManager appOpsManager = (AppOpsManager)getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT) {
                if (checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } else {
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
            }

            result =  true;
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(logTag, "getPackageName : " + getPackageName());

        String deviceName = Build.DEVICE;
        Log.d(logTag, "deviceName : " + deviceName);
        Log.d(logTag, "deviceName.toLowerCase() : " + deviceName.toLowerCase());

        // If either check fails, nothing else runs on this resume.
        if (!checkValidInstaller()) return;
        if (!checkSdkVersion()) return;

        // onActivityResult puts this extra before the activity resumes; it is -1 on a fresh start
        // or after the extra was removed below.
        int requestCode = getIntent().getIntExtra("galaxy.intent.extra.REQ_CODE", -1);
        Log.d(logTag, "requestCode : " + requestCode);

        if (requestCode == REQ_PERMISSION_MEDIA_PROJECTION) {
            // Removing the extra ties the retry dialog to a single returned result; a later resume
            // without a new result falls through to the plain consent check below.
            getIntent().removeExtra("galaxy.intent.extra.REQ_CODE");

            // Consent was refused, since onActivityResult stored null. The dialog cannot be
            // dismissed by tapping outside, so the user must either retry or cancel, which
            // finishes the activity.
            if (CaptureManager.getPermissionIntent() == null) {
                new AlertDialog.Builder(this, R.style.AlertDialog)
                        .setTitle("Если вы нажмете 'ОТМЕНА', перевод будет невозможным.")
                        .setMessage("Когда вы нажмете кнопку 'Перевести', вам нужно будет проверить 'Не показывать снова' в появившемся всплывающем окне и нажать 'НАЧАТЬ СЕЙЧАС' для перевода.\nЕсли кнопка «НАЧАТЬ СЕЙЧАС» не нажимается, отключите приложение BlueLight.")
                        .setPositiveButton("ПОВТОРИТЬ", new DialogInterface.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                // The result comes back through onActivityResult under the same
                                // code, which starts this branch again if consent is refused once
                                // more.
                                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQ_PERMISSION_MEDIA_PROJECTION);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return;
            }
        }

        // Covers the first launch, and any resume with no stored consent that is not a return from
        // the prompt: the system screen is shown with no explanation first.
        if (CaptureManager.getPermissionIntent() == null) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQ_PERMISSION_MEDIA_PROJECTION);
            return;
        }

        if (Util.hasM() && !Settings.canDrawOverlays(getApplicationContext())) {
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setTitle("Разрешение на рисование требуется для " + getString(R.string.app_name) + " использовать.")
                    .setMessage("Запустить " + getString(R.string.app_name) + " , вам нужно предоставить разрешение на использование наложения.")
                    .setPositiveButton(getString(R.string.vision_toolbar_settings), new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            // The package URI opens this app's own overlay page. If nothing
                            // handles it, a generic intent without data is tried. If that also
                            // fails, a dialog tells the user where to find the setting, and OK
                            // finishes the activity.
                            intent.setData(Uri.parse("package:" + getPackageName()));

                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, REQ_PERMISSION_OVERLAY);
                            } else {
                                final Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                if (intent2.resolveActivity(getPackageManager()) != null) {
                                    startActivityForResult(intent2, REQ_PERMISSION_OVERLAY);
                                } else {
                                    Log.d(logTag, "No Intent available to handle action");
                                    new AlertDialog.Builder(StarterActivity.this, R.style.AlertDialog)
                                            .setMessage("To launch " + getString(R.string.app_name) + " , you need to grant permission to draw on top of other apps.\n\nThis setting could be found in Settings -> Apps -> Advanced (settings icon) -> Draw over other apps")
                                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    finish();
                                                }
                                            })
                                            .setCancelable(true)
                                            .create()
                                            .show();
                                }
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

            return;
        }

        if (Util.hasM()) {
            // Both read and write must be granted; if either one is missing, both are requested
            // together.
            String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), permissions[0]) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getApplicationContext(), permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                // The literal 1000 matches REQ_PERMISSION_MEDIA_PROJECTION, so a denial is handled
                // there and finishes the activity. When access is granted, the activity resumes
                // and the whole chain runs again.
                requestPermissions(permissions, 1000);
                return;
            }
        }

        // Move stored purchase data into the purchase item store, then delete it
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "getPurchaseItem 0 : " + SecureFile.getPurchaseItem(getApplicationContext()));

                // The thread is never joined, so this may still be running after the settings
                // screen opens and this activity finishes.
                JSONObject jo = SecureFile.getPurchaseData(getApplicationContext());
                if (jo != null) {
                    try {
                        int purchaseType = jo.getInt("purchaseItem");
                        long purchaseTime = jo.getInt("purchaseTime");
                        String orderId = jo.getString("orderId");
                        String productId = jo.getString("sku");

                        // A record with a type of zero or less, or an empty order id, is not added
                        // but is still deleted below. A missing key throws JSONException before
                        // the delete, so the stored data stays for a later launch.
                        if (purchaseType > 0 && !TextUtils.isEmpty(orderId)) {
                            PurchaseItem purchaseItem = new PurchaseItem(orderId, productId, purchaseTime, purchaseType);
                            PurchaseItemManager.addPurchaseItem(getApplicationContext(), purchaseItem);
                        }

                        SecureFile.deletePurchaseData(getApplicationContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.d(logTag, "getPurchaseItem 1 : " + SecureFile.getPurchaseItem(getApplicationContext()));
            }
        }).start();

        // Reached only after every check above has passed on this resume.
        startActivity(SettingsMainActivity.getIntent(getApplicationContext(), true));

        try {
            // Failures are logged, so a messaging error cannot stop the activity from finishing.
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            FirebaseMessaging.getInstance().subscribeToTopic(C.COUNTRY_CODE);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        // Finishing removes this activity from the back stack, so leaving the settings screen does
        // not bring the checks back.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(logTag, "#### onPause() " + getClass().getSimpleName() + " ####");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1000 is handled. An empty result array, as from an interrupted request,
        // finishes the activity just like a denial. A grant does nothing here, because the
        // following onResume reruns the chain.
        if (requestCode == REQ_PERMISSION_MEDIA_PROJECTION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(logTag, "#### onActivityResult() " + getClass().getSimpleName() + " ####");
        Log.d(logTag, "requestCode : " + requestCode);
        Log.d(logTag, "resultCode : " + resultCode);

        switch (requestCode) {
            case REQ_PERMISSION_MEDIA_PROJECTION: {
                if (resultCode == RESULT_OK) {
                    Log.d(logTag, "Права PERMISSION_MEDIA_PROJECTION предоставлены");

                    // Keeps a copy of the consent result intent for CaptureManager. A non-null
                    // stored intent lets onResume skip both consent branches.
                    Intent permissionIntent = (Intent)data.clone();
                    CaptureManager.setPermissionIntent(permissionIntent);
                } else {
                    // A stored null makes the next onResume show the retry dialog, because the
                    // request code is also written into the intent below.
                    CaptureManager.setPermissionIntent(null);
                }
            } break;
            case REQ_PERMISSION_OVERLAY: {
                if (Util.hasM() && Settings.canDrawOverlays(getApplicationContext())) {
                    Log.d(logTag, "Права DRAW_OVERLAY предоставлены");
                }
            } break;
        }

        // Runs for every request code. The overlay code 1001 matches nothing in onResume, so that
        // return just goes through the normal checks again.
        getIntent().putExtra("galaxy.intent.extra.REQ_CODE", requestCode);
    }
}
