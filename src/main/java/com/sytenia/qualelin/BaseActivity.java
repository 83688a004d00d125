/*
 * Supplies shared behavior for the app's activities: on creation each instance registers two
 * local-broadcast receivers, one that finishes the activity when ACTION_FINISH arrives and one
 * that calls the onSafetyChecked hook when SafetyChecker announces a finished check, and onDestroy
 * unregisters both. It also offers non-cancelable alert helpers whose single button either
 * finishes this activity or leaves the task for the home screen after a short delay, plus a
 * remote-config service gate and a store launcher. Receiver fields start null and are nulled again
 * on unregister, so repeated register and unregister calls do nothing extra.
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
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.AppLog;
import app.log.LogSource;

import com.sytenia.qualelin.config.RemoteConfig;

public abstract class BaseActivity extends AppCompatActivity
{
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();
    }

    /**
     * Finishes the owning activity when ACTION_FINISH is broadcast locally, so one sender can
     * close every registered activity derived from this class; exceptions are logged instead of
     * reaching the broadcast dispatcher.
     */
    private class FinishReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if (ACTION_FINISH.equals(intent.getAction()))
                    finish();
            }
            catch (Exception e)
            {
                AppLog.printError(e);
            }
        }
    }

    private void registerSafetyReceiver()
    {
        // The null check makes repeated calls harmless; otherwise a new receiver would overwrite
        // the field while the earlier one stayed registered with no reference left to unregister
        // it.
        if (safetyReceiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SafetyChecker.ACTION_SAFETY_CHECK_FINISHED);

            safetyReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    if (SafetyChecker.ACTION_SAFETY_CHECK_FINISHED.equals(intent.getAction()))
                        onSafetyChecked();
                }
            };
            // The application context's LocalBroadcastManager is process-wide, so the broadcast
            // sent by SafetyChecker reaches this receiver without any system-wide broadcast.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(safetyReceiver, filter);
        }
    }

    private void registerFinishReceiver()
    {
        if (finishReceiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_FINISH);

            finishReceiver = new FinishReceiver();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver, filter);
        }
    }

    private void unregisterSafetyReceiver()
    {
        if (safetyReceiver != null)
        {
            try
            {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(safetyReceiver);
            }
            catch (Exception e)
            {
                AppLog.printError(e);
            }
            finally
            {
                // Clearing the field in finally lets a later register call create a fresh receiver
                // even if unregistering threw.
                safetyReceiver = null;
            }
        }
    }

    private void unregisterFinishReceiver()
    {
        if (finishReceiver != null)
        {
            try
            {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
            }
            catch (Exception e)
            {
                AppLog.printError(e);
            }
            finally
            {
                finishReceiver = null;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering before super.onDestroy stops broadcasts reaching a destroyed activity and
        // drops the manager's references to this instance.
        unregisterSafetyReceiver();
        unregisterFinishReceiver();
        super.onDestroy();
    }

    /**
     * Returns true when remote config reports the service available; otherwise shows an alert
     * whose button finishes this activity and returns false, so callers should stop their own flow
     * on false.
     */
    protected boolean checkServiceAvailable()
    {
        if (RemoteConfig.isServiceAvailable())
            return true;

        new AlertDialog.Builder(this, R.style.AlertDialog).setTitle(R.string.alert_title_service_unavailable)
                .setMessage(R.string.alert_message_service_unavailable)
                .setPositiveButton(android.R.string.yes, finishOnClick).setCancelable(false).create().show();

        return false;
    }

    /**
     * Opens this app's store page through the market scheme; if no activity handles it, the thrown
     * ActivityNotFoundException triggers a retry with the web address, which a browser can open.
     */
    protected void openStore()
    {
        String packageName = getPackageName();
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Hook called each time a safety check finishes; the default does nothing and subclasses
     * override it to react to the new level.
     */
    protected void onSafetyChecked()
    {
    }

    protected void showMessage(String message)
    {
        showTitledAlert(null, message);
    }

    /**
     * Shows nothing once the activity is finishing, so no dialog is attached to a window that is
     * going away; a null title leaves the dialog untitled, which is how showMessage uses it.
     */
    protected void showTitledAlert(String title, String message)
    {
        if (isFinishing())
            return;
        new AlertDialog.Builder(this, R.style.AlertDialog).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, finishOnClick).setCancelable(false).create().show();
    }

    protected void showMessageThenHome(String message)
    {
        showTitledAlertThenHome(null, message);
    }

    /**
     * Same as showTitledAlert, except the button leaves for the home screen through homeOnClick
     * instead of only finishing this activity.
     */
    protected void showTitledAlertThenHome(String title, String message)
    {
        if (isFinishing())
            return;
        new AlertDialog.Builder(this, R.style.AlertDialog).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, homeOnClick).setCancelable(false).create().show();
    }

    /**
     * Built during instance construction, so getClass names the concrete subclass and the thread
     * is the one constructing the activity.
     */
    protected LogSource logger = new LogSource(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    /**
     * Dismisses the dialog first and finishes 400 ms later through a Handler on the clicking
     * thread, so the dismissal completes before the activity goes away.
     */
    protected DialogInterface.OnClickListener finishOnClick = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            }, 400);
        }
    };

    protected DialogInterface.OnClickListener homeOnClick = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    exitToHome();
                }
            }, 400);
        }
    };

    private BroadcastReceiver safetyReceiver;
    private FinishReceiver finishReceiver;

    /**
     * Finishes this activity and those below it in the task with the same affinity, launches the
     * home screen in a new task, then finishes this activity; each of the first two steps swallows
     * its own exception so the next step still runs.
     */
    public final void exitToHome()
    {
        try
        {
            finishAffinity();
        }
        catch (Exception e)
        {
        }
        try
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        catch (Exception e)
        {
        }
        // Finishing again covers the case where finishAffinity threw before finishing this
        // activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Registering here and unregistering in onDestroy keeps both receivers active while the
        // activity is paused or in the background.
        super.onCreate(savedInstanceState);

        // register receivers.
        registerSafetyReceiver();
        registerFinishReceiver();
    }

    /**
     * Action of the local broadcast that makes every registered activity derived from this class
     * finish.
     */
    public static final String ACTION_FINISH = "galaxy.intent.action.FINISH";
}
