/*
 * Turns a view click into a call on a shared Listener, passing the integer id fixed at
 * construction, so one listener object can serve many views and tell them apart by id.
 */
package com.qualelin.common.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final int callbackId;
    final OnClickListener.Listener listener;

    public OnClickListener(OnClickListener.Listener listener, int callbackId) {
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public void onClick(View view) {
        this.listener._internalCallbackOnClick(this.callbackId, view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int callbackId, View view);
    }
}
