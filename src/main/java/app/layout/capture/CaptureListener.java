/*
 * Callbacks a capture source reports to: start, frame bitmap, blocked frame, error, activity
 * check.
 */
package app.layout.capture;

import android.graphics.Bitmap;

public interface CaptureListener {

	void onCaptureStarted();

	void onCaptured(Bitmap bitmap);

	void onCaptureBlocked();

	void onCaptureError(Throwable e);

	boolean isActive();
}
