/*
 * Runs text recognition on a bitmap and hands the resulting Line and Word lists to onDetected from
 * the base class. It works either remotely through the Cloud Vision annotate API or with the
 * on-device Play services TextRecognizer. cloudVision builds one JPEG annotate request with
 * language hints and reports each failure stage through the listener. It then picks one of four
 * analyzers by vertical mode and by whether the language separates words with spaces. All four
 * analyzers pull symbols one at a time through retrieveNextSymbol, which removes them from the
 * annotation, so analysis changes the response as it reads it. deviceVision instead groups
 * recognizer lines with analyzeTextBlocks.
 */
package com.lorraria.scr.ocr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.lorraria.scr.TextDetectMode;
import com.lorraria.scr.WriteDirection;
import com.lorraria.scr.text.Line;
import com.lorraria.scr.text.Word;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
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
import com.google.common.io.BaseEncoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Supplies the two recognition back ends the OCRManager base dispatches to. The constructor only
 * forwards its sizing values and the listener, which is later used for every error callback here.
 */
public class GoogleOCRManager extends OCRManager {

    /**
     * Holds the hex SHA-1 of the app's first signing certificate, filled on the first successful
     * getSignature call and shared by all instances. A failed lookup leaves it null, so the next
     * request tries again.
     */
    private static String cachedSignature = null;
    private static final String ANDROID_CERT_HEADER = "X-Android-Cert";
    private static final String ANDROID_PACKAGE_HEADER = "X-Android-Package";

    public GoogleOCRManager(
            int maxHeight, int maxWidth, int tileSize, int blurKernelSize,
            OCRProcessListener ocrProcessListener) {
        super(maxHeight, maxWidth, tileSize, blurKernelSize, ocrProcessListener);
    }

