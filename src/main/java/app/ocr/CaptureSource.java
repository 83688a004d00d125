/*
 * Contract between TextSegmenter and its host: the host supplies frames, the pointer position and
 * an active flag, and receives found blocks, OCR results and detection-state callbacks.
 */
package app.ocr;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.Nullable;

import vision.text.layout.TextBlock2;

public interface CaptureSource {
    Bitmap getCapturedBitmap();
    void onTextDetected(@Nullable TextBlock2 block);
    boolean isActive();
    void onOcrResult(boolean delayed);
    Point getPointerPosition();
    void onDependenciesUnavailable();
    void onDetectionCancelled();
    void onDetectionFinished();
    void onDetectionStarted();
}
