/*
 * Finds the block of recognized text under the user's pointer. detect records the language, mode
 * and reading direction and queues a capture task on a single-thread executor; that task grabs a
 * frame, reuses cached lines when the frame matches the cached one, and otherwise hands the frame
 * to the subclass through showDelayed or showImmediately. Recognized lines arrive in
 * onBlocksDetected, which caches them, picks findBlockInParagraphV for vertical modes or
 * findBlockInParagraphH otherwise, and posts any block found to the CaptureSource on the main
 * thread. The finders grow a block outward from the touched line, using checkVerticalLine or
 * checkHorizontalLine on each neighbour. pendingTasks ties the steps together: detect takes new
 * settings only when it is empty, and reset empties it so late results are dropped.
 */
package app.ocr;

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

import app.layout.SegmentType;
import app.layout.TextDirection;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import vision.text.layout.TextBlock2;
import vision.text.layout.TextLine;
import vision.text.layout.Word2;

/*
 * Captures frames and groups the recognized text lines into the block under the touch point.
 */
public abstract class TextSegmenter {
    protected int minSize = 50;
    /**
     * Pause in milliseconds before showDelayed, used only when delayBeforeDraw is set.
     */
    private int delayMs = 300;
    private Context context;
    private String packageName;
    /**
     * Last captured frame; isSameFrame compares each new frame against it, and a match lets
     * captureTask reuse pendingBlocks instead of recognizing again.
     */
    private Bitmap previousBitmap;
    protected CaptureSource source;
    /**
     * Rows above topMargin and the last bottomMargin rows are left out of the frame comparison.
     */
    private int topMargin;
    private int bottomMargin;
    private boolean delayBeforeDraw;
    /**
     * Both timeouts count in steps of 100 per 50 ms sleep, so the default 500 allows five null
     * captures and 3000 allows thirty polls.
     */
    private int initialTimeoutMs = 500;
    private int retryTimeoutMs = 3000;
    /**
     * Futures of submitted tasks; only reset clears the list, and its emptiness decides both
     * whether detect starts a fresh capture and whether onBlocksDetected posts a result.
     */
    private final List<Future<?>> pendingTasks = Collections.synchronizedList(new ArrayList<Future<?>>());
    /**
     * One thread, so a retry task never runs alongside a capture task.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Language language;
    /**
     * Set from LanguageRegistry.isNonSpacingLanguage and passed to showDelayed as
     * forJapaneseChinese.
     */
    private boolean isCjk;
    private TextDirection direction;
    private SegmentType mode;
    /**
     * Mode that produced pendingBlocks; cached lines are reused only while it equals the current
     * mode.
     */
    private SegmentType lastMode;
    /**
     * Size of the latest frame; the fault checks treat a line as small when it spans at most half
     * of it.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Set by onBlocksDetected from the language code: 1.1 for ja, 0.8 for ko, 0.7 otherwise.
     */
    protected float languageScale = 0.7f;
    /**
     * Thresholds for checkVerticalLine, which joins horizontal lines stacked above each other:
     * overlap and gap are fractions of the smaller line height, heightRatioLimit bounds smaller
     * over larger height, and the step scale and fault limits feed its spacing score.
     */
    private float overlapLimit = 0.2f;
    private float vertDistanceLimit = 1.6f;
    private float heightRatioLimit = 0.62f;
    private float verticalStepScale = 0.33f;
    private float verticalFaultLimit = 0.48f;
    private float verticalFaultLimitSq = 0.12f;
    /**
     * The same thresholds for checkHorizontalLine, applied to widths of vertical columns placed
     * side by side.
     */
    private float overlapLimitH = 0.2f;
    private float distanceLimitH = 1.6f;
    private float widthRatioLimit = 0.62f;
    private float horizontalStepScale = 0.33f;
    private float horizontalFaultLimit = 0.36f;
    private float horizontalFaultLimitSq = 0.12f;
    /**
     * Used by checkHorizontalLine once a block has an average gap: the allowed relative change in
     * gap and in column width.
     */
    private float widthDiffLimit = 0.64f;
    private float sizeDiffLimit = 0.25f;
    /**
     * Lines from the most recent recognition, kept so an unchanged frame or a retry can search
     * them again.
     */
    private List<TextLine> pendingBlocks;

