/*
 * Grabs a single screen frame through a media projection, turns it into a Bitmap on one worker
 * thread, and reports it to a CaptureListener unless a sampled central region is one flat color.
 * restartCapture tears down any earlier projection and calls startProjection, which builds the
 * projection from the static projection intent and routes a virtual display into a one-image
 * reader. ImageListener queues one ImageProcessor per start and records it in processor; a later
 * frame, an inactive listener and the end of processing each stop the projection.
 * ProjectionCallback.onStop then releases the display, queues the reader's close behind pending
 * work on the same worker, and clears processor for the next start.
 */
package app.layout.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageReader.OnImageAvailableListener;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScreenCapture {

	/**
	 * Size of the reader and virtual display in pixels; the converted bitmap has this height and
	 * at least this width.
	 */
	private int width;
	private int height;
	private float density;
	/**
	 * Crop size whose central 3/5 is sampled for change; that region must lie inside the captured
	 * bitmap.
	 */
	private int cropWidth;
	private int cropHeight;

	private CaptureListener listener;

	private MediaProjection projection;
	private VirtualDisplay virtualDisplay;
	private ImageReader imageReader;

	/**
	 * One worker thread runs both ImageProcessor and reader closes, so a close queued by
	 * closeAfterProcessing waits for any frame already queued from that reader.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Non-null while a frame from the current projection is queued or running; ImageListener stops
	 * the projection for any later frame, and onStop or restartCapture clears it.
	 */
	private ImageProcessor processor;
	/**
	 * onStop acts on whatever fields are current, so restartCapture unregisters this callback
	 * before stopping an old projection and does the teardown itself.
	 */
	private ProjectionCallback projectionCallback;

	/**
	 * Must be set before restartCapture; failures while starting are reported to the listener there.
	 */
	private static Intent projectionIntent;

	/**
	 * Only stores sizes and listener; nothing is captured until restartCapture.
	 */
	public ScreenCapture(int width, int height, float density, int cropWidth, int cropHeight, CaptureListener listener) {
		this.width = width;
		this.height = height;
		this.density = density;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;

		this.listener = listener;
	}

	public static Intent getProjectionIntent() {
		return projectionIntent;
	}

    /**
     * Builds one projection from a clone of the stored intent, then a width x height RGBA reader
     * holding one image and a public virtual display drawing into it; a null projectionIntent
     * throws at the clone, which restartCapture reports as an error.
     */
    @SuppressLint("WrongConstant")
    private void startProjection(Context context) {
		MediaProjectionManager mProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

		projection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, (Intent) projectionIntent.clone());
		projection.registerCallback(projectionCallback = new ProjectionCallback(), null);

		if(imageReader != null) {
			imageReader.close();
		}
		imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);

		imageReader.setOnImageAvailableListener(new ImageListener(), null);
		// density is a scale, e.g. 2.75; the display takes dots per inch, 2.75 * 160 = 440.
		virtualDisplay = projection.createVirtualDisplay("Screen Translate", width, height, (int) (density * DisplayMetrics.DENSITY_DEFAULT), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(), null, null);
	}

	/**
	 * Closed on the worker, after any frame still being processed from this reader.
	 */
	private void closeAfterProcessing(final ImageReader reader) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				reader.close();
			}
		});
	}

	public static void setProjectionIntent(Intent projectionIntent) {
		ScreenCapture.projectionIntent = projectionIntent;
	}

	/**
	 * Only requests the stop; releasing the display and reader and clearing processor happen in
	 * ProjectionCallback.onStop.
	 */
	private void stopProjection() {
		if (projection != null) {
			projection.stop();
		}
	}

	/**
	 * Runs for each frame the reader signals; at most the first frame after a start is processed.
	 */
	class ImageListener implements OnImageAvailableListener {

		@Override
		public void onImageAvailable(ImageReader reader) {
			// Reported for every signalled frame, including ones dropped below.
			listener.onCaptureStarted();

			// An inactive listener ends the capture without any frame being processed.
			if(!listener.isActive()) {
				stopProjection();
				return;
			}

			// A frame is already queued or running, so this one is skipped and the projection is
			// stopped.
			if (processor != null) {
				stopProjection();
				return;
			}

			// processor is assigned before execute runs, so a frame arriving meanwhile hits the
			// check above.
			executor.execute(processor = new ImageProcessor(reader));
		}
	}

	class ImageProcessor implements Runnable {

		ImageReader reader;

		ImageProcessor(ImageReader reader) {
			this.reader = reader;
		}

		@Override
		public void run() {
			Image image = null;

			try {
				image = reader.acquireLatestImage();

				Image.Plane[] planes = image.getPlanes();
				ByteBuffer buffer = planes[0].getBuffer();
				int pixelStride = planes[0].getPixelStride();
				int rowStride = planes[0].getRowStride();
				// Example: width 1080, pixelStride 4, rowStride 4352 gives 4352 - 4320 = 32
				// padding bytes, which is 8 extra pixels per row.
				int rowPadding = rowStride - pixelStride * width;

				// The bitmap is widened by the padding in pixels (1080 + 8 = 1088 in that example)
				// so copyPixelsFromBuffer, which reads rows back to back, lines up with each
				// buffer row.
				Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(buffer);
				// Released once its pixels are copied and nulled, so the finally block does not
				// close it a second time.
				image.close();
				image = null;

				// Checked again because this runs later on the worker; an inactive listener gets
				// no result callback.
				if (listener.isActive()) {

					// sample the central 3/5 region of the frame to detect changes
					int length = (cropWidth * 3 / 5) * (cropHeight * 3 / 5);
					int[] pixels = new int[length];

					// With crop 1000x500 the region is 600x300 at (200,100), 180000 pixels. The
					// region must fit inside the bitmap, or this throws into onCaptureError.
					Bitmap.createBitmap(bitmap, cropWidth / 5, cropHeight / 5, cropWidth * 3 / 5, cropHeight * 3 / 5).getPixels(pixels, 0, cropWidth * 3 / 5, 0, 0, cropWidth * 3 / 5, cropHeight * 3 / 5);

					// Every 30th sampled pixel is compared with the first; one difference counts
					// as a change and ends the scan, so a region of a single color goes to
					// onCaptureBlocked.
					int changed = 0;
					int color = pixels[0];
					for (int i = 0; i < length; i += 30) {
						if (color != pixels[i]) {
							changed++;
							break;
						}
					}
					if (changed > 0) {
						// The whole bitmap, padding columns included, is passed, not the sampled
						// region.
						listener.onCaptured(bitmap);
					} else {
						listener.onCaptureBlocked();
					}
				}
			} catch (Throwable e) {
				// Throwable is caught so any failure on the worker still reaches the listener.
				e.printStackTrace();
				listener.onCaptureError(e);
			} finally {
				if (image != null) {
					image.close();
				}

				// Every run ends the projection, whether it produced a bitmap, a blocked result or
				// an error, so each start yields at most one processed frame.
				stopProjection();
			}
		}
	}

	/**
	 * Teardown for a projection stopped by stopProjection or by the system; clearing processor
	 * lets the next start process a frame again.
	 */
	class ProjectionCallback extends MediaProjection.Callback {

		@Override
		public void onStop() {
			if (virtualDisplay != null) {
				virtualDisplay.release();
				virtualDisplay = null;
			}

			if (imageReader != null) {
				// The listener is detached first so no new frame reaches ImageListener while the
				// close waits on the worker.
				imageReader.setOnImageAvailableListener(null, null);
				closeAfterProcessing(imageReader);
				imageReader = null;
			}

			if (projection != null) {
				projection.unregisterCallback(this);
				projection = null;
			}
			processor = null;
		}
	}

	/**
	 * Repeats onStop's teardown inline for any live projection, then starts a new one; start
	 * failures go to onCaptureError rather than to the caller.
	 */
	public void restartCapture(Context context) {

		if (projection != null) {

			if (projectionCallback != null) {
				projection.unregisterCallback(projectionCallback);
			}

			projection.stop();
			projection = null;
			if (virtualDisplay != null) {
				virtualDisplay.release();
				virtualDisplay = null;
			}

			if (imageReader != null) {
				imageReader.setOnImageAvailableListener(null, null);
				closeAfterProcessing(imageReader);
				imageReader = null;
			}

			processor = null;
		}

		try {
			startProjection(context);
		} catch(Exception e) {
			listener.onCaptureError(e);
		}
	}
}
