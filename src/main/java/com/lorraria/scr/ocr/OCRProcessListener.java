/*
 * Callback contract an OCR manager receives at construction, through which it reports progress,
 * recognized text and errors back to its host.
 */
package com.lorraria.scr.ocr;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.Nullable;

import com.lorraria.scr.text.Paragraph;

public interface OCRProcessListener {
    void onOperationDisable();
    boolean progress();
    void onVisionStarted(boolean startProgress);
    Point getPointerPosition();
    void onResponsesError();
    void onAnnotateError();
    void onExecuteError();
    void onResult(@Nullable Paragraph paragraph);
    Bitmap getBitmap();
    /**
     * MLKitOCRManager passes the exception from any failed Firebase recognition task here.
     */
    void onOCRFailed(Throwable throwable);
}
