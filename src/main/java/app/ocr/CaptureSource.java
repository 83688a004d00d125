package app.ocr;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.Nullable;

import vision.text.layout.TextBlock2;

public interface CaptureSource {
    Bitmap captureBitmap();
    /**
     * TextSegmenter calls this on the main looper.
     */
    void showResult(@Nullable TextBlock2 block);
    boolean isReady();
    /**
     * This is true after the delayed draw and false after the immediate draw.
     */
    void setCapturing(boolean delayed);
    Point getTouchPoint();
    void close();
    void cancel();
    void dismiss();
    void startCapture();
}
