/*
 * Recognizes text in a bitmap and turns it into position-sorted lists of TextLine objects for
 * onBlocksDetected, either through the Google Cloud Vision REST API in showDelayed or through the
 * on-device mobile vision TextRecognizer in showImmediately. The cloud path sends one JPEG with a
 * text-detection feature and language hints. It then passes the returned TextAnnotation to exactly
 * one of four parsers, chosen by segment type, text direction, language and the wrap-all flag.
 * Every parser pulls symbols through nextSymbol, which removes them from the annotation, so an
 * annotation can be walked only once. The on-device path reads blocks, lines and words directly
 * and may split a line at a wide gap.
 */
package app.ocr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.layout.SegmentType;
import app.layout.TextDirection;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Block;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.DetectedBreak;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.ImageContext;
import com.google.api.services.vision.v1.model.Page;
import com.google.api.services.vision.v1.model.Paragraph;
import com.google.api.services.vision.v1.model.Symbol;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.api.services.vision.v1.model.TextProperty;
import com.google.api.services.vision.v1.model.Vertex;
import com.google.api.services.vision.v1.model.Word;
import com.google.common.io.BaseEncoding;

import vision.text.layout.TextLine;
import vision.text.layout.TextLine.LineComparators;
import vision.text.layout.Word2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Relies on the inherited source callbacks, the minSize and languageScale fields and
 * onBlocksDetected to deliver results.
 */
public class VisionOcr extends TextSegmenter {
    /**
     * Lowercase hex SHA-1 of the first signing certificate, filled by getCertificateHash and
     * shared by all instances; stays null until a lookup succeeds.
     */
    private static String certificateHash;

    /**
     * Passes every setting straight to TextSegmenter; this class keeps no per-instance state of
     * its own.
     */
    public VisionOcr(int delay, int size, int startCapOnVer, int defEngIdx, CaptureSource source)
    {
        super(delay, size, startCapOnVer, defEngIdx, source);
    }