    /**
     * Rebuilds horizontal lines by splitting the annotation's full text on newlines and spaces,
     * then matching each word to as many symbols as it has characters, taken in order from
     * retrieveNextSymbol. The first symbol gives the word's box, and each further symbol widens it
     * toward the reading direction and stretches top and bottom. Example: the LTR word "ab" with
     * boxes (10,5,20,25) and (20,3,30,24) ends as (10,3,30,25).
     */
    @NonNull
    private List<Line> analyzeTextAnnotation(@NonNull TextAnnotation fullTextAnnotation, WriteDirection writeDirection) {
        List<Line> lines = new ArrayList<>();
        String[] lineTexts = fullTextAnnotation.getText().split("\n");
        lineLoop:
        for (String line : lineTexts) {
            Line newLine = new Line();
            String[] wordTexts = line.split(" ");
            for (String word : wordTexts) {
                try {
                    // An exception in one word, such as a null first symbol once symbols run out,
                    // is printed and only that word is skipped; its line is still added.
                    Rect rect = getRectFromBoundingBox(retrieveNextSymbol(fullTextAnnotation).getBoundingBox());
                    // Starts at 1 because the first character's symbol was already consumed above,
                    // so a one-character word takes exactly one symbol.
                    for (int i = 1; i < word.length(); i++) {
                        Symbol symbol = retrieveNextSymbol(fullTextAnnotation);
                        // No symbols left: stop without adding the current line
                        if (symbol == null) break lineLoop;
                        Rect box = getRectFromBoundingBox(symbol.getBoundingBox());
                        // For RTL the left edge moves to each later symbol's left, otherwise the
                        // right edge moves to its right, so the box grows in reading order.
                        if (writeDirection == WriteDirection.RTL)
                            rect.left = box.left;
                        else rect.right = box.right;
                        rect.top = rect.top > box.top ? box.top : rect.top;
                        rect.bottom = rect.bottom < box.bottom ? box.bottom : rect.bottom;
                    }
                    newLine.addWord(new Word(word, rect));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            lines.add(newLine);
        }
        // The result order comes from the Line.Comparators entry matching the write direction, not
        // from the order of the text.
        if (writeDirection == WriteDirection.RTL)
            Collections.sort(lines, Line.Comparators.HORIZONTAL_RTL);
        else
            Collections.sort(lines, Line.Comparators.HORIZONTAL_LTR);
        return lines;
    }

    /**
     * For non-spacing scripts, ignores the text's own spaces and builds one single-word Line per
     * run of symbols ending at a LINE_BREAK or EOL_SURE_SPACE break. The box starts from the run's
     * first symbol. Later symbols push top up and bottom down and set the right edge to their own
     * right, while the left edge stays at the first symbol.
     */
    @NonNull
    private List<Line> analyzeTextAnnotationNonspacing(@NonNull TextAnnotation fullTextAnnotation) {
        List<Line> lines = new ArrayList<>();
        StringBuilder lineText = null;
        Rect lineRect = null;
        while (true) {
            Symbol symbol = retrieveNextSymbol(fullTextAnnotation);
            if (symbol == null) break;
            List<Vertex> vertices = symbol.getBoundingBox().getVertices();
            int left;
            // Vertex 0 and vertex 2 are read as the top-left and bottom-right corners. A missing
            // vertex or coordinate falls back to 0 through the catch.
            try {
                left = vertices.get(0).getX();
            } catch (Exception e) {
                left = 0;
            }
            int top;
            try {
                top = vertices.get(0).getY();
            } catch (Exception e) {
                top = 0;
            }
            int right;
            try {
                right = vertices.get(2).getX();
            } catch (Exception e) {
                right = 0;
            }
            int bottom;
            try {
                bottom = vertices.get(2).getY();
            } catch (Exception e) {
                bottom = 0;
            }
            // A null lineText means the previous line was closed, so this symbol opens a new line
            // and seeds the box.
            if (lineText == null) {
                lineText = new StringBuilder();
                lineRect = new Rect(left, top, right, bottom);
            }
            // Only LINE_BREAK and EOL_SURE_SPACE end a line. The symbol carrying the break is
            // appended to the line it ends, so a line can be a single symbol.
            boolean isBreak = false;
            TextProperty property = symbol.getProperty();
            if (property != null) {
                DetectedBreak detectedBreak = property.getDetectedBreak();
                if (detectedBreak != null) {
                    String type = detectedBreak.getType();
                    if ("LINE_BREAK".equals(type) || "EOL_SURE_SPACE".equals(type)) {
                        isBreak = true;
                    }
                }
            }
            if (!isBreak) {
                lineRect.top = lineRect.top < top ? lineRect.top : top;
                lineRect.bottom = lineRect.bottom > bottom ? lineRect.bottom : bottom;
                lineRect.right = right;
                lineText.append(symbol.getText());
            } else {
                lineRect.right = right;
                lineText.append(symbol.getText());
                List<Word> words = new ArrayList<>();
                words.add(new Word(lineText.toString(), lineRect));
                lines.add(new Line(words));
                lineText = null;
            }
        }
        // Flushes a run that had no closing break. When the last symbol did close a line, lineText
        // is null, the resulting exception is swallowed and nothing is added.
        try {
            List<Word> words = new ArrayList<>();
            words.add(new Word(lineText.toString(), lineRect));
            lines.add(new Line(words));
        } catch (Exception e) {
            // ignored
        }
        // Drops any Line reporting no words before sorting left to right.
        ListIterator<Line> it = lines.listIterator();
        while(it.hasNext()) {
            Line line = it.next();
            if (line.isWordsEmpty()) it.remove();
        }
        Collections.sort(lines, Line.Comparators.HORIZONTAL_LTR);
        return lines;
    }

    /**
     * Vertical counterpart of the non-spacing analyzer, in which runs of symbols form
     * top-to-bottom columns. Left takes the minimum and right the maximum seen, bottom follows the
     * latest symbol, and top stays at the run's first symbol. Example: the symbols (10,0,30,20)
     * and (8,22,28,40) in one column give (8,0,30,40).
     */
    @NonNull
    private List<Line> analyzeTextAnnotationNonspacingVertical(@NonNull TextAnnotation fullTextAnnotation) {
        List<Line> lines = new ArrayList<>();
        StringBuilder lineText = null;
        Rect lineRect = null;
        while (true) {
            Symbol symbol = retrieveNextSymbol(fullTextAnnotation);
            if (symbol == null) break;
            List<Vertex> vertices = symbol.getBoundingBox().getVertices();
            int left;
            try {
                left = vertices.get(0).getX();
            } catch (Exception e) {
                left = 0;
            }
            int top;
            try {
                top = vertices.get(0).getY();
            } catch (Exception e) {
                top = 0;
            }
            int right;
            try {
                right = vertices.get(2).getX();
            } catch (Exception e) {
                right = 0;
            }
            int bottom;
            try {
                bottom = vertices.get(2).getY();
            } catch (Exception e) {
                bottom = 0;
            }
            if (lineText == null) {
                lineText = new StringBuilder();
                lineRect = new Rect(left, top, right, bottom);
            }
            boolean isBreak = false;
            TextProperty property = symbol.getProperty();
            if (property != null) {
                DetectedBreak detectedBreak = property.getDetectedBreak();
                if (detectedBreak != null) {
                    String type = detectedBreak.getType();
                    if ("LINE_BREAK".equals(type) || "EOL_SURE_SPACE".equals(type)) {
                        isBreak = true;
                    }
                }
            }
            if (!isBreak) {
                lineRect.left = lineRect.left < left ? lineRect.left : left;
                lineRect.right = lineRect.right > right ? lineRect.right : right;
                lineRect.bottom = bottom;
                lineText.append(symbol.getText());
            } else {
                lineRect.bottom = bottom;
                lineText.append(symbol.getText());
                List<Word> words = new ArrayList<>();
                words.add(new Word(lineText.toString(), lineRect));
                lines.add(new Line(words));
                lineText = null;
            }
        }
        try {
            List<Word> words = new ArrayList<>();
            words.add(new Word(lineText.toString(), lineRect));
            lines.add(new Line(words));
        } catch (Exception e) {
            // ignored
        }
        ListIterator<Line> it = lines.listIterator();
        while(it.hasNext()) {
            Line line = it.next();
            if (line.isWordsEmpty()) it.remove();
        }
        // Columns are ordered by the VERTICAL_RTL comparator rather than by the order they were
        // read.
        Collections.sort(lines, Line.Comparators.VERTICAL_RTL);
        return lines;
    }

    /**
     * Uses the same text-driven word and symbol matching as analyzeTextAnnotation, but each word's
     * box grows as a column: left and right take the extreme edges and bottom moves to the latest
     * symbol. The lines are then sorted with VERTICAL_RTL.
     */
    @NonNull
    private List<Line> analyzeTextAnnotationVertical(@NonNull TextAnnotation fullTextAnnotation) {
        List<Line> lines = new ArrayList<>();
        String[] lineTexts = fullTextAnnotation.getText().split("\n");
        lineLoop:
        for (String line : lineTexts) {
            Line newLine = new Line();
            String[] wordTexts = line.split(" ");
            for (String word : wordTexts) {
                try {
                    Rect rect = getRectFromBoundingBox(retrieveNextSymbol(fullTextAnnotation).getBoundingBox());
                    for (int i = 1; i < word.length(); i++) {
                        Symbol symbol = retrieveNextSymbol(fullTextAnnotation);
                        // No symbols left: stop without adding the current line
                        if (symbol == null) break lineLoop;
                        Rect box = getRectFromBoundingBox(symbol.getBoundingBox());
                        // The symbol's right edge widens the column. The bottom follows the latest
                        // symbol.
                        rect.left = rect.left < box.left ? rect.left : box.left;
                        rect.right = rect.right > box.right ? rect.right : box.right;
                        rect.bottom = box.bottom;
                    }
                    newLine.addWord(new Word(word, rect));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            lines.add(newLine);
        }
        Collections.sort(lines, Line.Comparators.VERTICAL_RTL);
        return lines;
    }

    /**
     * Converts on-device TextBlocks into Lines, one per component line of each block. A line with
     * a gap between words wider than its box height times WORD_DIFF is split at the first such
     * gap, and everything after it goes into a second Line. Example: with height 20, a word ending
     * at x=100 and the next starting beyond 100 plus 20×WORD_DIFF are split there.
     */
    @NonNull
    private List<Line> analyzeTextBlocks(@NonNull SparseArray<TextBlock> textBlocks) {
        List<Line> lines = new ArrayList<>();
        Text text;
        for (int i = 0, size = textBlocks.size(); i < size; i++) {
            TextBlock textBlock = textBlocks.valueAt(i);
            if (textBlock == null) continue;
            try {
                for (Object object : textBlock.getComponents()) {
                    try {
                        text = (Text) object;
                        List<? extends Text> components = text.getComponents();
                        // A line without word components adds nothing.
                        if (components.size() == 0) continue;
                        List<Word> words = new ArrayList<>();
                        List<Word> overflowWords = new ArrayList<>();
                        if (components.size() == 1) {
                            text = components.get(0);
                            words.add(new Word(text.getValue(), text.getBoundingBox()));
                        } else {
                            // The line's box height stands in for font size, so the gap threshold
                            // scales with the size of the text.
                            int fontSize = text.getBoundingBox().height();
                            Text nextText;
                            do {
                                // Components are removed from the front as they are placed, so the
                                // loop ends once the list is empty, whether by normal consumption
                                // or by the overflow move below.
                                text = components.remove(0);
                                if (components.size() > 0) {
                                    nextText = components.get(0);
                                    if (nextText.getBoundingBox().left - text.getBoundingBox().right > fontSize * WORD_DIFF) {
                                        // Text after a wide gap goes to a separate line
                                        while (components.size() > 0) {
                                            Text overflowText = components.remove(0);
                                            overflowWords.add(new Word(overflowText.getValue(), overflowText.getBoundingBox()));
                                        }
                                    }
                                }
                                words.add(new Word(text.getValue(), text.getBoundingBox()));
                            } while (components.size() > 0);
                        }
                        lines.add(new Line(words));
                        if (overflowWords.size() > 0) lines.add(new Line(overflowWords));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        Collections.sort(lines, Line.Comparators.HORIZONTAL_LTR);
        return lines;
    }

    /**
     * Reads vertex 0 as top-left and vertex 2 as bottom-right. Each missing coordinate stays 0, so
     * a polygon with fewer than three vertices yields a partly zero Rect.
     */
    private Rect getRectFromBoundingBox(BoundingPoly boundingPoly) {
        List<Vertex> vertices = boundingPoly.getVertices();
        Rect rect = new Rect();
        try {
            rect.left = vertices.get(0).getX();
        } catch (Exception e) {
            // ignored
        }
        try {
            rect.top = vertices.get(0).getY();
        } catch (Exception e) {
            // ignored
        }
        try {
            rect.right = vertices.get(2).getX();
        } catch (Exception e) {
            // ignored
        }
        try {
            rect.bottom = vertices.get(2).getY();
        } catch (Exception e) {
            // ignored
        }
        return rect;
    }

    /**
     * Returns the cached certificate digest, computing it once from the first signature of the
     * named package. It returns null without caching when the package is not found or has no
     * signature.
     */
    private static String getSignature(@NonNull PackageManager pm, @NonNull String packageName) {
        if (cachedSignature == null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            if (packageInfo == null
                    || packageInfo.signatures == null
                    || packageInfo.signatures.length == 0
                    || packageInfo.signatures[0] == null) {
                return null;
            }
            cachedSignature = signatureDigest(packageInfo.signatures[0]);
        }
        return cachedSignature;
    }

    /**
     * Removes and returns the next symbol from the first page in reading order, walking block,
     * paragraph and word at index 0. Empty containers met on the way are removed and the call
     * recurses, so the annotation is consumed as it is read. It returns null when there are no
     * pages or page 0 has no blocks left. A word emptied by one removal is discarded on the
     * following call.
     */
    private Symbol retrieveNextSymbol(TextAnnotation fullTextAnnotation) {
        List<Page> pages = fullTextAnnotation.getPages();
        if (pages.size() == 0) return null;
        List<Block> blocks = pages.get(0).getBlocks();
        if (blocks.size() == 0) return null;
        Block block = blocks.get(0);
        List<Paragraph> paragraphs = block.getParagraphs();
        if (paragraphs.size() == 0) {
            blocks.remove(block);
            return retrieveNextSymbol(fullTextAnnotation);
        }
        Paragraph paragraph = paragraphs.get(0);
        List<com.google.api.services.vision.v1.model.Word> words = paragraph.getWords();
        if (words.size() == 0) {
            paragraphs.remove(paragraph);
            return retrieveNextSymbol(fullTextAnnotation);
        }
        com.google.api.services.vision.v1.model.Word word = words.get(0);
        List<Symbol> symbols = word.getSymbols();
        if (symbols.size() == 0) {
            words.remove(word);
            return retrieveNextSymbol(fullTextAnnotation);
        }
        return symbols.remove(0);
    }

    /**
     * Hashes the certificate bytes with SHA-1 and encodes the 20 digest bytes as 40 lowercase hex
     * characters. It returns null if the SHA1 algorithm is unavailable.
     */
    private static String signatureDigest(Signature sig) {
        byte[] signature = sig.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signature);
            return BaseEncoding.base16().lowerCase().encode(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Sends the bitmap to Cloud Vision images.annotate synchronously and maps the result to Lines.
     * Each failure stage reports its own listener callback and returns. A response without a full
     * text annotation ends with no callback at all.
     */
    @Override
    protected void cloudVision(
            @NonNull Context context,
            String apiKey,
            Bitmap bitmap,
            String languageCode,
            TextDetectMode textDetectMode,
            WriteDirection writeDirection,
            boolean isNonspacing
    ) {
        HttpTransport httpTransport = new NetHttpTransport();
        JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        // Every request built by this client carries the package name and the certificate digest
        // as headers, which lets an API key restricted to Android apps be matched against the
        // calling app.
        VisionRequestInitializer requestInitializer =
                new VisionRequestInitializer(apiKey) {
                    @Override
                    protected void initializeVisionRequest(VisionRequest<?> visionRequest)
                            throws IOException {
                        super.initializeVisionRequest(visionRequest);
                        String packageName = context.getPackageName();
                        visionRequest.getRequestHeaders().set(ANDROID_PACKAGE_HEADER, packageName);
                        String sig = getSignature(context.getPackageManager(), packageName);
                        visionRequest.getRequestHeaders().set(ANDROID_CERT_HEADER, sig);
                    }
                };

        // No HttpRequestInitializer is given, so request setup comes only from the Vision
        // initializer above.
        Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
        builder.setVisionRequestInitializer(requestInitializer);
        builder.setApplicationName(context.getPackageName() + " android");
        Vision vision = builder.build();
        BatchAnnotateImagesRequest batchAnnotateImagesRequest = new BatchAnnotateImagesRequest();
        batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
            AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();
            Image base64EncodedImage = new Image();
            // Convert the bitmap to a JPEG
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // CAPTURE_COMPRESS_QUALITY from the base class sets the JPEG quality and so the size
            // of the uploaded image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, CAPTURE_COMPRESS_QUALITY, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();
            // Base64 encode the JPEG
            base64EncodedImage.encodeContent(imageBytes);
            annotateImageRequest.setImage(base64EncodedImage);
            // add the features we want
            annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                Feature feature = new Feature();
                feature.setType(textDetectMode == TextDetectMode.PARAGRAPH_V ||
                        textDetectMode == TextDetectMode.LINE_V ?
                        "DOCUMENT_TEXT_DETECTION" : "TEXT_DETECTION");
                add(feature);
            }});
            // Set language
            ImageContext imageContext = new ImageContext();
            // Hints stay empty for "auto", leaving detection to the service. Otherwise the given
            // code comes first, Japanese and Korean also get "zh", and every non-English code gets
            // "en". Examples: "ja" gives [ja, zh, en], "en" gives [en], and null gives [en].
            imageContext.setLanguageHints(new ArrayList<String>() {{
                if (!"auto".equals(languageCode)) {
                    if (languageCode != null) add(languageCode);
                    if ("ja".equals(languageCode) || "ko".equals(languageCode))
                        add("zh");
                    if (!"en".equals(languageCode))
                        add("en");
                }
            }});
            annotateImageRequest.setImageContext(imageContext);
            add(annotateImageRequest);
        }});

        Vision.Images.Annotate annotateRequest = null;
        try {
            annotateRequest = vision.images().annotate(batchAnnotateImagesRequest);
        } catch (IOException e) {
            ocrProcessListener.onAnnotateError();
            return;
        }
        annotateRequest.setDisableGZipContent(true);
        BatchAnnotateImagesResponse response = null;
        try {
            response = annotateRequest.execute();
        } catch (IOException e) {
            ocrProcessListener.onExecuteError();
            return;
        }
        List<AnnotateImageResponse> annotateImageResponses = response.getResponses();
        if (annotateImageResponses == null || annotateImageResponses.size() == 0) {
            ocrProcessListener.onResponsesError();
            return;
        }
        // Only the first response is read, matching the single request added above.
        TextAnnotation annotation = annotateImageResponses.get(0).getFullTextAnnotation();
        if (annotation != null) {
            List<Line> lines;
            // The spacing analyzers run when the language is "auto" or its words are separated by
            // spaces. Only a named non-spacing language takes the symbol-break analyzers, and in
            // both branches the vertical modes pick the column variant.
            if ("auto".equals(languageCode) || !isNonspacing) {
                if (textDetectMode == TextDetectMode.PARAGRAPH_V ||
                        textDetectMode == TextDetectMode.LINE_V)
                    lines = analyzeTextAnnotationVertical(annotation);
                else
                    lines = analyzeTextAnnotation(annotation, writeDirection);
            } else {
                if (textDetectMode == TextDetectMode.PARAGRAPH_V ||
                        textDetectMode == TextDetectMode.LINE_V)
                    lines = analyzeTextAnnotationNonspacingVertical(annotation);
                else
                    lines = analyzeTextAnnotationNonspacing(annotation);
            }
            onDetected(lines);
        }
    }

    /**
     * Runs the on-device recognizer on the bitmap. The recognizer is released both when it is
     * unavailable and after detection, and an unavailable recognizer reports onOperationDisable
     * instead of detecting.
     */
    @Override
    protected void deviceVision(@NonNull Context context, @NonNull Bitmap bitmap) {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        if (!textRecognizer.isOperational()) {
            textRecognizer.release();
            ocrProcessListener.onOperationDisable();
            return;
        }
        SparseArray<TextBlock> textBlocks = textRecognizer.detect(new Frame.Builder()
                .setBitmap(bitmap)
                .build());
        textRecognizer.release();
        onDetected(analyzeTextBlocks(textBlocks));
    }
}
