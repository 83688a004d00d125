package app.layout.capture;

import android.graphics.Bitmap;

/**
 * isActive is checked on frame arrival and after conversion; false stops capture.
 */
public interface CaptureListener {

	void onFrame();

	void onFrameChanged(Bitmap bitmap);

	void onFrameUnchanged();

	void onError(Throwable e);

	boolean isActive();
}