    /**
     * Pairs the words of the plain text with symbol boxes: the text is split into lines at
     * newlines and into words at single spaces, and each word takes as many symbols from
     * nextSymbol as it has chars. Each word's box starts as its first symbol's box and grows over
     * the rest. Used for horizontal segment types when wrap-all is off or the language is auto.
     */
    @NonNull private List<TextLine> groupWordsByLine(@NonNull TextAnnotation result, TextDirection dir)
    {
        String line_texts[] = result.getText().split("\n");
        List<TextLine> lines = new ArrayList<>();
        loop:
        for (String ltext: line_texts) {
            TextLine line = new TextLine();

            String[] word_texts = ltext.split(" ");
            for (String wtext: word_texts) {
                try {
                    // If no symbols remain, symbol is null here and the NullPointerException is
                    // caught below, so this word is skipped while the outer loop goes on; an empty
                    // piece between two spaces still takes one symbol.
                    Symbol symbol = nextSymbol(result);
                    Rect rect = boundingRect(symbol.getBoundingBox());
                    for (int i = 1, len = wtext.length(); i < len; i++) {
                        symbol = nextSymbol(result);
                        // Running out in the middle of a word stops all parsing: that word and the
                        // line being built are dropped, and only lines already completed are kept.
                        if (symbol == null)
                            break loop;
                        Rect box = boundingRect(symbol.getBoundingBox());

                        // In RTL text later chars lie further left, so the far edge moves to each
                        // new box's left, otherwise to its right, while top and bottom widen to
                        // cover every box. Example: LTR boxes (10,5,20,30) and (22,3,31,28) give
                        // (10,3,31,30).
                        if (dir == TextDirection.RTL)
                            rect.left = box.left;
                        else
                            rect.right = box.right;
                        rect.top = rect.top > box.top ? box.top: rect.top;
                        rect.bottom = rect.bottom < box.bottom? box.bottom: rect.bottom;
                    }

                    line.addWord(new Word2(wtext, rect));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            lines.add(line);
        }

        // Lines arrive in text order, so they are re-sorted by position with a comparator that
        // follows the reading direction.
        if (dir == TextDirection.RTL)
            Collections.sort(lines, LineComparators.topRightOrder);
        else
            Collections.sort(lines, LineComparators.topLeftOrder);

        return lines;
    }
    /**
     * Builds one single-word line per run of symbols ending at a LINE_BREAK or EOL_SURE_SPACE
     * break, without consulting the plain text. The text is the symbols' text joined with no
     * separator, so spaces between words are not kept. Chosen for horizontal segment types when
     * wrap-all is on and the language is not auto; the box grows rightward along the line.
     */
    @NonNull private List<TextLine> collectVerticalLines(@NonNull TextAnnotation result)
    {
        List<TextLine> lines = new ArrayList<>();
        StringBuilder text_builder = null;
        Rect rect = null;
        Symbol symbol;

        while ((symbol = nextSymbol(result)) != null) {
            // Vertex 0 and vertex 2 are read as the top-left and bottom-right corners; a missing
            // vertex or a null coordinate throws inside its own try and leaves that edge at 0.
            int left = 0, top = 0, right = 0, bottom = 0;
            List<Vertex> vertices = symbol.getBoundingBox().getVertices();
            try {
                left = vertices.get(0).getX();
            } catch (Exception e) {
            }
            try {
                top = vertices.get(0).getY();
            } catch (Exception e) {
            }

            try {
                right = vertices.get(2).getX();
            } catch (Exception e) {
            }
            try {
                bottom = vertices.get(2).getY();
            } catch (Exception e) {
            }

            // The symbol that opens a line starts the box and is then checked for a break like any
            // other symbol, so a line can be a single symbol.
            if (text_builder == null) {
                text_builder = new StringBuilder();
                rect = new Rect(left, top, right, bottom);
            }

            boolean last = false;
            TextProperty property = symbol.getProperty();
            if (property != null) {
                DetectedBreak breakProperty = property.getDetectedBreak();
                if (breakProperty != null) {
                    String type = breakProperty.getType();
                    if ("LINE_BREAK".equals(type) || "EOL_SURE_SPACE".equals(type))
                        last = true;
                }
            }

            // The closing symbol moves only the right edge before the box and text become a line;
            // clearing text_builder makes the next symbol open a new line.
            if (last) {
                rect.right = right;
                text_builder.append(symbol.getText());

                List<Word2> words = new ArrayList<>();
                words.add(new Word2(text_builder.toString(), rect));

                lines.add(new TextLine(words));
                text_builder = null;
            }
            else {
                // A middle symbol widens the box vertically and moves the right edge to its own,
                // so the box spans from the first symbol's left to the latest symbol's right.
                rect.top = rect.top < top? rect.top: top;
                rect.bottom = rect.bottom > bottom? rect.bottom : bottom;
                rect.right = right;
                text_builder.append(symbol.getText());
            }
        }
        // Adds symbols left after the last break as a final line; when the stream ended on a break
        // or held no symbols, text_builder is null and the NullPointerException is swallowed,
        // adding nothing.
        try {
            List<Word2> words = new ArrayList<>();
            words.add(new Word2(text_builder.toString(), rect));
            lines.add(new TextLine(words));
        }
        catch (Exception e) {
        }

        // Lines that TextLine reports as empty are dropped before sorting.
        ListIterator<TextLine> it = lines.listIterator();
        while (it.hasNext()) {
            TextLine line = it.next();
            if (line.isEmpty())
                it.remove();
        }

        Collections.sort(lines, LineComparators.topLeftOrder);
        return lines;
    }
    /**
     * Column counterpart of collectVerticalLines, used for vertical segment types when wrap-all is
     * on and the language is not auto: each box grows downward with left and right widened, and
     * lines are sorted with rightOrder instead of topLeftOrder.
     */
    @NonNull private List<TextLine> collectHorizontalLines(@NonNull TextAnnotation result)
    {
        List<TextLine> lines = new ArrayList<>();
        StringBuilder text_builder = null;
        Rect rect = null;
        Symbol symbol;

        while ((symbol = nextSymbol(result)) != null) {
            int left = 0, top = 0, right = 0, bottom = 0;
            List<Vertex> vertices = symbol.getBoundingBox().getVertices();
            try {
                left = vertices.get(0).getX();
            } catch (Exception e) {
            }
            try {
                top = vertices.get(0).getY();
            } catch (Exception e) {
            }

            try {
                right = vertices.get(2).getX();
            } catch (Exception e) {
            }
            try {
                bottom = vertices.get(2).getY();
            } catch (Exception e) {
            }

            if (text_builder == null) {
                text_builder = new StringBuilder();
                rect = new Rect(left, top, right, bottom);
            }

            boolean last = false;
            TextProperty property = symbol.getProperty();
            if (property != null) {
                DetectedBreak breakProperty = property.getDetectedBreak();
                if (breakProperty != null) {
                    String type = breakProperty.getType();
                    if ("LINE_BREAK".equals(type) || "EOL_SURE_SPACE".equals(type))
                        last = true;
                }
            }

            if (last) {
                rect.bottom = bottom;
                text_builder.append(symbol.getText());

                List<Word2> words = new ArrayList<>();
                words.add(new Word2(text_builder.toString(), rect));

                lines.add(new TextLine(words));
                text_builder = null;
            }
            else {
                // Example: symbols (50,10,80,40) and (48,42,82,70) without a break, then
                // (51,72,79,100) with one, give (48,10,82,100), since the closing symbol sets only
                // the bottom edge.
                rect.left = rect.left < left? rect.left: left;
                rect.right = rect.right > right? rect.right: right;
                rect.bottom = bottom;
                text_builder.append(symbol.getText());
            }
        }
        try {
            List<Word2> words = new ArrayList<>();
            words.add(new Word2(text_builder.toString(), rect));
            lines.add(new TextLine(words));
        }
        catch (Exception e) {
        }

        ListIterator<TextLine> it = lines.listIterator();
        while (it.hasNext()) {
            TextLine line = it.next();
            if (line.isEmpty())
                it.remove();
        }
        Collections.sort(lines, LineComparators.rightOrder);
        return lines;
    }
    /**
     * Same text-driven pairing as groupWordsByLine, for vertical segment types when wrap-all is
     * off or the language is auto: each word's box grows downward, left and right widen to cover
     * every symbol, and lines are sorted with rightOrder.
     */
    @NonNull private List<TextLine> collectWordsByText(@NonNull TextAnnotation result)
    {
        String line_texts[] = result.getText().split("\n");
        List<TextLine> lines = new ArrayList<>();
        loop:
        for (String ltext: line_texts) {
            TextLine line = new TextLine();

            String[] word_texts = ltext.split(" ");
            for (String wtext: word_texts) {
                try {
                    Symbol symbol = nextSymbol(result);
                    Rect rect = boundingRect(symbol.getBoundingBox());
                    for (int i = 1, len = wtext.length(); i < len; i++) {
                        symbol = nextSymbol(result);
                        // Running out of symbols mid-word ends parsing; the partial word and its
                        // line are not added.
                        if (symbol == null)
                            break loop;
                        Rect box = boundingRect(symbol.getBoundingBox());
                        rect.left = rect.left < box.left? rect.left: box.left;
                        rect.right = rect.right > box.right? rect.right: box.right;
                        rect.bottom = box.bottom;
                    }

                    line.addWord(new Word2(wtext, rect));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            lines.add(line);
        }
        Collections.sort(lines, LineComparators.rightOrder);
        return lines;
    }
    /**
     * Flattens on-device TextBlocks into lines: a block's components are lines and a line's
     * components are words, each kept as a Word2 with its own box. A multi-word line is walked
     * front to back, and at the first wide gap every later word moves to a second line, so at most
     * one split is made per line.
     */
    @NonNull private List<TextLine> collectTextBlocks(@NonNull SparseArray<TextBlock> blocks)
    {
        List<TextLine> lines = new ArrayList<>();
        for (int i = 0, count = blocks.size(); i < count; i++) {
            TextBlock block_x = blocks.valueAt(i);
            if (block_x == null)
                continue;

            // A failure while reading a block skips the rest of that block with no trace, while a
            // failure inside one line is printed and loses only that line.
            try {
                List<? extends Text> block = block_x.getComponents();
                for (Text lineType : block) {
                    try {
                        List<? extends Text> line = lineType.getComponents();
                        if (line.size() == 0)
                            continue;

                        List<Word2> main_words = new ArrayList<>();
                        List<Word2> extra_words = new ArrayList<>();

                        if (line.size() == 1) {
                            Text word = line.get(0);
                            main_words.add(new Word2(word.getValue(), word.getBoundingBox()));
                        }
                        else {
                            Rect line_rect = lineType.getBoundingBox();
                            int height = line_rect.height();
                            do {
                                // Removing words mutates the list returned by getComponents, and
                                // the do-while ends once it is empty.
                                Text word = line.remove(0);
                                if (line.size() > 0) {
                                    // The gap runs from this word's right edge to the next word's
                                    // left. Example: line height 40 and languageScale 1.5 give a
                                    // threshold of 60, so a gap of 70 moves all later words to
                                    // extra_words, while a gap of exactly 60 does not.
                                    int gap = line.get(0).getBoundingBox().left - word.getBoundingBox().right;
                                    // a wide gap splits the rest of the line off into its own line
                                    if (gap > height * languageScale) {
                                        while (line.size() > 0) {
                                            Text next_word = line.remove(0);
                                            extra_words.add(new Word2(next_word.getValue(),
                                                    next_word.getBoundingBox()));
                                        }
                                    }
                                }
                                main_words.add(new Word2(word.getValue(), word.getBoundingBox()));

                            } while (line.size() > 0);
                        }
                        // Words before the gap stay in main_words, the split-off words follow as
                        // their own line, and the final sort places both.
                        lines.add(new TextLine(main_words));
                        if (extra_words.size() > 0)
                            lines.add(new TextLine(extra_words));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }
        Collections.sort(lines, LineComparators.topLeftOrder);
        return lines;
    }

    /**
     * Reads the same corners as the symbol loops: vertex 0 gives left and top, vertex 2 gives
     * right and bottom, and a missing vertex or coordinate leaves that edge at 0 instead of
     * failing.
     */
    private Rect boundingRect(@NonNull BoundingPoly polygon)
    {
        List<Vertex> vertices = polygon.getVertices();
        Rect rect = new Rect();
        try {
            rect.left = vertices.get(0).getX();
        } catch (Exception e) {}
        try {
            rect.top = vertices.get(0).getY();
        } catch (Exception e) {}

        try {
            rect.right = vertices.get(2).getX();
        } catch (Exception e) {}
        try {
            rect.bottom = vertices.get(2).getY();
        } catch (Exception e) {}
        return rect;
    }
    /**
     * Once a hash is cached it is returned for any later pm and pkg. While it is null, each call
     * retries, and an unknown package, absent signatures or SHA-1 being unavailable yield null.
     * Only the first signature is hashed.
     */
    private static String getCertificateHash(@NonNull PackageManager pm, @NonNull String pkg)
    {
        if (certificateHash == null)
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length != 0 && signatures[0] != null)
                        certificateHash = sha1Hex(signatures[0]);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return certificateHash;
    }
    /**
     * Digests the certificate's encoded bytes with SHA-1 and writes the 20-byte result as 40
     * lowercase hex chars.
     */
    private static String sha1Hex(Signature signature)
    {
        byte[] sigBytes = signature.toByteArray();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            sigBytes = digest.digest(sigBytes);
            return BaseEncoding.base16().lowerCase().encode(sigBytes);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    // Removes and returns the next symbol, dropping emptied blocks, paragraphs and words on the way
    private Symbol nextSymbol(TextAnnotation result)
    {
        // Always reads the first page, block, paragraph and word, so symbols come out in the
        // annotation's tree order and the tree shrinks as it is read. An empty block list on the
        // first page ends the stream even if later pages hold text, because pages are never
        // removed. Each recursion removes one emptied container.
        List<Page> pages = result.getPages();
        if (pages.size() == 0)
            return null;
        Page page = pages.get(0);
        List<Block> blocks = page.getBlocks();
        if (blocks.size() == 0)
            return null;
        Block block = blocks.get(0);
        List<Paragraph> paragraphs = block.getParagraphs();
        if (paragraphs.size() == 0) {
            blocks.remove(block);
            return nextSymbol(result);
        }
        Paragraph paragraph = paragraphs.get(0);
        List<Word> words = paragraph.getWords();
        if (words.size() == 0) {
            paragraphs.remove(paragraph);
            return nextSymbol(result);
        }
        Word word = words.get(0);
        List<Symbol> symbols = word.getSymbols();
        if (symbols.size() == 0) {
            words.remove(word);
            return nextSymbol(result);
        }
        // Removing the symbol instead of indexing lets callers keep their place across calls with
        // no cursor; after parsing, result no longer holds those symbols.
        Symbol symbol = symbols.remove(0);
        return symbol;
    }

    /**
     * Runs a blocking cloud recognition: builds a Vision client for key, sends one annotate
     * request and parses the first response. IOExceptions are reported to source through callbacks
     * rather than thrown.
     */
    @Override
    protected void showDelayed(@NonNull final Context ctx, final String key, final Bitmap bitmap, final String lang, final SegmentType type, final TextDirection dir, final boolean linewrapAll)
    {
        NetHttpTransport transport = new NetHttpTransport();
        GsonFactory factory = GsonFactory.getDefaultInstance();
        // Runs for each request: beyond the key parameter added by the base class, it sends the
        // package name and certificate hash so a key restricted to Android apps can match this
        // app.
        VisionRequestInitializer initializer = new VisionRequestInitializer(key) {
            @Override
            protected void initializeVisionRequest(VisionRequest<?> request)
                    throws IOException
            {
                super.initializeVisionRequest(request);
                String packageName = ctx.getPackageName();
                request.getRequestHeaders().set("X-Android-Package", packageName);
                String sig = getCertificateHash(ctx.getPackageManager(), packageName);
                request.getRequestHeaders().set("X-Android-Cert", sig);
            }
        };
        Vision.Builder builder = new Vision.Builder(transport, factory, null);
        builder.setVisionRequestInitializer(initializer);
        builder.setApplicationName(ctx.getPackageName() + " android");

        Vision vision = builder.build();
        BatchAnnotateImagesRequest batchAnnotateImagesRequest = new BatchAnnotateImagesRequest();
        batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
            AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();

            // Add the image
            Image base64EncodedImage = new Image();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // minSize, an inherited field, is passed as the JPEG quality, so it must lie between 0
            // and 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, minSize, byteArrayOutputStream);

            byte[] imageBytes = byteArrayOutputStream.toByteArray();

            // Base64 encode the JPEG
            base64EncodedImage.encodeContent(imageBytes);
            annotateImageRequest.setImage(base64EncodedImage);

            // add the features we want
            annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                Feature labelDetection = new Feature();
                if (type == SegmentType.PARAGRAPH_V || type == SegmentType.LINE_V)
                    labelDetection.setType("DOCUMENT_TEXT_DETECTION");
                else
                    labelDetection.setType("TEXT_DETECTION");
                add(labelDetection);
            }});
            ImageContext context = new ImageContext();
            context.setLanguageHints(
                    new ArrayList<String>() {{
                        // With lang auto the hint list stays empty. Otherwise the language goes
                        // first, Japanese and Korean also get zh, and en is added unless lang is
                        // en; for example ja gives ja, zh, en, en gives en alone, and null gives
                        // en.
                        if (!"auto".equals(lang)) {
                            if (lang != null)
                                add(lang);
                            if ("ja".equals(lang) || "ko".equals(lang))
                                add("zh");
                            if (!"en".equals(lang))
                                add("en");
                        }
                    }});
            annotateImageRequest.setImageContext(context);

            add(annotateImageRequest);
        }});
        Vision.Images.Annotate annotateRequest;
        // Each failure reaches source through its own callback: a failed build calls
        // onDetectionCancelled, a failed execute calls onDetectionFinished, and an empty response
        // list calls onDetectionStarted.
        try {
            annotateRequest = vision.images().annotate(batchAnnotateImagesRequest);
        } catch (IOException e) {
            source.onDetectionCancelled();
            return;
        }
        annotateRequest.setDisableGZipContent(true);
        BatchAnnotateImagesResponse response;
        try {
            response = annotateRequest.execute();
        } catch (IOException e) {
            source.onDetectionFinished();
            return;
        }

        List<AnnotateImageResponse> responses = response.getResponses();
        if (responses == null || responses.size() == 0) {
            source.onDetectionStarted();
            return;
        }

        // Only the first response's full annotation is used; without one the method returns and
        // source gets no callback.
        TextAnnotation result = responses.get(0).getFullTextAnnotation();
        if (result == null)
            return;

        List<TextLine> blocks;
        // Exactly one parser runs, because each consumes the annotation through nextSymbol.
        // Without wrap-all, or with lang auto, words are paired with the plain text; with wrap-all
        // and a fixed language, lines are cut at detected breaks. Vertical segment types take the
        // downward-growing parsers in both cases.
        if (!linewrapAll || "auto".equals(lang)) {
            if (type == SegmentType.PARAGRAPH_V || type == SegmentType.LINE_V)
                blocks = collectWordsByText(result);
            else
                blocks = groupWordsByLine(result, dir);
        }
        else {
            if (type == SegmentType.PARAGRAPH_V || type == SegmentType.LINE_V)
                blocks = collectHorizontalLines(result);
            else
                blocks = collectVerticalLines(result);
        }
        onBlocksDetected(blocks);
    }

    /**
     * Recognizes on the device with no network: if the recognizer cannot run, source receives
     * onDependenciesUnavailable and nothing is detected; otherwise the blocks are split into lines
     * and delivered. The recognizer is released after either path.
     */
    @Override
    protected void showImmediately(@NonNull final Context ctx, @NonNull final Bitmap bitmap)
    {
        TextRecognizer recognizer = new TextRecognizer.Builder(ctx).build();
        if (!recognizer.isOperational())
            source.onDependenciesUnavailable();
        else
            onBlocksDetected(collectTextBlocks(recognizer.detect(new Frame.Builder().setBitmap(bitmap).build())));
        recognizer.release();
    }
}
