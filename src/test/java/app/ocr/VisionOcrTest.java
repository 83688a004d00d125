/*
 * Robolectric tests of VisionOcr reading a drawn two-line screen, on the device and through the
 * cloud path. twoLines draws the screen and sets the shared pointer, which Source hands to the
 * OCR; detect clears Source, runs one detection and waits for the result flag before idling the
 * main looper and returning the block. Tests compare the text and line boxes, how paragraph, line
 * and word modes group, and the null block for a blank screen.
 */
package app.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;

import app.layout.SegmentType;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.CloudVisionServer;
import vision.text.layout.TextBlock2;
import vision.text.layout.TextLine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisionOcrTest {
    static final String FIRST = "The quick brown fox", SECOND = "jumps over the lazy dog";
    /** The middle of "quick" on the first line. */
    static Point pointer;

    /** A white 720x400 screen with two lines of black 40 px text. */
    public static Bitmap twoLines() {
        Bitmap bitmap = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        canvas.drawText(FIRST, 60, 160, paint);
        canvas.drawText(SECOND, 60, 220, paint);
        // x is 60 plus the width of "The " plus half of "quick"; y 148 sits 12 px above the first
        // baseline at 160, inside the 40 px glyphs.
        pointer = new Point((int) (60 + paint.measureText("The ") + paint.measureText("quick") / 2), 148);
        return bitmap;
    }

    /** The service's part: hands over the screen and the pointer, keeps what comes back. */
    static class Source implements CaptureSource {
        Bitmap screen;
        TextBlock2 detected;
        /**
         * Null until onOcrResult runs, which is what detect waits on.
         */
        Boolean ocrResult;

        Source(Bitmap screen) {
            this.screen = screen;
        }

        @Override public Bitmap getCapturedBitmap() { return screen; }
        @Override public void onTextDetected(TextBlock2 block) { detected = block; }
        @Override public boolean isActive() { return true; }
        @Override public void onOcrResult(boolean delayed) { ocrResult = delayed; }
        @Override public Point getPointerPosition() { return pointer; }
        @Override public void onDependenciesUnavailable() { }
        @Override public void onDetectionCancelled() { }
        @Override public void onDetectionFinished() { }
        @Override public void onDetectionStarted() { }
    }

    private Context context;
    private Language english;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LanguageRegistry.initialize(context);
        english = LanguageRegistry.getEnglish(context);
    }

    /** Runs one detection as the service does and returns the block handed back, or null. */
    private TextBlock2 detect(VisionOcr ocr, Source source, SegmentType mode, boolean cloud) throws InterruptedException {
        // Cleared so a previous detection's answers on the same Source can't satisfy this wait.
        source.ocrResult = null;
        source.detected = null;
        ocr.reset(true);
        ocr.detect(context, "key", mode, english, cloud);
        // Waits up to 300 times 50 ms, fifteen seconds, for the result flag, then idles the main
        // looper so tasks posted there have run.
        for (int i = 0; i < 300 && source.ocrResult == null; i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // The flag reported must equal the cloud choice: false on the device, true in the cloud.
        assertEquals(cloud, source.ocrResult);
        return source.detected;
    }

    private void assertBothLines(TextBlock2 block) {
        // Each line ends with a newline, the last one included.
        assertEquals(FIRST + "\n" + SECOND + "\n", block.getText());
        TextLine first = block.getLine(0), second = block.getLine(1);
        assertTrue(first.getBoundingBox().contains(pointer.x, pointer.y));
        // The first line lies wholly above the second, with no vertical overlap.
        assertTrue(first.getBoundingBox().bottom <= second.getBoundingBox().top);
        // The second line starts near its drawn x of 60 and reaches past x 400.
        assertTrue(second.getBoundingBox().left < 70 && second.getBoundingBox().right > 400);
    }

    @Test
    public void readsBothLinesOnTheDevice() throws Exception {
        Source source = new Source(twoLines());
        assertBothLines(detect(new VisionOcr(0, 0, 50, 300, source), source, SegmentType.PARAGRAPH_H, false));
    }

    @Test
    public void readsBothLinesInTheCloud() throws Exception {
        CloudVisionServer.start();
        Source source = new Source(twoLines());
        assertBothLines(detect(new VisionOcr(0, 0, 50, 300, source), source, SegmentType.PARAGRAPH_H, true));
    }

    @Test
    public void paragraphLineAndWordModesGroupDifferently() throws Exception {
        Source source = new Source(twoLines());
        VisionOcr ocr = new VisionOcr(0, 0, 50, 300, source);
        // Paragraph mode groups both lines into one block; line mode keeps only the first line,
        // and word mode only "quick", the word under the pointer.
        assertEquals(2, detect(ocr, source, SegmentType.PARAGRAPH_H, false).getLineCount());
        assertEquals(FIRST + "\n", detect(ocr, source, SegmentType.LINE_H, false).getText());
        TextBlock2 word = detect(ocr, source, SegmentType.WORD, false);
        assertEquals("quick\n", word.getText());
        assertTrue(word.getBoundingBox().contains(pointer.x, pointer.y));
    }

    @Test
    public void screenWithoutTextGivesNoBlock() throws Exception {
        CloudVisionServer.start();
        Bitmap blank = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // Called only to set pointer; the bitmap it returns is dropped.
        twoLines();
        Source source = new Source(blank);
        VisionOcr ocr = new VisionOcr(0, 0, 50, 300, source);
        assertNull(detect(ocr, source, SegmentType.PARAGRAPH_H, false));
        // A blank screen yields no block on either path.
        assertNull(detect(ocr, source, SegmentType.PARAGRAPH_H, true));
    }
}
