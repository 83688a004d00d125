/*
 * Finds the recognized text paragraph, line or word under a pointer position on a screen capture.
 * run() submits a task to a single-thread executor; the task takes a bitmap from the
 * OCRProcessListener and replays cached lines when pixel sampling shows the screen unchanged, or
 * else passes the bitmap to the subclass's cloudVision or deviceVision. onDetected receives
 * recognized lines and caches them. While the listener reports progress, it grows a paragraph
 * outward from the pointed line using the geometric tests in canAddParagraph or
 * canAddParagraphVertical, then posts the result to the main thread. stop() empties the future
 * list, so later results are dropped and the next run() starts a fresh capture.
 */
package com.lorraria.scr.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageManager;
import com.lorraria.scr.TextDetectMode;
import com.lorraria.scr.WriteDirection;
import com.lorraria.scr.text.Line;
import com.lorraria.scr.text.Paragraph;
import com.lorraria.scr.text.Word;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class OCRManager {
    protected String TAG = getClass().getSimpleName();
    /**
     * Heights of the top and bottom screen strips that isCachedBitmap leaves out of its pixel
     * comparison.
     */
    private int STATUS_BAR_HEIGHT, BUTTONS_BAR_HEIGHT;
    protected int CAPTURE_COMPRESS_QUALITY = 50;
    /**
     * Milliseconds that ocrNewTask sleeps before it checks progress and starts cloud OCR.
     */
    private int CLOUD_OCR_DELAY = 300;
    /**
     * Budgets for the polling loops in ocrNewTask and ocrTask. Each pass sleeps 50 ms but adds
     * 100, so 500 allows five capture attempts and 3000 allows thirty checks for lines.
     */
    private int CAPTURE_WAIT_MAX = 500, OCR_WAIT_MAX = 3000;
    private boolean useCloudOCR;
    private Context context;
    private String google_cloud_ocr_key;
    private TextDetectMode textDetectMode, cachedTextDetectMode;
    private Language language;
    private boolean isNonSpacingLanguage;
    private WriteDirection writeDirection;
    /**
     * Lines last passed to onDetected. cachedTextDetectMode records the mode they were grouped
     * under, and a replay needs that mode to match the current one.
     */
    private List<Line> cachedAnalyzedLines;
    /**
     * Last captured sample; isCachedBitmap compares the next capture against it.
     */
    private Bitmap cachedBitmap;
    /**
     * Size of the latest capture. The split checks compare line sizes against half of it.
     */
    private int captured_width, captured_height;

    /**
     * A non-empty list means a session is active. run() adds to it and only stop() clears it; both
     * can be reached from different threads, hence the synchronized wrapper.
     */
    private List<Future<?>> executeFutures = Collections.synchronizedList(new ArrayList<Future<?>>());
    /**
     * A single worker, so capture tasks and replay tasks run one after another in the order they
     * were submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    protected OCRProcessListener ocrProcessListener;

    /**
     * The listener supplies captures, the pointer position and the progress flag, and it receives
     * results. captureCompressQuality is only stored here, for subclasses.
     */
    public OCRManager(int statusbar_height, int buttonsbar_height, int captureCompressQuality, int cloud_ocr_delay, OCRProcessListener ctron) {
        STATUS_BAR_HEIGHT = statusbar_height;
        BUTTONS_BAR_HEIGHT = buttonsbar_height;
        CAPTURE_COMPRESS_QUALITY = captureCompressQuality;
        CLOUD_OCR_DELAY = cloud_ocr_delay;
        this.ocrProcessListener = ctron;
    }

    /**
     * Treats the screen as unchanged when the sizes match and every pixel on a 50-pixel grid
     * matches, with the bar strips left out. For example, 1080x1920 with bars of 60 and 120
     * compares x = 0..1050 (22 columns) by y = 60..1760 (35 rows), which is 770 pixels.
     */
    private boolean isCachedBitmap(@NonNull Bitmap sample) {
        if (cachedBitmap == null)
            return false;
        int width = sample.getWidth();
        int height = sample.getHeight();
        int cachedWidth = cachedBitmap.getWidth();
        int cachedHeight = cachedBitmap.getHeight();
        int step = 50;
        if (width != cachedWidth || height != cachedHeight)
            return false;
        for (int x = 0; x < width; x += step) {
            for (int y = STATUS_BAR_HEIGHT; y < height - BUTTONS_BAR_HEIGHT; y += step) {
                int newPixel = sample.getPixel(x, y);
                int cachePixel = cachedBitmap.getPixel(x, y);
                if (newPixel != cachePixel)
                    return false;
            }
        }
        return true;
    }

    /**
     * The first call after construction or stop() stores the settings and submits a fresh capture.
     * Later calls only submit a replay of cached lines, and only when every earlier future has
     * finished, so at most one queued task is pending.
     */
    public void run(@NonNull Context context, String google_cloud_ocr_key, TextDetectMode textDetectMode, Language language, boolean useCloudOCR) {
        if (!isRunning()) {
            this.context = context;
            this.google_cloud_ocr_key = google_cloud_ocr_key;
            this.textDetectMode = textDetectMode;
            this.language = language;
            this.useCloudOCR = useCloudOCR;
            // language must be non-null, since its id and code are read here and in onDetected.
            this.isNonSpacingLanguage = LanguageManager.isNonSpacingLanguage(language.id);
            // The vertical modes force VERTICAL whatever the language. Otherwise the language
            // decides between RTL and LTR, and the horizontal checks rely on that choice.
            if (textDetectMode == TextDetectMode.PARAGRAPH_V || textDetectMode == TextDetectMode.LINE_V) {
                writeDirection = WriteDirection.VERTICAL;
            } else {
                if (LanguageManager.isRTLLanguage(language.id))
                    writeDirection = WriteDirection.RTL;
                else
                    writeDirection = WriteDirection.LTR;
            }
            Future<?> future = executorService.submit(ocrNewTask);
            executeFutures.add(future);
        } else {
            if (!isTaskRunning()) {
                Future<?> future = executorService.submit(ocrTask);
                executeFutures.add(future);
            }
        }
    }

    /**
     * Clearing the list does not cancel submitted futures. A task already running continues, but
     * onDetected then sees isRunning() false and posts nothing. Keeping the cache lets the next
     * run() reuse lines for an unchanged screen.
     */
    public void stop(boolean cacheClear) {
        executeFutures.clear();
        google_cloud_ocr_key = null;
        if (cacheClear) {
            cachedBitmap = null;
            cachedTextDetectMode = null;
        }
    }

    private boolean isRunning() {
        return executeFutures.size() > 0;
    }

    /**
     * Reports true when any stored future is not yet done. An empty list counts as all done.
     */
    private boolean isTaskRunning() {
        boolean isAllTasksDone = true;
        for (Future<?> future : executeFutures) {
            isAllTasksDone &= future.isDone();
        }
        return !isAllTasksDone;
    }

    protected abstract void cloudVision(@NonNull Context context, String apiKey, @NonNull Bitmap bitmap, String language, TextDetectMode textDetectMode, WriteDirection writeDirection, boolean isNonSpacingLanguage);

    protected abstract void deviceVision(@NonNull Context context, @NonNull Bitmap sample);

    /**
     * Runs once per session. It polls for a capture, replays cached lines on an unchanged screen,
     * and otherwise starts OCR and returns.
     */
    private Runnable ocrNewTask = new Runnable() {
        @Override
        public void run() {
            // A null or empty key ends the task before any capture, for device OCR as well as
            // cloud OCR.
            if (TextUtils.isEmpty(google_cloud_ocr_key))
                return;
            int timeOnTask = 0;
            do {
                Bitmap sample = ocrProcessListener.getBitmap();
                if (sample != null) {
                    captured_width = sample.getWidth();
                    captured_height = sample.getHeight();
                    boolean isCached = isCachedBitmap(sample);
                    // Needs all three conditions: the same pixels, some earlier lines, and the
                    // same detect mode. Lines grouped under another mode are recomputed instead of
                    // replayed.
                    if (isCached && cachedAnalyzedLines != null && cachedTextDetectMode == textDetectMode) {
                        onDetected(cachedAnalyzedLines);
                        return;
                    }
                    // The new sample becomes the cache reference before OCR starts, so a later
                    // identical capture can match it.
                    cachedBitmap = sample;
                    if (useCloudOCR) {
                        // SystemClock.sleep ignores interrupts, so this delay always runs to its
                        // end.
                        SystemClock.sleep(CLOUD_OCR_DELAY);
                        if (ocrProcessListener.progress()) {
                            cloudVision(context, google_cloud_ocr_key, sample, language.code, textDetectMode, writeDirection, isNonSpacingLanguage);
                            ocrProcessListener.onVisionStarted(true);
                        } else {
                            // With progress off, no OCR runs. Dropping the reference stops the
                            // next capture from being treated as already analyzed.
                            cachedBitmap = null;
                        }
                    } else {
                        deviceVision(context, sample);
                        ocrProcessListener.onVisionStarted(false);
                    }
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A null capture retries after 50 ms. After five misses the task ends without a
                // result.
                timeOnTask += 100;
            } while (timeOnTask < CAPTURE_WAIT_MAX);
        }
    };

    /**
     * Waits up to thirty checks for cached lines and feeds the first non-null set to onDetected.
     * Only onDetected writes that field, so after any detection the first check succeeds.
     */
    private Runnable ocrTask = new Runnable() {
        @Override
        public void run() {
            int timeElapsed = 0;
            do {
                if (cachedAnalyzedLines != null) {
                    if (cachedAnalyzedLines != null)
                        onDetected(cachedAnalyzedLines);
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                timeElapsed += 100;
            } while (timeElapsed < OCR_WAIT_MAX);
        }
    };

    /**
     * Caches the lines and the mode that produced them before grouping, so a replay by ocrTask or
     * ocrNewTask sees this set.
     */
    protected void onDetected(List<Line> lines) {
        this.cachedAnalyzedLines = lines;
        this.cachedTextDetectMode = textDetectMode;
        // WORD_DIFF is 1.1 for "ja", 0.8 for "ko" and 0.7 otherwise.
        if ("ja".equals(language.code)) {
            WORD_DIFF = 1.1f;
        } else if ("ko".equals(language.code)) {
            WORD_DIFF = 0.8f;
        } else {
            WORD_DIFF = 0.7f;
        }

        if (ocrProcessListener.progress()) {
            Point pointedPoint = ocrProcessListener.getPointerPosition();
            Paragraph scannedParagraph;
            if (textDetectMode == TextDetectMode.PARAGRAPH_V || textDetectMode == TextDetectMode.LINE_V)
                scannedParagraph = detectPointedParagraphVertical(lines, pointedPoint);
            else
                scannedParagraph = detectPointedParagraph(lines, pointedPoint);
            // A null paragraph, meaning nothing under the pointer, is not posted. Results that
            // arrive after stop() are dropped here.
            if (scannedParagraph != null && isRunning()) {
                onResult(scannedParagraph);
            }
        }
    }

    /**
     * PARAGRAPH_V picks the first line whose widened box holds the pointer and grows a column
     * group around it. Any other mode returns the first line whose own box holds the pointer.
     * Returns null when nothing is hit.
     */
    @Nullable
    protected Paragraph detectPointedParagraphVertical(@NonNull List<Line> lines, @NonNull Point pointedPoint) {
        int len = lines.size();
        Paragraph scanParagraph = null;
        if (textDetectMode == TextDetectMode.PARAGRAPH_V) {
            for (int tIndex = 0; tIndex < len; ++tIndex) {
                Line targetLine = lines.get(tIndex);
                int margin = (int) (targetLine.getBoundingBox().width() * 0.12);
                Rect boundingBox = new Rect(targetLine.getBoundingBox().left - margin, targetLine.getBoundingBox().top, targetLine.getBoundingBox().right + margin, targetLine.getBoundingBox().bottom);
                if (boundingBox.contains(pointedPoint.x, pointedPoint.y)) {
                    List<Line> pLines = new ArrayList<>();
                    List<Line> freeLines = new ArrayList<>();
                    pLines.add(targetLine);
                    int totalWidth = targetLine.getWidth();
                    int distances = 0;
                    // Walks the lines after the target and compares each with the last accepted
                    // line (reverse = true), so the measured gap is the space to its left. A
                    // distance verdict ends the walk; other rejects are kept for the free-line
                    // pass.
                    for (int nIndex = tIndex + 1; nIndex < len; ++nIndex) {
                        int size = pLines.size();
                        float meanWidth = (float) totalWidth / size;
                        // While only the target is accepted, the mean gap is 0, which sends
                        // canAddParagraphVertical to its pairwise checks.
                        float meanDistances = size > 1 ? ((float) distances / (size - 1)) : 0;
                        Line lastLine = pLines.get(size - 1);
                        Line newLine = lines.get(nIndex);
                        CanAddParagraph canAdd = canAddParagraphVertical(meanWidth, meanDistances, lastLine, newLine, true);
                        if (canAdd == CanAddParagraph.OK) {
                            pLines.add(newLine);
                            totalWidth += newLine.getWidth();
                            // Adds the gap between the previous column's left edge and the new
                            // column's right edge, matching the interval computed with reverse =
                            // true.
                            distances += (lastLine.getBoundingBox().left - newLine.getBoundingBox().right);
                        } else if (canAdd == CanAddParagraph.LINE_DIFFER_DISTANCE_H) {
                            break;
                        } else {
                            freeLines.add(newLine);
                        }
                    }
                    // Walks backward from the target and compares each line with the first
                    // accepted one (reverse = false), measuring the gap to its right. Accepted
                    // lines are inserted at the front.
                    for (int nIndex = tIndex - 1; nIndex >= 0; --nIndex) {
                        int size = pLines.size();
                        float meanWidth = (float) totalWidth / size;
                        float meanDistances = size > 1 ? ((float) distances / (size - 1)) : 0;
                        Line lastLine = pLines.get(0);
                        Line newLine = lines.get(nIndex);
                        CanAddParagraph canAdd = canAddParagraphVertical(meanWidth, meanDistances, lastLine, newLine, false);
                        if (canAdd == CanAddParagraph.OK) {
                            pLines.add(0, newLine);
                            totalWidth += newLine.getWidth();
                            distances += (newLine.getBoundingBox().left - lastLine.getBoundingBox().right);
                        } else if (canAdd == CanAddParagraph.LINE_DIFFER_DISTANCE_H) {
                            break;
                        } else {
                            freeLines.add(newLine);
                        }
                    }
                    Paragraph fLazy = new Paragraph(pLines);
                    // A rejected line still joins when it sits horizontally within the group's
                    // box, is shorter than the box, and overlaps it vertically.
                    for (Line line : freeLines) {
                        if (fLazy.getBoundingBox().left <= line.getBoundingBox().left) {
                            if (line.getBoundingBox().right <= fLazy.getBoundingBox().right) {
                                if (fLazy.getBoundingBox().height() > line.getBoundingBox().height()) {
                                    if (fLazy.getBoundingBox().bottom > line.getBoundingBox().top) {
                                        if (fLazy.getBoundingBox().top <= line.getBoundingBox().bottom) {
                                            pLines.add(line);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The group is reordered for vertical right-to-left reading because lines came
                    // in from both walks and the free-line pass.
                    Collections.sort(pLines, Line.Comparators.VERTICAL_RTL);
                    scanParagraph = new Paragraph(pLines);
                    break;
                }
            }
        } else {
            for (int tIndex = 0; tIndex < len; ++tIndex) {
                Line line = lines.get(tIndex);
                if (line.getBoundingBox().contains(pointedPoint.x, pointedPoint.y)) {
                    scanParagraph = new Paragraph(new ArrayList<Line>() {{
                        add(line);
                    }});
                    break;
                }
            }
        }
        return scanParagraph;
    }

    /**
     * Verdicts from the two add checks. Callers accept OK, stop at certain distance verdicts and
     * keep every other verdict as a free-line candidate.
     */
    private enum CanAddParagraph {
        OK,
        LINE_DIFFER_DISTANCE_V,
        LINE_OVERAPED_V,
        LINE_DIFFER_HEIGHT,
        R_CHECK_V_FAULT,
        LINE_DIFFER_DISTANCE_H,
        LINE_OVERAPED_H,
        LINE_DIFFER_WIDTH,
        R_CHECK_H_FAULT,
        LINE_PROPERTY_NOT_VERTICAL,
        FULL_STOPED
    }

    /**
     * Set per language in onDetected. It is protected so subclasses can read it.
     */
    protected float WORD_DIFF = 0.7f;
    /**
     * Thresholds for stacking horizontal lines, each a ratio to a line height or to the product
     * terms r1 and r2.
     */
    private float LINE_OVERLAP_V_RATIO_LIMIT = 0.2f, LINE_APART_V_RATIO_LIMIT = 1.6f;
    private float LINE_HEIGHT_RATIO_LIMIT = 0.62f;
    private float D_CONST_LINE_V_DIFF = 0.33f;
    private float R1_LIMIT_V = 0.48f, R2_LIMIT_V = 0.12f;
    private float LINES_DISTANCE_V_RATIO_LIMIT = 0.64f, LINES_DISTANCE_V_RATIO_LIMIT2 = 0.2f;
    private float LINES_HEIGHT_RATIO_LIMIT = 0.25f;

    /**
     * The same thresholds mirrored for vertical columns, measured on widths. R1_LIMIT_H is looser
     * than R1_LIMIT_V.
     */
    private float LINE_OVERLAP_H_RATIO_LIMIT = 0.2f, LINE_APART_H_RATIO_LIMIT = 1.6f;
    private float LINE_WIDTH_RATIO_LIMIT = 0.62f;
    private float D_CONST_LINE_H_DIFF = 0.33f;
    private float R1_LIMIT_H = 0.36f, R2_LIMIT_H = 0.12f;
    private float LINES_DISTANCE_H_RATIO_LIMIT = 0.64f, LINES_DISTANCE_H_RATIO_LIMIT2 = 0.2f;
    private float LINES_WIDTH_RATIO_LIMIT = 0.25f;

    /**
     * Decides from the pair alone whether newLine continues a horizontal paragraph next to
     * lastLine. It tests the vertical gap or overlap, then the height ratio, then the spacing
     * products, then horizontal alignment.
     */
    private CanAddParagraph canAddParagraph(float lines_avr_height, float lines_avr_interval, Line lastLine, Line newLine, boolean reverse) {
        int yUpper, yLower;
        // With reverse, newLine lies below lastLine and the interval is newLine.top minus
        // lastLine.bottom. Otherwise it lies above. A negative interval means the lines overlap.
        if (reverse) {
            yUpper = newLine.getBoundingBox().top;
            yLower = lastLine.getBoundingBox().bottom;
        } else {

            yUpper = lastLine.getBoundingBox().top;
            yLower = newLine.getBoundingBox().bottom;
        }
        float interval = yUpper - yLower;
        Line wLine, nLine;
        if (lastLine.getHeight() > newLine.getHeight()) {
            wLine = lastLine;
            nLine = newLine;
        } else {
            wLine = newLine;
            nLine = lastLine;
        }
        // Gap and overlap are scaled by the shorter line's height. With height 20, an overlap over
        // 4 or a gap over 32 rejects the pair.
        if (interval < 0) {
            float x = Math.abs(interval) / nLine.getHeight();
            if (x > LINE_OVERLAP_V_RATIO_LIMIT) {
                return CanAddParagraph.LINE_OVERAPED_V;
            }
        } else {
            float x = Math.abs(interval / nLine.getHeight());
            if (x > LINE_APART_V_RATIO_LIMIT) {
                return CanAddParagraph.LINE_DIFFER_DISTANCE_V;
            }
        }
        float heightRatio = Math.abs((float) nLine.getHeight() / (float) wLine.getHeight());
        if (heightRatio < LINE_HEIGHT_RATIO_LIMIT) {
            return CanAddParagraph.LINE_DIFFER_HEIGHT;
        }

        // The integer sum is halved by integer division. For heights 30 and 30 with a gap of 10, d
        // is 15 times 0.33 over 10, about 0.50, and r1 and r2 are about 0.50 and 0.25. Lines at
        // most half the capture wide must pass both limits; wider lines need only r2.
        float d = (newLine.getHeight() + lastLine.getHeight()) / 2 * (D_CONST_LINE_V_DIFF) / interval;
        float r1 = (d * heightRatio);
        float r2 = (d * r1);

        if (newLine.getWidth() <= (captured_width / 2) && lastLine.getWidth() <= (captured_width / 2)) {
            if (r1 < R1_LIMIT_V || r2 < R2_LIMIT_V) {
                return CanAddParagraph.R_CHECK_V_FAULT;
            }
        } else if (r2 < R2_LIMIT_V) {
            return CanAddParagraph.R_CHECK_V_FAULT;
        }

        Line xRef, xFoc;
        // LTR anchors on the line starting further left. Other directions anchor on the line
        // ending further right. The pair fails with no horizontal overlap, or with a partial
        // overlap under 80% of the narrower width. For LTR, 0-500 against 100-700 overlaps 400 of
        // 500, which passes.
        if (writeDirection == WriteDirection.LTR) {
            xRef = lastLine.getBoundingBox().left >= newLine.getBoundingBox().left ? newLine : lastLine;
            xFoc = xRef == newLine ? lastLine : newLine;
            if (xRef.getBoundingBox().right < xFoc.getBoundingBox().left) {
                return CanAddParagraph.LINE_DIFFER_DISTANCE_H;
            } else if (xRef.getBoundingBox().right < xFoc.getBoundingBox().right) {
                float xRatio = (float) (xRef.getBoundingBox().right - xFoc.getBoundingBox().left) / (xRef.getWidth() < xFoc.getWidth() ? xRef.getWidth() : xFoc.getWidth());
                if (Math.abs(xRatio) < .8f)
                    return CanAddParagraph.LINE_DIFFER_DISTANCE_H;
            }
        } else {
            xRef = lastLine.getBoundingBox().right >= newLine.getBoundingBox().right ? lastLine : newLine;
            xFoc = xRef == newLine ? lastLine : newLine;
            if (xRef.getBoundingBox().left > xFoc.getBoundingBox().right) {
                return CanAddParagraph.LINE_DIFFER_DISTANCE_H;
            } else if (xRef.getBoundingBox().left > xFoc.getBoundingBox().left) {
                float xRatio = (float) (xFoc.getBoundingBox().right - xRef.getBoundingBox().left) / (xRef.getWidth() < xFoc.getWidth() ? xRef.getWidth() : xFoc.getWidth());
                if (Math.abs(xRatio) < .8f)
                    return CanAddParagraph.LINE_DIFFER_DISTANCE_H;
            }
        }

        return CanAddParagraph.OK;
    }

    /**
     * Column version of canAddParagraph. It uses pairwise checks while the mean gap is 0 and
     * checks against the group's mean width and gap otherwise, then requires vertical alignment.
     */
    private CanAddParagraph canAddParagraphVertical(float lines_avr_width, float lines_avr_interval, Line lastLine, Line newLine, boolean reverse) {
        // An inverted box, or a width over three times the height, marks a line that is not
        // vertical. For example, 100x30 exceeds 90.
        if (newLine.getBoundingBox().left > newLine.getBoundingBox().right || (newLine.getWidth() > newLine.getHeight() * 3)) {
            return CanAddParagraph.LINE_PROPERTY_NOT_VERTICAL;
        }

        int xLeft, xRight;
        if (reverse) {
            xLeft = lastLine.getBoundingBox().left;
            xRight = newLine.getBoundingBox().right;
        } else {
            xLeft = newLine.getBoundingBox().left;
            xRight = lastLine.getBoundingBox().right;
        }
        float interval = xLeft - xRight;
        if (lines_avr_interval == 0) {
            Line wLine, nLine;
            if (lastLine.getWidth() > newLine.getWidth()) {
                wLine = lastLine;
                nLine = newLine;
            } else {
                wLine = newLine;
                nLine = lastLine;
            }
            if (interval < 0) {
                float x = Math.abs(interval) / nLine.getWidth();
                if (x > LINE_OVERLAP_H_RATIO_LIMIT) {
                    return CanAddParagraph.LINE_OVERAPED_H;
                }
            } else {
                float x = Math.abs(interval / nLine.getWidth());
                if (x > LINE_APART_H_RATIO_LIMIT) {
                    return CanAddParagraph.LINE_DIFFER_DISTANCE_H;
                }
            }
            float widthRatio = Math.abs((float) nLine.getWidth() / (float) wLine.getWidth());
            if (widthRatio < LINE_WIDTH_RATIO_LIMIT) {
                return CanAddParagraph.LINE_DIFFER_WIDTH;
            }

            // For widths 40 and 36 with a gap of 10, d = 38 * 0.33 / 10 ≈ 1.25, r1 ≈ 1.13 and r2 ≈
            // 1.41, which passes. With a gap of 40, r1 ≈ 0.28 fails the 0.36 limit.
            float d = (newLine.getWidth() + lastLine.getWidth()) / 2 * (D_CONST_LINE_H_DIFF) / interval;
            float r1 = (d * widthRatio);
            float r2 = (d * r1);

            if (newLine.getHeight() <= (captured_height / 2) && lastLine.getHeight() <= (captured_height / 2)) {
                if (r1 < R1_LIMIT_H || r2 < R2_LIMIT_H) {
                    return CanAddParagraph.R_CHECK_H_FAULT;
                }
            } else if (r2 < R2_LIMIT_H) {
                return CanAddParagraph.R_CHECK_H_FAULT;
            }

        } else {
            // Against the mean width, a change over 25% rejects. With a mean of 40, widths 30 to
            // 50 pass.
            float widthRatio = Math.abs(Math.abs(lines_avr_width - newLine.getWidth()) / lines_avr_width);
            if (widthRatio > LINES_WIDTH_RATIO_LIMIT) {
                return CanAddParagraph.LINE_DIFFER_WIDTH;
            }

            float iRatio = Math.abs(Math.abs(lines_avr_interval - interval) / lines_avr_interval);
            float refLargeMargin = Math.abs(lines_avr_width * LINES_DISTANCE_H_RATIO_LIMIT2);
            // When both the mean gap and this gap are under 20% of the mean width, the only test
            // left is against 20% of the new line's own width.
            if (Math.abs(lines_avr_interval) < refLargeMargin && Math.abs(interval) < refLargeMargin) {
                float refVeryLargeMargin = Math.abs(newLine.getWidth() * LINES_DISTANCE_H_RATIO_LIMIT2);
                if (interval > refLargeMargin || interval > refVeryLargeMargin) {
                    return CanAddParagraph.LINE_DIFFER_DISTANCE_H;
                }
            } else {
                // Otherwise only a wider gap can reject: one more than 64% above the mean. With a
                // mean of 10, a gap of 17 fails and 16 passes.
                if (interval > lines_avr_interval && iRatio > LINES_DISTANCE_H_RATIO_LIMIT) {
                    return CanAddParagraph.LINE_DIFFER_DISTANCE_H;
                }
            }
        }

        Line yRef, yFoc;
        // Anchors on the higher line (newLine when the tops are equal). The pair fails with no
        // vertical overlap, or with a partial overlap under 80% of the shorter height. Spans 0-100
        // and 30-150 overlap 70 of 100, which fails.
        yRef = lastLine.getBoundingBox().top >= newLine.getBoundingBox().top ? newLine : lastLine;
        yFoc = yRef == newLine ? lastLine : newLine;
        if (yRef.getBoundingBox().bottom < yFoc.getBoundingBox().top) {
            return CanAddParagraph.LINE_DIFFER_DISTANCE_V;
        } else if (yRef.getBoundingBox().bottom < yFoc.getBoundingBox().bottom) {
            float xRatio = (float) (yRef.getBoundingBox().bottom - yFoc.getBoundingBox().top) / (yRef.getHeight() < yFoc.getHeight() ? yRef.getHeight() : yFoc.getHeight());
            if (Math.abs(xRatio) < .8f)
                return CanAddParagraph.LINE_DIFFER_DISTANCE_V;
        }

        return CanAddParagraph.OK;
    }

    @Nullable
    protected Paragraph detectPointedParagraph(@NonNull List<Line> lines, @NonNull Point pointedPoint) {
        Paragraph scanParagraph = null;
        int len = lines.size();
        if (textDetectMode == TextDetectMode.PARAGRAPH_H) {
            for (int tIndex = 0; tIndex < len; ++tIndex) {
                Line targetLine = lines.get(tIndex);
                // Adds 12% of the line height above and below the hit box, so a pointer just
                // outside the glyph row still selects it.
                int margin = (int) (targetLine.getBoundingBox().height() * 0.12);
                Rect boundingBox = new Rect(targetLine.getBoundingBox().left, targetLine.getBoundingBox().top - margin, targetLine.getBoundingBox().right, targetLine.getBoundingBox().bottom + margin);
                if (boundingBox.contains(pointedPoint.x, pointedPoint.y)) {
                    List<Line> pLines = new ArrayList<>();
                    List<Line> freeLines = new ArrayList<>();
                    pLines.add(targetLine);
                    int totalHeight = targetLine.getHeight();
                    int distances = 0;
                    // Walking down, a gap or a height mismatch ends the paragraph. Walking up,
                    // only a gap verdict stops the walk, so an upper line of a different height
                    // goes to the free-line pass.
                    for (int nIndex = tIndex + 1; nIndex < len; ++nIndex) {
                        int size = pLines.size();
                        float meanHeight = (float) totalHeight / size;
                        float meanDistances = size > 1 ? ((float) distances / (size - 1)) : 0;
                        Line lastLine = pLines.get(size - 1);
                        Line newLine = lines.get(nIndex);
                        CanAddParagraph canAdd = canAddParagraph(meanHeight, meanDistances, lastLine, newLine, true);
                        if (canAdd == CanAddParagraph.OK) {
                            pLines.add(newLine);
                            totalHeight += newLine.getHeight();
                            // Adds the gap from the previous line's bottom to the new line's top,
                            // matching the interval computed with reverse = true.
                            distances += (newLine.getBoundingBox().top - lastLine.getBoundingBox().bottom);
                        } else if (canAdd == CanAddParagraph.LINE_DIFFER_DISTANCE_V
                                || canAdd == CanAddParagraph.LINE_DIFFER_HEIGHT) {
                            break;
                        } else {
                            freeLines.add(newLine);
                        }
                    }

                    for (int nIndex = tIndex - 1; nIndex >= 0; --nIndex) {
                        int size = pLines.size();
                        float meanHeight = (float) totalHeight / size;
                        float meanDistances = size > 1 ? ((float) distances / (size - 1)) : 0;
                        Line lastLine = pLines.get(0);
                        Line newLine = lines.get(nIndex);
                        CanAddParagraph canAdd = canAddParagraph(meanHeight, meanDistances, lastLine, newLine, false);
                        if (canAdd == CanAddParagraph.OK) {
                            pLines.add(0, newLine);
                            totalHeight += newLine.getHeight();
                            distances += (lastLine.getBoundingBox().top - newLine.getBoundingBox().bottom);
                        } else if (canAdd == CanAddParagraph.LINE_DIFFER_DISTANCE_V) {
                            break;
                        } else {
                            freeLines.add(newLine);
                        }
                    }

                    Paragraph fLazy = new Paragraph(pLines);
                    // A rejected line joins when it lies vertically inside the paragraph box, is
                    // narrower than the box, and overlaps it horizontally.
                    for (Line line : freeLines) {
                        if (fLazy.getBoundingBox().top <= line.getBoundingBox().top) {
                            if (line.getBoundingBox().bottom <= fLazy.getBoundingBox().bottom) {
                                if (fLazy.getBoundingBox().width() > line.getBoundingBox().width()) {
                                    if (fLazy.getBoundingBox().right > line.getBoundingBox().left) {
                                        if (fLazy.getBoundingBox().left <= line.getBoundingBox().right) {
                                            pLines.add(line);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // RTL text is ordered with the right-to-left comparator; LTR uses the
                    // left-to-right one.
                    Collections.sort(pLines, writeDirection == WriteDirection.RTL ? Line.Comparators.HORIZONTAL_RTL : Line.Comparators.HORIZONTAL_LTR);
                    scanParagraph = new Paragraph(pLines);
                    break;
                }
            }
        } else if (textDetectMode == TextDetectMode.LINE_H) {
            for (int tIndex = 0; tIndex < len; ++tIndex) {
                Line line = lines.get(tIndex);
                if (line.getBoundingBox().contains(pointedPoint.x, pointedPoint.y)) {
                    scanParagraph = new Paragraph(new ArrayList<Line>() {{
                        add(line);
                    }});
                    break;
                }
            }
        } else {
            // The labeled break leaves both loops at the first word whose box holds the pointer,
            // and that word is wrapped as a one-line paragraph.
            main:
            for (int tIndex = 0; tIndex < len; ++tIndex) {
                Line line = lines.get(tIndex);
                int count = line.getWordsSize();
                for (int i = 0; i < count; i++) {
                    Word word = line.getWord(i);
                    if (word.getBoundingBox().contains(pointedPoint.x, pointedPoint.y)) {
                        scanParagraph = new Paragraph(new ArrayList<Line>() {{
                            add(new Line(new ArrayList<Word>() {{
                                add(word);
                            }}));
                        }});
                        break main;
                    }
                }
            }
        }
        return scanParagraph;
    }

    /**
     * Posts to the main looper so the listener's onResult runs on the UI thread, whichever thread
     * called onDetected.
     */
    private void onResult(@Nullable Paragraph paragraph) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ocrProcessListener.onResult(paragraph);
            }
        });
    }

    private void dumpFirebaseVisionDocumentText(FirebaseVisionDocumentText result) {
        List<FirebaseVisionDocumentText.Block> blocks = result.getBlocks();

        for (FirebaseVisionDocumentText.Block block : blocks) {
        }

        for (FirebaseVisionDocumentText.Block block : blocks) {
            List<FirebaseVisionDocumentText.Paragraph> paragraphs = block.getParagraphs();
            for (FirebaseVisionDocumentText.Paragraph paragraph : paragraphs) {
            }
        }

        for (FirebaseVisionDocumentText.Block block : blocks) {
            List<FirebaseVisionDocumentText.Paragraph> paragraphs = block.getParagraphs();
            for (FirebaseVisionDocumentText.Paragraph paragraph : paragraphs) {
                List<FirebaseVisionDocumentText.Word> words = paragraph.getWords();
                for (FirebaseVisionDocumentText.Word words1 : words) {
                }
            }
        }
    }

    private String checkIsVertical(Rect rect) {
        if (rect == null)
            return "---";
        return rect.width() > rect.height() ? "HOR" : "VER";
    }
}
