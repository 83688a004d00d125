/*
 * Captures a single screen frame through a media projection and reports the outcome to a
 * CaptureProcessListener. start checks for a stored permission intent and overlay permission,
 * tears down any projection still alive, then builds a new projection whose virtual display
 * renders into a one-image ImageReader. The first frame is processed on a single worker thread: it
 * becomes a Bitmap, is checked for a uniform colour or a match with the cached frame, and a
 * listener callback is chosen. The worker's finally block stops the projection, and the stop
 * callback releases the display and reader and clears the processor so a later start can capture
 * again.
 */
package com.qualelin.common.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.provider.Settings;

import com.qualelin.common.c.C;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.util.Util;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureManager {

    private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    /**
     * Static, so one granted intent serves every instance; start asks for permission instead of
     * capturing while it is null.
     */
    private static Intent screenshotPermissionIntent;
    private MediaProjection mediaProjection;
    private MediaProjectionStopCallback mediaProjectionStopCallback;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private CapturedImageProcessor capturedImageProcessor;
    /**
     * One thread runs processors one at a time, and reader-closing tasks queue behind any
     * processor already submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private CaptureProcessListener captureProcessListener;

    /**
     * When true, a frame that matches the previous bitmap on a sampled grid goes to onCached
     * instead of onCaptured.
     */
    private boolean enable_capture_cache;
    private int screen_w;
    private int screen_h;
    /**
     * Pointer ranges set the uniform-colour test area: it starts at one fifth of each range and
     * spans three fifths, so a range of 100 checks pixels 20 to 79.
     */
    private int pointerHorizontalRange;
    private int pointerVerticalRange;
    /**
     * Last accepted frame, written on the worker thread and read by callers of getCapturedBitmap.
     */
    private Bitmap capturedBitmap;

    public CaptureManager(CaptureProcessListener captureProcessListener,
                          int screen_w,
                          int screen_h,
                          int pointerHorizontalRange,
                          int pointerVerticalRange,
                          boolean enable_capture_cache) {

        this.captureProcessListener = captureProcessListener;
        this.screen_w = screen_w;
        this.screen_h = screen_h;
        this.pointerHorizontalRange = pointerHorizontalRange;
        this.pointerVerticalRange = pointerVerticalRange;
        this.enable_capture_cache = enable_capture_cache;
    }

    public static Intent getPermissionIntent() {
        return screenshotPermissionIntent;
    }

    private void initMediaProjection(Context context) {

        Log.i(TAG, "#### initMediaProjection() ####");

        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // The result code -1 is the value of Activity.RESULT_OK, and the intent is cloned so the
        // static one stays available for later starts.
        mediaProjection = mediaProjectionManager.getMediaProjection(-1, (Intent) screenshotPermissionIntent.clone());
        mediaProjection.registerCallback(mediaProjectionStopCallback = new MediaProjectionStopCallback(), null);

        if (imageReader != null) imageReader.close();
        // maxImages of 1 means the reader holds only one frame, which the worker takes with
        // acquireLatestImage.
        imageReader = ImageReader.newInstance(screen_w, screen_h, PixelFormat.RGBA_8888,1);
        imageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
        // Frames rendered to this display land on the reader's surface and trigger
        // ImageAvailableListener.
        virtualDisplay = mediaProjection.createVirtualDisplay("Screen Translate",
                screen_w,
                screen_h,
                (int)C.density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                imageReader.getSurface(),
                (VirtualDisplay.Callback)null,
                null
        );
    }

    public static void setPermissionIntent(Intent intent) {

        screenshotPermissionIntent = intent;
    }

    /**
     * Stopping the projection runs MediaProjectionStopCallback.onStop, which does the actual
     * teardown.
     */
    private void stopMediaProjection() {

        if (mediaProjection != null) mediaProjection.stop();
    }

    /**
     * With no cached bitmap, the next frame skips the cache comparison and is reported through
     * onCaptured.
     */
    public void clearCache() {
        capturedBitmap = null;
    }

    public Bitmap getCapturedBitmap() {
        return capturedBitmap;
    }

    public void start(Context context) {

        Log.i(TAG, "#### start() ####");

        // Without a permission intent, or without overlay permission where Util.hasM() holds, no
        // projection is built.
        if (screenshotPermissionIntent == null || (Util.hasM() && !Settings.canDrawOverlays(context))) {
            captureProcessListener.onRequiredPermission();

        } else {
            if (mediaProjection != null) {
                Log.w(TAG, "Cannot start already started MediaProjection");
                Log.d(TAG, "virtualDisplay : " + virtualDisplay);
                Log.d(TAG, "imageReader : " + imageReader);
                Log.d(TAG, "mediaProjection : " + mediaProjection);
                Log.d(TAG, "mediaProjectionStopCallback : " + mediaProjectionStopCallback);

                // Unregistering first keeps onStop from also running teardown; the fields are
                // released and cleared by hand below.
                if (mediaProjectionStopCallback != null) mediaProjection.unregisterCallback(mediaProjectionStopCallback);
                mediaProjection.stop();
                mediaProjection = null;
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
                if (imageReader != null) {
                    // Detaching the listener stops frames from the old reader reaching a
                    // processor.
                    imageReader.setOnImageAvailableListener(null, null);
                    closeAfterProcessing(imageReader);
                    imageReader = null;
                }
                // Cleared so the new projection's first frame is not rejected as a second run.
                capturedImageProcessor = null;
            }
            try {
                initMediaProjection(context);

            } catch(Exception e) {
                Log.e(TAG, "mediaProjection error. " + e);
                // Failures while building the projection are reported instead of thrown to the
                // caller.
                captureProcessListener.onCaptureFailed(e);
            }
        }
    }

    /** Closed on the worker, after any frame still being processed from this reader. */
    private void closeAfterProcessing(final ImageReader reader) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                reader.close();
            }
        });
    }

    class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {

            Log.e(TAG, "#### captured onImageAvailable ####");

            // A false answer from the listener cancels this capture without processing the frame.
            if (!captureProcessListener.onImageAvailable()) {
                stopMediaProjection();
                return;
            }

            // Only one processor runs per projection. A frame that arrives while one is set stops
            // the projection instead of starting a second run.
            if (capturedImageProcessor != null) {
                stopMediaProjection();
                return;
            }

            // The processor is stored before it runs, so any frame arriving meanwhile hits the
            // check above.
            executorService.execute(capturedImageProcessor = new CapturedImageProcessor(reader));
        }
    }

    class CapturedImageProcessor implements Runnable {

        ImageReader imageReader;

        CapturedImageProcessor(ImageReader imageReader) {
            this.imageReader = imageReader;
        }

        @Override
        public void run() {

            Log.d(TAG, "#### CapturedImageProcessor run() ####");

            Image image = null;
            try {

                // If no image is available, getPlanes throws, and the catch reports it through
                // onCaptureFailed.
                image = imageReader.acquireLatestImage();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Row padding is the bytes per row beyond the visible pixels; for width 1080,
                // pixelStride 4 and rowStride 4352 it is 32.
                int rowPadding = rowStride - pixelStride * screen_w;

                Log.d(TAG, "pixelStride : " + pixelStride);
                Log.d(TAG, "rowStride : " + rowStride);
                Log.d(TAG, "rowPadding : " + rowPadding);

                // Widening by padding divided by pixelStride (32 / 4 = 8, giving 1088) lets the
                // buffer copy in one pass, so the bitmap can be wider than screen_w.
                Bitmap _capturedBitmap = Bitmap.createBitmap(screen_w + rowPadding / pixelStride,
                        screen_h,
                        Bitmap.Config.ARGB_8888);

                _capturedBitmap.copyPixelsFromBuffer(buffer);

                // Closing early frees the reader's single slot; nulling keeps the finally block
                // from closing it twice.
                image.close();
                image = null;

                Log.d(TAG, "CapturedImageProcessor elapsed : " + Util.stopWatchStop());

                // When the listener declines to continue, the frame is stored with no checks and
                // no callback.
                if (!captureProcessListener.checkContinue()) {
                    capturedBitmap = _capturedBitmap;
                } else {
                    // Sample the area around the pointer; a single uniform colour is reported as prohibited
                    int checkHorizontalRange = pointerHorizontalRange * 3 /5;
                    int checkVerticalRange = pointerVerticalRange * 3 /5;
                    int[] colors = new int[checkHorizontalRange * checkVerticalRange];
                    Bitmap pointArea = Bitmap.createBitmap(_capturedBitmap,
                            pointerHorizontalRange / 5,
                            pointerVerticalRange / 5,
                            checkHorizontalRange,
                            checkVerticalRange);

                    pointArea.getPixels(colors,
                            0,
                            checkHorizontalRange,
                            0,
                            0,
                            checkHorizontalRange,
                            checkVerticalRange);
                    boolean allColorIsSame = true;
                    int curColor = colors[0];

                    // Only every 30th sample is compared against the first one.
                    for (int i = 0; i < colors.length; i+=30) {
                        if (curColor != colors[i]) {
                            allColorIsSame = false;
                            break;
                        }
                    }

                    if (!allColorIsSame) {
                        Log.d(TAG, "capturedBitmap :" + capturedBitmap);
                        // The cache comparison needs caching enabled, a previous bitmap and
                        // identical dimensions; otherwise the new frame is accepted.
                        if (enable_capture_cache && capturedBitmap != null) {
                            int capturedBitmapWidth = capturedBitmap.getWidth();
                            int capturedBitmapHeight = capturedBitmap.getHeight();
                            int _capturedBitmapWidth = _capturedBitmap.getWidth();
                            int _capturedBitmapHeight = _capturedBitmap.getHeight();
                            Log.d(TAG, "capturedBitmapWidth :" + capturedBitmapWidth);
                            Log.d(TAG, "capturedBitmapHeight :" + capturedBitmapHeight);
                            Log.d(TAG, "_capturedBitmap :" + _capturedBitmap);
                            Log.d(TAG, "_capturedBitmapWidth :" + _capturedBitmapWidth);
                            Log.d(TAG, "_capturedBitmapHeight :" + _capturedBitmapHeight);
                            if (capturedBitmapWidth == _capturedBitmapWidth && capturedBitmapHeight == _capturedBitmapHeight) {
                                // Compare a sparse grid of pixels between the status bar and the soft buttons bar
                                boolean allPixelIsSame = true;
                                // The labelled break leaves both loops at the first differing
                                // pixel, stepping 50 pixels on each axis.
                                outerloop:
                                for (int x = 0; x < capturedBitmapWidth; x += 50) {
                                    for (int y = C.statusBarHeight; y < capturedBitmapHeight - C.softButtonsBarHeight; y += 50) {
                                        if (capturedBitmap.getPixel(x, y) != _capturedBitmap.getPixel(x, y)) {
                                            allPixelIsSame = false;
                                            break outerloop;
                                        }
                                    }
                                }
                                if (allPixelIsSame) {
                                    Log.d(TAG, "########## All colors are the same!!!!!!!! cached !!!!!!!");
                                    // Returning here keeps the older bitmap as the cache; the
                                    // finally block still stops the projection.
                                    captureProcessListener.onCached(capturedBitmap);
                                    return;
                                }
                            }
                        }
                        // The new frame becomes the reference for the next comparison.
                        capturedBitmap = _capturedBitmap;
                        captureProcessListener.onCaptured(capturedBitmap);
                    } else {
                        captureProcessListener.onCaptureProhibited();
                    }
                }

            } catch (Throwable ex) {
                ex.printStackTrace();
                captureProcessListener.onCaptureFailed(ex);
            } finally {
                if (image != null) image.close();
                // The projection is stopped on every outcome, so each start yields at most one
                // processed frame.
                stopMediaProjection();
            }
        }
    }

    /**
     * Runs whether the projection is stopped here or by the system, releasing the display and the
     * reader.
     */
    class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {

            Log.i(TAG, "#### MediaProjectionStopCallback onStop() ####");

            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (imageReader != null) {
                imageReader.setOnImageAvailableListener(null, null);
                closeAfterProcessing(imageReader);
                imageReader = null;
            }
            if (mediaProjection != null) {
                mediaProjection.unregisterCallback(this);
                mediaProjection = null;
            }
            // Clearing the processor lets the next projection's frame be processed.
            capturedImageProcessor = null;
         }
    }

    /**
     * onImageAvailable returning false cancels a capture, and checkContinue returning false stores
     * the frame without reporting it.
     */
    public interface CaptureProcessListener {
        void onRequiredPermission();
        boolean onImageAvailable();
        boolean checkContinue();
        void onCaptureProhibited();
        void onCaptured(Bitmap capturedBitmap);
        void onCached(Bitmap capturedBitmap);
        void onCaptureFailed(Throwable ex);
    }
}
