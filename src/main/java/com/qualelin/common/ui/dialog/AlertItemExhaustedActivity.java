/*
 * Activity that tells the user an item is exhausted and offers a repurchase. The string from
 * getIntent is carried under the LANG_CODE extra and forwarded to PurchaseActivity when the
 * positive button is pressed. After the first layout it inflates the dialog view, shows a
 * cancelable dialog and keeps it in alertDialog. Any dismissal, and any pause, finishes the
 * activity, and onDestroy closes the dialog if it is still showing.
 */
package com.qualelin.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qualelin.common.R;
import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.log.Log;
import com.qualelin.common.ui.PurchaseActivity;

public class AlertItemExhaustedActivity extends ServiceActivity {
    /**
     * Set only after the dialog is shown inside the layout callback, so it stays null if the
     * activity is destroyed first.
     */
    private AlertDialog alertDialog;
    /**
     * The value goes under the LANG_CODE key whatever it holds, and onCreate reads it back from
     * that key.
     */
    public static Intent getIntent(Context context, String languageCodeOrSellerPackageName) {
        Intent intent = new Intent(context, AlertItemExhaustedActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", languageCodeOrSellerPackageName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "#### onCreate() ####");

        super.onCreate(savedInstanceState);

        final String languageCode = getIntent().getStringExtra("galaxy.intent.extra.LANG_CODE");

        // Show dialog.
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Inflated with no parent; the builder attaches the view to the dialog through
                // setView.
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_item_exhausted, null);

                AlertDialog dialog = new AlertDialog.Builder(AlertItemExhaustedActivity.this, R.style.AlertDialog)
                        .setView(dialogView)
                        .setPositiveButton(R.string.label_repurchase_this_language, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing runs the dismiss listener, which calls finish(),
                                // before PurchaseActivity is started with the stored code and
                                // true.
                                dialog.dismiss();
                                startActivity(PurchaseActivity.getIntent(getApplicationContext(), languageCode, true));
                            }
                        })
                        .setCancelable(true)
                        .create();

                // Because the dialog is cancelable, back presses and outside taps also land here
                // and close the activity.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });

                dialog.show();
                alertDialog = dialog;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause closes this screen whenever it loses the foreground, including when
        // PurchaseActivity opens over it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog window is not left attached to a destroyed
        // activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
