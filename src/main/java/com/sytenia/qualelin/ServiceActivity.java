/*
 * Abstract base activity that registers two local broadcast receivers in onCreate and releases
 * them in onDestroy. One receiver finishes the activity whenever finishAll sends the FINISH
 * action, so a single call closes every live instance in the process. The other forwards
 * safety-check and purchase events to the onSafetyChecked and onPurchased hooks, which subclasses
 * override. Dialog helpers build non-cancelable alerts whose button dismisses the dialog and, 400
 * ms later, either finishes this activity or calls terminate.
 */
package com.sytenia.qualelin;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorraria.log.Log;
import com.lorraria.log.LogTag;
import com.sytenia.qualelin.data.RemoteConfig;

public abstract class ServiceActivity extends AppCompatActivity {

    /**
     * Per instance and built from getClass, so each subclass logs under its own name.
     */
    protected LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    protected static final int REQ_CODE_PERMISSION = 1000;

    private BroadcastReceiver serviceEventReceiver;
    private FinishCommandReceiver finishCommandReceiver;


    /**
     * The Handler is created at click time on the clicking thread's looper, so finish runs 400 ms
     * after the dismiss rather than within the same click.
     */
    protected DialogInterface.OnClickListener finishClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 400);
        }
    };
    /**
     * Static and callable from any context; every ServiceActivity whose FINISH receiver is
     * registered calls finish when this arrives.
     */
    public static void finishAll(Context context) {
        Intent intent = new Intent("galaxy.intent.action.FINISH");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    protected DialogInterface.OnClickListener terminateClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    terminate();
                }
            }, 400);
        }
    };

    /**
     * As an inner class, its finish call closes the enclosing activity; exceptions are logged
     * rather than thrown out of onReceive.
     */
    private class FinishCommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "#### FinishCommandReceiver onReceive ####");
            try {
                if ("galaxy.intent.action.FINISH".equals(intent.getAction())) {
                    finish();
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
    }

    private void initFinishCommandReceiver() {
        // The null check prevents double registration, and assigning inside the call keeps the
        // exact instance that release must unregister.
        if (finishCommandReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("galaxy.intent.action.FINISH");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishCommandReceiver = new FinishCommandReceiver(), filter);
        }
    }

    private void initServiceEventReceiver() {
        if (serviceEventReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("galaxy.intent.action.SAFETY_CHECK_FINISHED");
            filter.addAction("galaxy.intent.action.PURCHASE");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(serviceEventReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.i(TAG, "#### serviceEventReceiver onReceive ####");
                    if ("galaxy.intent.action.SAFETY_CHECK_FINISHED".equals(intent.getAction())) {
                        onSafetyChecked();

                    } else if ("galaxy.intent.action.PURCHASE".equals(intent.getAction())) {
                        // A missing extra counts as success because the default is true.
                        onPurchased(intent.getBooleanExtra("galaxy.intent.extra.PURCHASE_SUCCEED", true));

                    }
                }
            }, filter);
        }
    }

    private void releaseFinishCommandReceiver() {
        if (finishCommandReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishCommandReceiver);
            } catch (Exception e) {
            } finally {
                finishCommandReceiver = null;
            }
        }
    }

    private void releaseServiceEventReceiver() {
        if (serviceEventReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(serviceEventReceiver);
            } catch (Exception e) {
            } finally {
                serviceEventReceiver = null;
            }
        }
    }

    protected boolean checkServiceAvailable() {
        // When the remote flag is off, it shows a non-cancelable dialog whose button finishes the
        // activity, and returns false so the caller can stop.
        if (RemoteConfig.getServiceAvailable()) {
            return true;
        }

        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(R.string.alert_title_service_unavailable)
                .setMessage(R.string.alert_message_service_unavailable)
                .setPositiveButton(android.R.string.yes, finishClickListener)
                .setCancelable(false)
                .create()
                .show();
        return false;
    }

    /**
     * Below Lollipop this always returns false. The version name comes from Build.VERSION.RELEASE,
     * and any exception while building the dialog is logged and still yields
     * false.
     */
    protected boolean checkServiceEnableAPI() {
        Log.i(TAG, "#### checkServiceEnableAPI() #### " + Build.VERSION.SDK_INT);
        // The result is returned right away, before the user answers the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                new AlertDialog.Builder(this, R.style.AlertDialog)
                        .setTitle(R.string.alert_title_service_unavailable)
                        .setMessage("Android " + Build.VERSION.RELEASE + " version is not supported.")
                        .setPositiveButton(android.R.string.yes, finishClickListener)
                        .setCancelable(false)
                        .create()
                        .show();
                return false;
            } catch (Exception e) {
                Log.printStackTrace(e);
                return false;
            }
        }
        return true;
    }

    protected void goToStore() {
        final String appId = getPackageName();
        try {
            // Tries the market: scheme first; if no activity handles it, falls back to the web
            // page. An exception from the fallback is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "#### onCreate() " + getClass().getSimpleName() + " ####");
        // Registration follows super.onCreate, and release in onDestroy precedes super.onDestroy,
        // so the receivers live only between the two.
        initServiceEventReceiver();
        initFinishCommandReceiver();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "#### onDestroy() " + getClass().getSimpleName() + " ####");
        releaseServiceEventReceiver();
        releaseFinishCommandReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "#### onPause() " + getClass().getSimpleName() + " ####");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i(TAG, "#### onPostResume() " + getClass().getSimpleName() + " ####");
    }

    /**
     * Hook for subclasses; the base version only logs.
     */
    protected void onPurchased(boolean succeed) {
        Log.i(TAG, "#### onPurchased(" + succeed + ") ####");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "#### onResume() " + getClass().getSimpleName() + " ####");
    }

    /**
     * Hook run on the SAFETY_CHECK_FINISHED broadcast; subclasses read SafetyCheck.getLevel here,
     * and the base version only logs.
     */
    protected void onSafetyChecked() {
        Log.i(TAG, "#### onSafetyChecked() ####");
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    protected void showDialogFinish(String message) {
        // A null title leaves the dialog without one.
        showDialogFinish(null, message);
    }
    protected void showDialogFinish(String title, String message) {
        // Skipped while the activity is finishing, so no dialog is opened on a closing activity.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, finishClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    protected void showDialogInfo(String message) {

        // There is no isFinishing check here, and its button also finishes the activity through
        // finishClickListener.
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, finishClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    protected void showDialogTermination(String message) {
        showDialogTermination(null, message);
    }
    protected void showDialogTermination(String title, String message) {
        if (isFinishing()) {
            return;
        }
        // Same as showDialogFinish, except the button leads to terminate instead of finish.
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, terminateClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    public final void terminate() {
        // Each step ignores its own exception so that later steps still run. finishAffinity closes
        // this task's activities, then the home screen is started in a new task, and finish covers
        // the case where finishAffinity threw.
        try {
            finishAffinity();
        } catch (Exception e) {
        }

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }

        finish();
    }
}
