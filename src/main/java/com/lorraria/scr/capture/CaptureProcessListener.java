/*
 * Callbacks through which CaptureManager reports capture events. progress() is polled to decide
 * whether work continues.
 */
package com.lorraria.scr.capture;

import android.graphics.Bitmap;

public interface CaptureProcessListener {
    void onRequiredPermission();

    boolean progress();

    void onCaptured();

    void onProcessed(Bitmap capturedImage);

    void onCaptureFailed(Throwable t);

    void onCaptureProhibited();
}
