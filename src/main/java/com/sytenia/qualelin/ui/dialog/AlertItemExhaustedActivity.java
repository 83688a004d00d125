/*
 * Offers a repurchase through a dialog built from a custom layout after the first window layout.
 * The LANG_CODE extra set by createIntent is passed to the PurchaseActivity repurchase intent. The
 * dialog and the activity end together: dismissing the dialog finishes the activity, pausing
 * finishes it too, and onDestroy dismisses a dialog that is still showing through the alertDialog
 * field.
 */
package com.sytenia.qualelin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.ui.PurchaseActivity;

public class AlertItemExhaustedActivity extends BaseActivity {
    /**
     * This field is assigned only after show, so it is still null if the activity is destroyed
     * before the first layout. onDestroy checks for that.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String langCode = getIntent().getStringExtra("galaxy.intent.extra.LANG_CODE");
        View rootView = getWindow().getDecorView().getRootView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The view is inflated with a null parent because the dialog supplies its own
                // container.
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_item_exhausted, null);

                AlertDialog dialog = new AlertDialog.Builder(AlertItemExhaustedActivity.this, R.style.AlertDialog)
                        .setView(dialogView)
                        .setPositiveButton(R.string.label_repurchase_this_language, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // dismiss fires the dismiss listener, which finishes this
                                // activity. The purchase screen is still started on the next line.
                                dialog.dismiss();
                                // langCode is forwarded unchanged with the true flag. It can be
                                // null if the extra was absent.
                                startActivity(PurchaseActivity.createRepurchaseIntent(getApplicationContext(), langCode, true));
                            }
                        })
                        .setCancelable(true)
                        .create();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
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
        // Finishing on pause closes this screen whenever it is covered, for example by
        // PurchaseActivity, and onDestroy then removes the dialog.
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing when its activity's window goes away is leaked. The null check
        // covers destruction before the first layout.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    public static Intent createIntent(Context context, String langCode) {
        Intent intent = new Intent(context, AlertItemExhaustedActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", langCode);
        return intent;
    }
}