    public TextSegmenter(int topMargin, int bottomMargin, int minSize, int delayMs, CaptureSource source) {
        this.getClass().getSimpleName();
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.minSize = minSize;
        this.delayMs = delayMs;
        this.source = source;
    }

    /**
     * The capture and retry tasks run on the executor thread, so the result is handed to
     * onTextDetected on the main looper.
     */
    private void postResult(@Nullable final TextBlock2 block) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.onTextDetected(block);
            }
        });
    }

    /**
     * Captures one frame, retrying while getCapturedBitmap returns null. Unless the frame matches
     * the cached one, it hands the frame to showDelayed or showImmediately.
     */
    private final Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            // reset sets packageName to null, so a capture task that starts after reset does
            // nothing.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // A null frame is retried after 50 ms; times grows by 100 each pass, so with the
            // default 500 the loop gives up after five null frames without notifying the source.
            int times = 0;
            do {
                Bitmap bitmap = source.getCapturedBitmap();
                if (bitmap == null) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    times += 100;
                    if (times >= initialTimeoutMs) {
                        break;
                    }
                    continue;
                }

                frameWidth = bitmap.getWidth();
                frameHeight = bitmap.getHeight();
                // A matching frame reuses pendingBlocks only when the mode has not changed since
                // they were produced; otherwise the frame is cached and passed on for recognition.
                if (isSameFrame(bitmap)) {
                    if (pendingBlocks == null || lastMode != mode) {
                        previousBitmap = bitmap;
                    } else {
                        onBlocksDetected(pendingBlocks);
                        break;
                    }
                } else {
                    previousBitmap = bitmap;
                }

                // With delayBeforeDraw the task waits delayMs and then checks isActive, since the
                // source may have stopped during the pause.
                if (delayBeforeDraw) {
                    SystemClock.sleep(delayMs);
                    if (source.isActive()) {
                        showDelayed(context, packageName, bitmap, language.code, mode, direction, isCjk);
                        source.onOcrResult(true);
                    } else {
                        // Dropping the cached frame makes the next capture count as new, so it is
                        // not matched against a frame that was never passed on for recognition.
                        previousBitmap = null;
                    }
                } else {
                    showImmediately(context, bitmap);
                    source.onOcrResult(false);
                }
                // A non-null frame ends the loop after one attempt; only null frames repeat.
                break;
            } while (true);
        }
    };

    /**
     * Polls every 50 ms until pendingBlocks is non-null, up to thirty passes at the default 3000,
     * then runs the block search on them; when lines are already cached it searches them at once,
     * so a new pointer position is resolved without a new capture.
     */
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            int times = 0;
            do {
                if (pendingBlocks != null) {
                    if (pendingBlocks != null) {
                        onBlocksDetected(pendingBlocks);
                    }
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                times += 100;
            } while (times < retryTimeoutMs);
        }
    };

    /**
     * Compares frames by sampling every 50th column and every 50th row between the margins,
     * returning false with no cached frame or on a size change; a change touching no sampled pixel
     * counts as the same frame. Example: 1080x1920 with margins 100 and 200 checks x = 0, 50 ...
     * 1050 and y = 100, 150 ... 1700.
     */
    private boolean isSameFrame(@NonNull Bitmap bitmap) {
        if (previousBitmap == null)
            return false;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int width2 = previousBitmap.getWidth();
        int height2 = previousBitmap.getHeight();
        if (width != width2 || height != height2)
            return false;

        for (int x = 0; x < width; x += 50) {
            for (int y = topMargin; y < height - bottomMargin; y += 50) {
                int c1 = bitmap.getPixel(x, y);
                int c2 = previousBitmap.getPixel(x, y);
                if (c1 != c2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Outcome of a line-pair check; the finders stop growing a block on some values and set the
     * line aside as possibly foreign on the others.
     */
    private enum LineCheck {
        OK, LINE_DIFFER_DISTANCE_V, LINE_OVERAPED_V, LINE_DIFFER_HEIGHT, R_CHECK_V_FAULT,
        LINE_DIFFER_DISTANCE_H, LINE_OVERAPED_H, LINE_DIFFER_WIDTH, R_CHECK_H_FAULT,
        LINE_PROPERTY_NOT_VERTICAL,
        FULL_STOPED
    }

    /**
     * Decides whether candidate belongs in the same horizontal-text paragraph as line; the gap is
     * candidate.top minus line.bottom when next is true, or line.top minus candidate.bottom
     * otherwise, so it goes negative when the boxes overlap.
     */
    private LineCheck checkVerticalLine(float mainCharHeight, float mainCharScaleV, TextLine line, TextLine candidate, boolean next) {

        int bottom1;
        int bottom;
        if (next) {
            bottom1 = candidate.getBoundingBox().top;
            bottom = line.getBoundingBox().bottom;
        } else {
            bottom1 = line.getBoundingBox().top;
            bottom = candidate.getBoundingBox().bottom;
        }
        float heightV = bottom1 - bottom;
        TextLine small;
        TextLine big;
        if (line.getHeight() > candidate.getHeight()) {
            big = line;
            small = candidate;
        } else {
            small = line;
            big = candidate;
        }
        // Overlap beyond 20% of the smaller height, or a gap beyond 1.6 smaller heights, rejects
        // the pair; heights 20 and 30 allow up to 4 px of overlap or a 32 px gap.
        if (heightV < 0) {/*overaped*/
            float overaped = Math.abs(heightV) / (float) small.getHeight();
            if (overaped > overlapLimit) {
                return LineCheck.LINE_OVERAPED_V;
            }
        } else if (Math.abs(heightV / (float) small.getHeight()) > vertDistanceLimit) {
            return LineCheck.LINE_DIFFER_DISTANCE_V;
        }
        // Heights 20 and 30 give a ratio of 0.67, which passes the 0.62 limit; 18 and 30 give 0.6
        // and fail.
        float heightRatio = Math.abs((float) small.getHeight() / big.getHeight());
        if (heightRatio < heightRatioLimit) {
            return LineCheck.LINE_DIFFER_HEIGHT;
        }

        // The score compares a third of the average height to the gap. Heights 20 and 20 with a 10
        // px gap give 0.66 and scoreSq 0.44, which pass; a 16 px gap gives 0.41, failing the 0.48
        // limit when both lines are at most half the frame wide, yet scoreSq 0.17 passes for wider
        // lines. A zero gap gives an infinite score and passes; a small overlap makes the score
        // negative, so two narrow lines fail.
        float mainChartScaleV = (line.getHeight() + candidate.getHeight()) / 2 * verticalStepScale / heightV;
        float score = heightRatio * mainChartScaleV;
        float scoreSq = mainChartScaleV * score;
        if (line.getWidth() <= frameWidth / 2 && candidate.getWidth() <= frameWidth / 2) {
            if (score < verticalFaultLimit || scoreSq < verticalFaultLimitSq) {
                return LineCheck.R_CHECK_V_FAULT;
            }
        } else if (scoreSq < verticalFaultLimitSq) {
            return LineCheck.R_CHECK_V_FAULT;
        }

        if (direction == TextDirection.LTR) {
            if (line.getBoundingBox().left >= candidate.getBoundingBox().left) {
                TextLine swap = line;
                line = candidate;
                candidate = swap;
            }
            if (line.getBoundingBox().right < candidate.getBoundingBox().left) {
                return LineCheck.LINE_DIFFER_DISTANCE_H;
            }
            if (line.getBoundingBox().right < candidate.getBoundingBox().right) {
                float overlap = Math.abs((float) (line.getBoundingBox().right - candidate.getBoundingBox().left) / (line.getWidth() < candidate.getWidth() ? line.getWidth() : candidate.getWidth()));
                if (overlap < 0.8f) {
                    return LineCheck.LINE_DIFFER_DISTANCE_H;
                }
            }
        } else {
            // Any direction other than LTR mirrors the test, ordering by right edge.
            if (line.getBoundingBox().right <= candidate.getBoundingBox().right) {
                TextLine swap = line;
                line = candidate;
                candidate = swap;
            }
            if (line.getBoundingBox().left > candidate.getBoundingBox().right) {
                return LineCheck.LINE_DIFFER_DISTANCE_H;
            }
            if (line.getBoundingBox().left > candidate.getBoundingBox().left) {
                float overlap = Math.abs((float) (candidate.getBoundingBox().right - line.getBoundingBox().left) / (line.getWidth() < candidate.getWidth() ? line.getWidth() : candidate.getWidth()));
                if (overlap < 0.8f) {
                    return LineCheck.LINE_DIFFER_DISTANCE_H;
                }
            }
        }
        return LineCheck.OK;
    }

    /**
     * Decides whether candidate belongs in the same vertical-text block as line, where columns sit
     * side by side; mainCharWidth is the block's average column width and mainCharScaleH its
     * average gap, 0 while the block holds one column or its gaps sum to zero.
     */
    private LineCheck checkHorizontalLine(float mainCharWidth, float mainCharScaleH, TextLine line, TextLine candidate, boolean next) {
        // A box wider than three times its height, or with left past right, is not treated as a
        // column; 100 wide and 30 tall is rejected.
        if (candidate.getBoundingBox().left > candidate.getBoundingBox().right || candidate.getWidth() > candidate.getHeight() * 3) {
            return LineCheck.LINE_PROPERTY_NOT_VERTICAL;
        }
        int right;
        int left;
        // With next true the candidate lies to the left and the gap is line.left minus
        // candidate.right; otherwise the candidate lies to the right.
        if (next) {
            right = line.getBoundingBox().left;
            left = candidate.getBoundingBox().right;
        } else {
            right = candidate.getBoundingBox().left;
            left = line.getBoundingBox().right;
        }
        float widthV = right - left;

        //find if candidate is to be included into block
        if (mainCharScaleH == 0) {
            // Without an average gap, the pair is judged like checkVerticalLine but on widths,
            // with the horizontal thresholds and the half-frame-height test.
            TextLine small;
            TextLine big;
            if (line.getWidth() > candidate.getWidth()) {
                big = line;
                small = candidate;
            } else {
                small = line;
                big = candidate;
            }
            if (widthV < 0) {/*overaped*/
                float overaped = Math.abs(widthV) / (float) small.getWidth();
                if (overaped > overlapLimitH) {
                    return LineCheck.LINE_OVERAPED_H;
                }
            } else if (Math.abs(widthV / (float) small.getWidth()) > distanceLimitH) {
                return LineCheck.LINE_DIFFER_DISTANCE_H;
            }
            float widthRatio = Math.abs((float) small.getWidth() / big.getWidth());
            if (widthRatio < widthRatioLimit) {
                return LineCheck.LINE_DIFFER_WIDTH;
            }

            float mainChartScaleH = (line.getWidth() + candidate.getWidth()) / 2 * horizontalStepScale / widthV;
            float score = widthRatio * mainChartScaleH;
            float scoreSq = mainChartScaleH * score;
            if (line.getHeight() <= frameHeight / 2 && candidate.getHeight() <= frameHeight / 2) {
                if (score < horizontalFaultLimit || scoreSq < horizontalFaultLimitSq) {
                    return LineCheck.R_CHECK_H_FAULT;
                }
            } else if (scoreSq < horizontalFaultLimitSq) {
                return LineCheck.R_CHECK_H_FAULT;
            }
        } else {
            // Once the block has an average, the candidate's width must stay within 25% of
            // mainCharWidth; an average of 40 allows widths 30 to 50.
            float widthDiff = Math.abs(mainCharWidth - candidate.getWidth());
            float scaleDiff = Math.abs(widthDiff / mainCharWidth);
            if (scaleDiff > sizeDiffLimit) {
                return LineCheck.LINE_DIFFER_WIDTH;
            }

            // The gap is compared with the average gap: when both are under 20% of the average
            // width, a gap above 20% of the candidate's width is rejected; otherwise a gap larger
            // than the average by over 64% is. Example: average gap 10 and width 40 give extend 8,
            // so gap 17 (70% more) fails and 16 (60%) passes.
            float xScaleDiff = Math.abs(mainCharScaleH - widthV);
            float xScale = Math.abs(xScaleDiff / mainCharScaleH);
            float extend = Math.abs(mainCharWidth * 0.2f);
            if (Math.abs(mainCharScaleH) < extend && Math.abs(widthV) < extend) {
                float currExtend = Math.abs(candidate.getWidth() * 0.2f);
                if (widthV > extend || widthV > currExtend) {
                    return LineCheck.LINE_DIFFER_DISTANCE_H;
                }
            } else if (widthV > mainCharScaleH && xScale > widthDiffLimit) {
                return LineCheck.LINE_DIFFER_DISTANCE_H;
            }
        }

        // Columns must also overlap vertically: after ordering so line starts higher, no overlap,
        // or under 80% of the shorter height when line ends first, is rejected as
        // LINE_DIFFER_DISTANCE_V.
        if (line.getBoundingBox().top >= candidate.getBoundingBox().top) {
            TextLine swap = line;
            line = candidate;
            candidate = swap;
        }
        if (line.getBoundingBox().bottom < candidate.getBoundingBox().top) {
            return LineCheck.LINE_DIFFER_DISTANCE_V;
        }
        if (line.getBoundingBox().bottom < candidate.getBoundingBox().bottom) {
            float overlap = Math.abs((float) (line.getBoundingBox().bottom - candidate.getBoundingBox().top) / (line.getHeight() < candidate.getHeight() ? line.getHeight() : candidate.getHeight()));
            if (overlap < 0.8f) {
                return LineCheck.LINE_DIFFER_DISTANCE_V;
            }
        }
        return LineCheck.OK;
    }

    /**
     * True from the first detect until reset, since finished tasks stay in the list.
     */
    private boolean hasTasks() {
        return pendingTasks.size() > 0;
    }

    /**
     * True when any recorded task is not yet done; an empty list gives false.
     */
    private boolean hasRunningTask() {
        boolean hasRunningTask = true;
        for (Future<?> task : pendingTasks) {
            hasRunningTask &= task.isDone();
        }
        return !hasRunningTask;
    }

    /**
     * Stores its arguments and starts a capture only when no task has been recorded since the last
     * reset; later calls ignore their arguments and, once every recorded task is done, queue
     * retryTask to search the cached lines again, while calls during a running task do nothing.
     * reset must come first for new settings to take effect.
     */
    public void detect(@NonNull Context context, String packageName, SegmentType mode, Language language, boolean delayBeforeDraw) {
        if (!hasTasks()) {
            this.context = context;
            this.packageName = packageName;
            this.mode = mode;
            this.language = language;
            this.delayBeforeDraw = delayBeforeDraw;
            isCjk = LanguageRegistry.isNonSpacingLanguage(language.id);
            // Vertical modes get VERTICAL; other modes get RTL for languages LanguageRegistry
            // marks as secondary and LTR otherwise, which picks the alignment edge and sort order
            // in the horizontal search.
            if (mode == SegmentType.PARAGRAPH_V || mode == SegmentType.LINE_V) {
                direction = TextDirection.VERTICAL;
            } else {
                if (LanguageRegistry.isSecondaryLanguage(language.id)) {
                    this.direction = TextDirection.RTL;
                } else {
                    this.direction = TextDirection.LTR;
                }
            }
            Future<?> task = executor.submit(captureTask);
            pendingTasks.add(task);
        } else if (!hasRunningTask()) {
            Future<?> task = executor.submit(retryTask);
            pendingTasks.add(task);
        }
    }

    /**
     * Clearing pendingTasks makes onBlocksDetected drop a result still in flight and lets the next
     * detect take new settings; the null packageName stops a capture task that has not started.
     * clearBitmap also forgets the cached frame and lastMode, so the next captured frame is passed
     * on for recognition, while pendingBlocks stays for retryTask.
     */
    public void reset(boolean clearBitmap) {
        pendingTasks.clear();
        packageName = null;
        if (clearBitmap) {
            previousBitmap = null;
            lastMode = null;
        }
    }

    /**
     * Subclass hook given the frame, language code, mode, direction and non-spacing flag;
     * captureTask calls it on the executor thread after the delay, only while the source is
     * active.
     */
    protected abstract void showDelayed(@NonNull Context context, String packageName, @NonNull Bitmap bitmap, String targetLang, SegmentType mode, TextDirection direction, boolean forJapaneseChinese);

    /**
     * Returns the block under point for horizontal modes: PARAGRAPH_H grows the touched line with
     * neighbours accepted by checkVerticalLine, treating later indices as below and earlier ones
     * as above; LINE_H returns the touched line alone and any other mode the touched word alone;
     * null when nothing contains point.
     */
    @Nullable
    protected TextBlock2 findBlockInParagraphH(@NonNull List<TextLine> lines, @NonNull Point point) {
        int size = lines.size();
        if (mode == SegmentType.PARAGRAPH_H) {
            for (int i = 0; i < size; i++) {
                TextLine currentLine = lines.get(i);
                // The hit area extends 12% of the line height above and below; a 50 px line
                // reaches 6 px further each way.
                int exT = (int) (0.12 * currentLine.getBoundingBox().height());
                if (new Rect(currentLine.getBoundingBox().left, currentLine.getBoundingBox().top - exT, currentLine.getBoundingBox().right, currentLine.getBoundingBox().bottom + exT).contains(point.x, point.y)) {
                    List<TextLine> target = new ArrayList<>();
                    List<TextLine> maybeForeign = new ArrayList<>();
                    target.add(currentLine);
                    int unionHeight = currentLine.getHeight(),
                            heightDiff = 0;
                    // Forward scan: accepted lines join the end; a gap or height mismatch ends it,
                    // while other failures set the line aside in maybeForeign and the scan goes
                    // on.
                    for (int j = i + 1; j < size; j++) {
                        float mainCharHeight = unionHeight / (float) target.size();
                        float mainCharScaleV = target.size() > 1 ? heightDiff / (float) (target.size() - 1) : 0;
                        TextLine lastInBlock = target.get(target.size() - 1);
                        TextLine next = lines.get(j);
                        LineCheck lineCheck = checkVerticalLine(mainCharHeight, mainCharScaleV, lastInBlock, next, true);
                        if (lineCheck == LineCheck.OK) {
                            target.add(next);
                            unionHeight += next.getHeight();
                            heightDiff += next.getBoundingBox().top - lastInBlock.getBoundingBox().bottom;
                        } else if (lineCheck == LineCheck.LINE_DIFFER_DISTANCE_V || lineCheck == LineCheck.LINE_DIFFER_HEIGHT) {
                            break;
                        } else {
                            maybeForeign.add(next);
                        }
                    }
                    // Backward scan prepends accepted lines and stops only on a too-large gap, so
                    // here a height mismatch is set aside instead of ending the scan.
                    for (int j = i - 1; j >= 0; j--) {
                        float mainCharHeight = unionHeight / (float) target.size();
                        float mainCharScaleV = target.size() > 1 ? heightDiff / (float) (target.size() - 1) : 0;
                        TextLine firstInBlock = target.get(0);
                        TextLine prev = lines.get(j);
                        LineCheck lineCheck = checkVerticalLine(mainCharHeight, mainCharScaleV, firstInBlock, prev, false);
                        if (lineCheck == LineCheck.OK) {
                            target.add(0, prev);
                            unionHeight += prev.getHeight();
                            heightDiff += firstInBlock.getBoundingBox().top - prev.getBoundingBox().bottom;
                        } else if (lineCheck == LineCheck.LINE_DIFFER_DISTANCE_V) {
                            break;
                        } else {
                            maybeForeign.add(prev);
                        }
                    }
                    TextBlock2 block = new TextBlock2(target);
                    // Set-aside lines are added back when they lie inside the block's vertical
                    // span, are narrower than it and overlap it horizontally.
                    for (TextLine line : maybeForeign) {
                        if (block.getBoundingBox().top <= line.getBoundingBox().top && line.getBoundingBox().bottom <= block.getBoundingBox().bottom &&
                                block.getBoundingBox().width() > line.getBoundingBox().width()) {
                            if (block.getBoundingBox().right > line.getBoundingBox().left && block.getBoundingBox().left <= line.getBoundingBox().right) {
                                target.add(line);
                            }
                        }
                    }
                    // Re-added lines sit at the end of the list, so it is sorted for the reading
                    // direction before the block is rebuilt.
                    Collections.sort(target, direction == TextDirection.RTL ? TextLine.LineComparators.topRightOrder : TextLine.LineComparators.topLeftOrder);
                    return new TextBlock2(target);
                }
            }
        } else if (mode == SegmentType.LINE_H) {
            // LINE_H tests the plain box with no added margin.
            for (int i = 0; i < size; i++) {
                final TextLine currentLine = lines.get(i);
                if (currentLine.getBoundingBox().contains(point.x, point.y)) {
                    return new TextBlock2(new ArrayList<TextLine>() {
                        {
                            add(currentLine);
                        }
                    });
                }
            }
        } else {
            // Remaining modes return only the touched word, wrapped by SingleBlockList as a
            // one-word line.
            for (int i = 0; i < size; i++) {
                final TextLine currentLine = lines.get(i);
                int wordCount = currentLine.getWordCount();
                for (int k = 0; k < wordCount; k++) {
                    Word2 word = currentLine.getWord(k);
                    if (word.getBoundingBox().contains(point.x, point.y)) {
                        return new TextBlock2(new SingleBlockList(this, word));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Vertical counterpart: PARAGRAPH_V grows the touched column with checkHorizontalLine,
     * treating later indices as lying to the left and earlier ones to the right; other modes
     * return the column containing point alone, and null when none does.
     */
    @Nullable
    protected TextBlock2 findBlockInParagraphV(@NonNull List<TextLine> lines, @NonNull Point point) {
        int size = lines.size();
        if (mode == SegmentType.PARAGRAPH_V) {
            for (int i = 0; i < size; i++) {
                TextLine currentLine = lines.get(i);
                // The hit area widens by 12% of the column width on both sides.
                int exL = (int) (0.12 * currentLine.getBoundingBox().width());
                if (new Rect(currentLine.getBoundingBox().left - exL, currentLine.getBoundingBox().top, currentLine.getBoundingBox().right + exL, currentLine.getBoundingBox().bottom).contains(point.x, point.y)) {
                    List<TextLine> target = new ArrayList<>();
                    List<TextLine> maybeForeign = new ArrayList<>();
                    target.add(currentLine);
                    int unionWidth = currentLine.getWidth(),
                            widthDiff = 0;
                    // widthDiff sums the gaps of accepted columns so mainCharScaleH is their
                    // average; gaps 10 and 14 across three columns give 12. Only a rejected gap
                    // ends a scan, other failures set the column aside.
                    for (int j = i + 1; j < size; j++) {
                        float mainCharWidth = unionWidth / (float) target.size();
                        float mainCharScaleH = target.size() > 1 ? widthDiff / (float) (target.size() - 1) : 0;
                        TextLine lastInBlock = target.get(target.size() - 1);
                        TextLine next = lines.get(j);
                        LineCheck lineCheck = checkHorizontalLine(mainCharWidth, mainCharScaleH, lastInBlock, next, true);
                        if (lineCheck == LineCheck.OK) {
                            target.add(next);
                            unionWidth += next.getWidth();
                            widthDiff += lastInBlock.getBoundingBox().left - next.getBoundingBox().right;
                        } else if (lineCheck == LineCheck.LINE_DIFFER_DISTANCE_H) {
                            break;
                        } else {
                            maybeForeign.add(next);
                        }
                    }
                    for (int j = i - 1; j >= 0; j--) {
                        float mainCharWidth = unionWidth / (float) target.size();
                        float mainCharScaleH = target.size() > 1 ? widthDiff / (float) (target.size() - 1) : 0;
                        TextLine firstInBlock = target.get(0);
                        TextLine prev = lines.get(j);
                        LineCheck lineCheck = checkHorizontalLine(mainCharWidth, mainCharScaleH, firstInBlock, prev, false);
                        if (lineCheck == LineCheck.OK) {
                            target.add(0, prev);
                            unionWidth += prev.getWidth();
                            widthDiff += prev.getBoundingBox().left - firstInBlock.getBoundingBox().right;
                        } else if (lineCheck == LineCheck.LINE_DIFFER_DISTANCE_H) {
                            break;
                        } else {
                            maybeForeign.add(prev);
                        }
                    }
                    TextBlock2 block = new TextBlock2(target);
                    // Set-aside columns come back when inside the block's horizontal span, shorter
                    // than it and overlapping it vertically.
                    for (TextLine line : maybeForeign) {
                        if (block.getBoundingBox().left <= line.getBoundingBox().left && line.getBoundingBox().right <= block.getBoundingBox().right &&
                                block.getBoundingBox().height() > line.getBoundingBox().height()) {
                            if (block.getBoundingBox().bottom > line.getBoundingBox().top && block.getBoundingBox().top <= line.getBoundingBox().bottom) {
                                target.add(line);
                            }
                        }
                    }
                    // Re-added columns sit at the end of the list, so it is sorted again before
                    // the block is built.
                    Collections.sort(target, TextLine.LineComparators.rightOrder);
                    return new TextBlock2(target);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                final TextLine currentLine = lines.get(i);
                if (currentLine.getBoundingBox().contains(point.x, point.y)) {
                    return new TextBlock2(new ArrayList<TextLine>() {
                        {
                            add(currentLine);
                        }
                    });
                }
            }
        }
        return null;
    }

    /**
     * Subclass hook used when delayBeforeDraw is false; captureTask calls it on the executor
     * thread without checking isActive.
     */
    protected abstract void showImmediately(@NonNull Context context, @NonNull Bitmap bitmap);

    /**
     * Called by captureTask and retryTask with the cached lines; it records them and the mode for
     * reuse, sets languageScale, and searches only while the source is active.
     */
    protected void onBlocksDetected(List<TextLine> receivedBlocks) {
        pendingBlocks = receivedBlocks;
        lastMode = mode;
        if ("ja".equals(language.code)) {
            this.languageScale = 1.1f;
        } else
            if ("ko".equals(language.code)) {
                this.languageScale = 0.8f;
            } else {
                this.languageScale = 0.7f;
            }
        if (source.isActive()) {
            // The pointer is read now rather than at detect time, so a retry searches the cached
            // lines at the current position.
            Point touchedPoint = source.getPointerPosition();
            TextBlock2 block;
            if (mode == SegmentType.PARAGRAPH_V || mode == SegmentType.LINE_V) {
                block = findBlockInParagraphV(receivedBlocks, touchedPoint);
            } else {
                block = findBlockInParagraphH(receivedBlocks, touchedPoint);
            }
            if (block != null && hasTasks()) {/*do not apply result when task has been canceld*/
                postResult(block);
            }
        }
    }
}
