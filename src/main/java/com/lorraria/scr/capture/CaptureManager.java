/*
 * Takes one screen capture through MediaProjection and reports the result to a
 * CaptureProcessListener. start() builds a projection from the static permission Intent and routes
 * a virtual display into a one-image RGBA ImageReader. The first frame queues a
 * CapturedImageProcessor on a single-thread executor. That processor turns the frame into a Bitmap
 * and samples a sub-region: a single-colour sample counts as a blocked capture. It then stops the
 * projection, and MediaProjectionStopCallback releases the display and reader and clears the
 * shared fields, so setPermissionIntent must be called before start().
 */
package com.lorraria.scr.capture;

import android.app.Activity;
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
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CaptureManager {
    private String TAG = "CaptureManager";
    /**
     * Shared by every instance. If it is still null, the clone() call in initMediaProjection
     * throws, and start() reports that through onCaptureFailed.
     */
    private static Intent screenshotPermissionIntent;
    private MediaProjection mediaProjection;
    /**
     * Acts as a guard: it is non-null from the first frame until onStop, so only one frame per
     * projection is processed.
     */
    private CapturedImageProcessor capturedImageProcessor;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Only one worker thread exists, so a reader close queued by closeAfterProcessing runs after
     * any processor queued before it.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private CaptureProcessListener captureProcessListener;
    private MediaProjectionStopCallback mediaProjectionStopCallback;
    private int screen_w, screen_h;
    /**
     * The pointer ranges set the sampled window: it starts at range/5 and spans 3/5 of the range
     * on each axis, so a range of 500 gives offset 100 and size 300.
     */
    private int pointerHorizontalRange;
    private int pointerVerticalRange;
    /**
     * It is truncated to int for the virtual display DPI, so 2.75 becomes 2.
     */
    private float density;

    public CaptureManager(int screen_w, int screen_h, float density, int horizontalRange, int verticalRange, CaptureProcessListener captureProcessListener) {
        this.screen_w = screen_w;
        this.screen_h = screen_h;
        this.density = density;
        this.pointerHorizontalRange = horizontalRange;
        this.pointerVerticalRange = verticalRange;
        this.captureProcessListener = captureProcessListener;
    }

    /**
     * An existing projection is torn down first. Its stop callback is unregistered before stop(),
     * so a later onStop cannot clear the display, reader or guard that the new initMediaProjection
     * sets.
     */
    public void start(Context context) {
        Log.i(TAG, "#### start() ####");
        if (mediaProjection != null) {
            Log.i(TAG, "Cannot start already started MediaProjection");
            if (mediaProjectionStopCallback != null) {
                mediaProjection.unregisterCallback(mediaProjectionStopCallback);
            }
            mediaProjection.stop();
            mediaProjection = null;
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (imageReader != null) {
                imageReader.setOnImageAvailableListener(null, null);
                closeAfterProcessing(imageReader);
                imageReader = null;
            }
            // Clears the guard so that the new projection's first frame is processed.
            capturedImageProcessor = null;
        }
        try {
            initMediaProjection(context);
        } catch (Exception e) {
            Log.e(TAG, "mediaProjection error. " + e);
            captureProcessListener.onCaptureFailed(e);
        }
    }

    private void initMediaProjection(Context context) {
        Log.i(TAG, "#### initMediaProjection() ####");
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A clone of the stored Intent is passed, so the static field itself is never handed to
        // the system.
        mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, (Intent) screenshotPermissionIntent.clone());
        mediaProjection.registerCallback(mediaProjectionStopCallback = new MediaProjectionStopCallback(), null);
        if (imageReader != null) {
            imageReader.close();
        }
        // maxImages is 1, so the reader holds a single frame at a time. The processor takes it
        // with acquireLatestImage.
        imageReader = ImageReader.newInstance(screen_w, screen_h, PixelFormat.RGBA_8888, 1);
        imageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
        virtualDisplay = mediaProjection.createVirtualDisplay("Screen Translate", screen_w, screen_h, (int) density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(), null, null);
    }

    public static Intent getPermissionIntent() {
        return screenshotPermissionIntent;
    }

    public static void setPermissionIntent(Intent permissionIntent) {
        screenshotPermissionIntent = permissionIntent;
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

    private void stopMediaProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }

    class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            Log.e(TAG, "#### captured onImageAvailable ####");
            // onCaptured fires for every frame delivered, including frames that are then ignored.
            captureProcessListener.onCaptured();
            if (!captureProcessListener.progress()) {
                stopMediaProjection();
                return;
            }
            // A processor is already queued for an earlier frame, so this frame is left
            // unprocessed and the projection is only asked to stop.
            if (capturedImageProcessor != null) {
                stopMediaProjection();
                return;
            }
            executorService.execute(capturedImageProcessor = new CapturedImageProcessor(imageReader));
        }
    }

    class CapturedImageProcessor implements Runnable {
        ImageReader imageReader;

        CapturedImageProcessor(ImageReader imageReader) {
            this.imageReader = imageReader;
        }

        @Override
        public void run() {
            Image image = null;
            try {
                image = imageReader.acquireLatestImage();
                Bitmap capturedImage = null;
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows can be wider than the visible pixels. For example, width 1080 with
                // pixelStride 4 and rowStride 4352 gives 32 padding bytes, so the bitmap is 1088
                // pixels wide and copyPixelsFromBuffer matches the buffer layout, with the extra
                // columns on the right.
                int rowPadding = rowStride - pixelStride * screen_w;

                // create bitmap
                capturedImage = Bitmap.createBitmap(screen_w + rowPadding / pixelStride, screen_h, Bitmap.Config.ARGB_8888);
                capturedImage.copyPixelsFromBuffer(buffer);

                // The image is released once the pixels are copied. It is nulled so the finally
                // block does not close it a second time.
                image.close();
                image = null;
                // progress() is checked again after the copy. If it returns false, no result
                // callback is made and only the projection stop follows.
                if (captureProcessListener.progress()) {
                    // A range of 500 by 800 gives a 300 by 480 window at offset 100, 160.
                    int width = pointerHorizontalRange * 3 / 5, height = pointerVerticalRange * 3 / 5;
                    int pixels[] = new int[width * height];
                    // The crop must fit inside the captured bitmap, otherwise createBitmap throws
                    // and the error reaches onCaptureFailed.
                    Bitmap.createBitmap(capturedImage, pointerHorizontalRange / 5, pointerVerticalRange / 5, width, height).getPixels(pixels, 0, width, 0, 0, width, height);
                    int p = pixels[0];

                    // a sampled area of one single colour is treated as a blocked capture
                    for (int i = 0; i < pixels.length; i += 30) {
                        // Every 30th pixel in row-major order is compared with the first one. A
                        // 300 by 480 window gives 4800 samples. The first mismatch delivers the
                        // bitmap, and the finally block still stops the projection.
                        if (p != pixels[i]) {
                            captureProcessListener.onProcessed(capturedImage);
                            return;
                        }
                    }
                    // Every sampled pixel matched, so the bitmap is not delivered.
                    captureProcessListener.onCaptureProhibited();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                captureProcessListener.onCaptureFailed(t);
            } finally {
                if (image != null) {
                    image.close();
                }
                // Runs on every exit path, so each processed frame ends the projection and
                // triggers the onStop teardown.
                stopMediaProjection();
            }
        }
    }

    /**
     * Runs whenever the projection stops, whether through stopMediaProjection or because the
     * system ended it. It clears every field that start() checks, so the next start() begins
     * fresh.
     */
    class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.i(TAG, "#### MediaProjectionStopCallback onStop() ####");
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            // The listener is removed here; the reader is closed once any frame being processed
            // is done.
            if (imageReader != null) {
                imageReader.setOnImageAvailableListener(null, null);
                closeAfterProcessing(imageReader);
                imageReader = null;
            }
            if (mediaProjection != null) {
                mediaProjection.unregisterCallback(this);
                mediaProjection = null;
            }
            // Resetting the guard lets the first frame of a later projection be processed.
            capturedImageProcessor = null;
        }
    }
}
