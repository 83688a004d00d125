package com.lorraria.scr.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorraria.scr.TextDetectMode;
import com.lorraria.scr.WriteDirection;
import com.lorraria.scr.text.Line;
import com.lorraria.scr.text.Word;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.document.FirebaseVisionCloudDocumentRecognizerOptions;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentText;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentTextRecognizer;
import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * OCR backend built on Firebase ML Kit: cloud document recognition, cloud text recognition and
 * on-device text recognition, each turned into a list of Line objects.
 */
public class MLKitOCRManager extends OCRManager{
    /**
     * All arguments are passed unchanged to OCRManager.
     */
    public MLKitOCRManager(int EZScrMode, int uiMode, int verticalRange, int horizontalRange, OCRProcessListener listener) {
        super(EZScrMode, uiMode, verticalRange, horizontalRange, listener);
    }

    /**
     * Analyze Firebase Vision Document Text
     * @param text Firebase Analyze Text
     */
    @NonNull
    private List<Line> analyzeFirebaseVisionDocumentText(FirebaseVisionDocumentText text, WriteDirection writeDirection){
        Log.i(TAG, "#### analyzeFirebaseVisionDocumentText() ####");
        List<Line> linesAll = new ArrayList<>();
        // The plain text supplies each word's characters and length, while the boxes come from
        // consuming the symbol tree in order, so both must follow the same reading order.
        String[] lineStrings = text.getText().split("\n");

        for (String lineString : lineStrings) {
            Line line = new Line();
            for (String word : lineString.split( " " )) {
                try{
                    // The word's first symbol seeds the box; one more symbol is consumed for each
                    // remaining character of the split word.
                    FirebaseVisionDocumentText.Symbol first = retrieveVisionDocumentTextSymbol( text );
                    // An exhausted tree skips this word, and every later word then skips the same
                    // way.
                    if(first == null) continue;
                    Rect boundingBox = first.getBoundingBox(); //RECT class
                    if(boundingBox == null) {
                        for(int i = 1; i < word.length(); i++) retrieveVisionDocumentTextSymbol( text );
                        continue;
                    }
                    int length = word.length();
                    for(int i = 1; i < length; i++) {
                        FirebaseVisionDocumentText.Symbol next = retrieveVisionDocumentTextSymbol( text );
                        if(next == null) {
                            // Running out of symbols partway through a word ends the analysis, and
                            // the line being built is not added.
                            return linesAll;
                        }
                        Rect mask = next.getBoundingBox(); //RECT class
                        if(mask == null) continue;

                        // Extend the word box in the writing direction
                        if(writeDirection == WriteDirection.RTL) {
                            // For right-to-left text each following symbol extends the box
                            // leftward; otherwise it extends rightward.
                            boundingBox.left = mask.left;
                        } else {
                            boundingBox.right = mask.right;
                        }

                        // The vertical extent grows to cover both boxes, e.g. tops 10 and 8 with
                        // bottoms 30 and 34 give 8..34.
                        boundingBox.top = boundingBox.top > mask.top  ? mask.top : boundingBox.top;
                        boundingBox.bottom = boundingBox.bottom < mask.bottom  ? mask.bottom : boundingBox.bottom;
                    }
                    // The word keeps the split string as its text, not the symbol texts.
                    line.addWord(new Word(word, boundingBox));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            linesAll.add(line);
        }
        return linesAll;
    }

    /**
     * Analyze Firebase Vision Document Text with Non spacing language such as Japanese, Chinese...
     * @param text Firebase Analyze Text
     */
    private List<Line> analyzeFirebaseVisionDocumentTextNonspacing(FirebaseVisionDocumentText text) {
        Log.i(TAG, "#### analyzeFirebaseVisionDocumentTextNonspacing() ####");
        List<Line> lines = new ArrayList<>();
        StringBuilder buffer = null;
        Rect bufferBoundingBox = null;
        while (true) {
            // Each call removes the returned symbol from the tree, so the document text is used up
            // by this loop.
            FirebaseVisionDocumentText.Symbol symbol = retrieveVisionDocumentTextSymbol( text );
            if(symbol == null) break;
            if(symbol.getBoundingBox() == null) continue;
            // A null buffer means the start, or that the previous symbol closed a word; this
            // symbol opens a new word.
            if(buffer == null) {
                buffer = new StringBuilder();
                // The buffer box is this symbol's own Rect, and later steps widen it in place.
                bufferBoundingBox = symbol.getBoundingBox();
            }
            Rect symbolBoundingBox = symbol.getBoundingBox();
            String debug = symbol.getText();
            // The break type is read only from the symbol being added, never from the buffered
            // ones.
            FirebaseVisionDocumentText.RecognizedBreak recognizedBreak = symbol.getRecognizedBreak();

            // Break types 5 (line break) and 3 (end-of-line space) end the current word
            boolean isBreak = (recognizedBreak != null && (5 == recognizedBreak.getDetectedBreakType()
                                                        || 3 == recognizedBreak.getDetectedBreakType()));

            // The limit scales with the buffer's height, e.g. a 20 px high buffer allows a gap of
            // 20 × WORD_DIFF px before splitting.
            if(!isBreak && symbolBoundingBox.left - bufferBoundingBox.right > bufferBoundingBox.height() * WORD_DIFF) {
                // Gap to the buffered text is wider than a word gap: send the buffer to the list and start a new buffer with this symbol
                List<Word> bufferList = new ArrayList<>();
                bufferList.add(new Word(buffer.toString(), bufferBoundingBox));
                lines.add(new Line(bufferList));
                buffer = new StringBuilder().append( symbol.getText() );
                bufferBoundingBox = symbolBoundingBox;
                debug = symbol.getText();
                continue;
            }
            if(isBreak) {
                // At a break, send the buffer with this symbol to the list and reset the buffer
                bufferBoundingBox.right = symbolBoundingBox.right;
                List<Word> bufferList = new ArrayList<>();
                bufferList.add(new Word(buffer.append( symbol.getText() ).toString(), bufferBoundingBox));
                lines.add(new Line(bufferList));
                buffer = null;
                continue;
            }

            // An ordinary symbol joins the buffer: the box takes the outer top and bottom and the
            // symbol's right edge.
            bufferBoundingBox.top = bufferBoundingBox.top < symbolBoundingBox.top ? bufferBoundingBox.top : symbolBoundingBox.top;
            bufferBoundingBox.bottom = bufferBoundingBox.bottom > symbolBoundingBox.bottom ? bufferBoundingBox.bottom : symbolBoundingBox.bottom;
            bufferBoundingBox.right = symbolBoundingBox.right;
            buffer.append(symbol.getText());
            debug = symbol.getText();

        }
        // When the text ends on a break, or holds no symbols, the buffer is null and the exception
        // is swallowed, so nothing more is added.
        try{
            List<Word> bufferList = new ArrayList<>();
            bufferList.add(new Word(buffer.toString(), bufferBoundingBox));
            lines.add(new Line(bufferList));
        } catch (Exception ignore) {
        }

        // Lines without words are dropped before sorting.
        ListIterator<Line> iterator = lines.listIterator();
        while(iterator.hasNext()) {
            if(iterator.next().isWordsEmpty()) {
                iterator.remove();
            }
        }

        // Each result line holds exactly one word and is ordered by HORIZONTAL_LTR.
        Collections.sort(lines, Line.Comparators.HORIZONTAL_LTR);

        for(Line line : lines){
        }
        return lines;
    }

    /**
     * Analyze Firebase Vision Text
     * @param text Firebase Analyze Text
     */
    @NonNull
    private List<Line> analyzeFirebaseVisionText(@NonNull FirebaseVisionText text) {
        Log.i(TAG, "#### analyzeFirebaseVisionText() ####");
        List<Line> lines = new ArrayList<>();
        // Null blocks and lines are skipped, and an element whose Word cannot be built is dropped.
        for (FirebaseVisionText.TextBlock block : text.getTextBlocks()) {
            if(block != null) {
                for (FirebaseVisionText.Line line : block.getLines()) {
                    if(line != null) {
                        Line lineElement = new Line();
                        for (FirebaseVisionText.Element element : line.getElements()) {
                            try{
                                lineElement.addWord(new Word(element.getText(), element.getBoundingBox()));
                            } catch (Exception ignore) {
                            }
                        }
                        if(lineElement.getWordsSize() > 0) {
                            lines.add(lineElement);
                        }
                    }
                }
            }
        }

        List<Line> linesAll = new ArrayList<>();

        // The list works as a queue: the tail of a split line is appended and checked again later,
        // so one line can split several times.
        while(!lines.isEmpty()) {
            Line lineElement = lines.remove(0);

            linesAll.add(lineElement);

            // A single-word line cannot be split.
            if(lineElement.getWordsSize() <= 1) continue;

            List<Word> lineElementList = new ArrayList<>();

            int WORD_DIFF_WIDTH = (lineElement.getBoundingBox().bottom - lineElement.getBoundingBox().top);
            for(int i = 0; i < lineElement.getWordsSize(); i++) {
            }

            // Split the line where the gap between words is wider than the word gap; the rest goes back to the queue
            do{
                Word word = lineElement.removeWord(0);

                // The gap is measured from the removed word's right edge to the next word's left
                // edge.
                if(!lineElement.isWordsEmpty() && lineElement.getWord(0).getBoundingBox().left - word.getBoundingBox().right > WORD_DIFF_WIDTH *(WORD_DIFF) ) {
                    List<Word> tmp = new ArrayList<>();
                    while(!lineElement.isWordsEmpty()) {
                        tmp.add(lineElement.removeWord(0));
                    }
                    lines.add(new Line(tmp));
                }
                lineElementList.add(word);
            } while(!lineElement.isWordsEmpty());

            // The line keeps only the words before the first wide gap.
            lineElement.setWords(lineElementList);
        }

        ListIterator<Line> iterator = linesAll.listIterator();
        while(iterator.hasNext()) {
            if(iterator.next().isWordsEmpty()) {
                iterator.remove();
            }
        }

        // Lines are ordered by HORIZONTAL_LTR after empty ones are removed.
        Collections.sort(linesAll, Line.Comparators.HORIZONTAL_LTR);


        for(Line line : linesAll){
        }
        return linesAll;
    }

    /**
     * Process Text using Firebase Cloud Text Vision
     * @param bitmap Camera Capture
     * @param detectMode Text detection mode
     * @param languageCode language selected from option menu
     */
    private void cloudTextVision(Bitmap bitmap, TextDetectMode detectMode, String languageCode, boolean isNonSpacingLanguage, boolean viewModeHorizontal) {
        Log.i(TAG, "#### cloudTextVision() ####");

        // Convert to Bitmap
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The image sent is a decoded JPEG copy at CAPTURE_COMPRESS_QUALITY, not the original
        // bitmap.
        bitmap.compress( Bitmap.CompressFormat.JPEG, CAPTURE_COMPRESS_QUALITY, stream); // compress the image to JPEG
        byte[] byteArray = stream.toByteArray();
        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));

        //Add language codes to the array list to run text detection in multi language
        ArrayList<String> suggestedLanguages = new ArrayList<String>() {
            {
                // "auto" leaves the hints empty. Otherwise "ja" gives [ja, zh, en], "en" gives
                // [en], and null gives [en].
                if(!"auto".equals(languageCode)) {
                    if(languageCode != null) {
                        add(languageCode);
                    }
                    if("ja".equals(languageCode) || "ko".equals(languageCode)) {
                        add("zh");
                    }
                    if(!"en".equals(languageCode)) {
                        add("en");
                    }
                }
            }
        };

        FirebaseVisionCloudTextRecognizerOptions options = new FirebaseVisionCloudTextRecognizerOptions.Builder()
                .setLanguageHints(suggestedLanguages)
                .build();

        // The plain cloud text recognizer gets the same language hints as the document recognizer.
        FirebaseVisionTextRecognizer detector = FirebaseVision.getInstance().getCloudTextRecognizer(options);
        // Running text recognition
        detector.processImage(image)
                .addOnSuccessListener(
                        new OnSuccessListener<FirebaseVisionText>() {
                            @Override
                            public void onSuccess(FirebaseVisionText result) {
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Task failed with an exception
                                e.printStackTrace();
                                // Failures are reported to the listener as well as printed.
                                ocrProcessListener.onOCRFailed(e);
                            }
                        });

    }

    /**
     *
     * @param context Activity context
     * @param detectMode detection mode
     * @param bitmap Image
     * @param languageCode Language code of OCR target
     * @param textDetectMode text detection mode
     * @param writeDirection writing direction of the text
     * @param isNonSpacingLanguage true is Non Spacing Lagnuage such as CHinese or Japanese
     */
    @Override
    public void cloudVision(@NonNull Context context, String detectMode, Bitmap bitmap, String languageCode, TextDetectMode textDetectMode, WriteDirection writeDirection, boolean isNonSpacingLanguage) {
        Log.i(TAG, "#### cloudVision() ####");

        // Convert to Bitmap
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress( Bitmap.CompressFormat.JPEG, CAPTURE_COMPRESS_QUALITY, stream); // compress the image to JPEG
        byte[] byteArray = stream.toByteArray();
        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));

        //Add language codes to the array list to run text detection in multi language
        ArrayList<String> suggestedLanguages = new ArrayList<String>() {
            {
                // "auto" leaves the hints empty. Otherwise "ko" gives [ko, zh, en], "fr" gives
                // [fr, en], and null gives [en].
                if(!"auto".equals(languageCode)) {
                    if(languageCode != null) {
                        add(languageCode);
                    }
                    if("ja".equals(languageCode) || "ko".equals(languageCode)) {
                        add("zh");
                    }
                    if(!"en".equals(languageCode)) {
                        add("en");
                    }
                }
            }
        };

        FirebaseVisionCloudDocumentRecognizerOptions options = new FirebaseVisionCloudDocumentRecognizerOptions.Builder()
                .setLanguageHints(suggestedLanguages)
                .build();

        // The document recognizer returns the Block-Paragraph-Word-Symbol tree that both analyzers
        // consume.
        FirebaseVisionDocumentTextRecognizer detector = FirebaseVision.getInstance().getCloudDocumentTextRecognizer(options);
        // Running text recognition
        detector.processImage(image)
                .addOnSuccessListener(
                        new OnSuccessListener<FirebaseVisionDocumentText>() {
                            @Override
                            public void onSuccess(FirebaseVisionDocumentText result) {
                                // Task completed successfully
                                new Thread(new Runnable() {
                                    // Parsing runs on a new thread rather than on the thread that
                                    // delivers the success callback.
                                    public void run() {
                                        List<Line> lines = null;
                                        // With "auto" the spacing analyzer is always used, even
                                        // when isNonSpacingLanguage is true.
                                        if (!"auto".equals(languageCode) && isNonSpacingLanguage) {
                                            lines = analyzeFirebaseVisionDocumentTextNonspacing(result);
                                        } else {
                                            lines = analyzeFirebaseVisionDocumentText(result, writeDirection);
                                        }
                                        onDetected(lines);
                                    }
                                }).start();
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();
                                ocrProcessListener.onOCRFailed(e);
                            }
                        });
    }

    /**
     * Start the OCR method of Firebase Mlkit
     * @param context Activity context
     * @param bitmap Image
     */
    @Override
    public void deviceVision(@NonNull Context context, @NonNull Bitmap bitmap) {
        Log.i(TAG, "#### deviceVision() ####");
        // The on-device path uses the bitmap as given, with no JPEG pass and no language hints.
        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap( bitmap );

        FirebaseVisionTextRecognizer detector = FirebaseVision.getInstance().getOnDeviceTextRecognizer();
        // Running text recognition
        detector.processImage(image)
                .addOnSuccessListener(
                        new OnSuccessListener<FirebaseVisionText>() {
                            @Override
                            public void onSuccess(FirebaseVisionText result) {
                                // Task completed successfully
                                new Thread(new Runnable() {
                                    public void run() {
                                        List<Line> lines = analyzeFirebaseVisionText( result);
                                        onDetected(lines);
                                    }
                                }).start();
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();
                                ocrProcessListener.onOCRFailed(e);
                            }
                        });
    }

    /**
     * This method rummages for any Symbol by iterating down the Block-Paragraph-Word-Symbol tree.
     * If all the symbols in a word are consumed, the word is removed from the parent paragraph.
     * If all the words in a paragraph are consumed, the paragraph is removed from the parent block.
     * If all the paragraphs in a block are consumed, the block is removed from the outer document text.
     * @param text document text to consume
     * @return null if all the symbols in the document text are consumed, otherwise the next symbol, removed from its word.
     */
    @Nullable
    private FirebaseVisionDocumentText.Symbol retrieveVisionDocumentTextSymbol(@Nullable FirebaseVisionDocumentText text) {
        // Consumes the tree: each call removes one symbol, and any emptied containers, from the
        // lists the document text returns.
        if(text == null) {
            return null;
        }
        List<FirebaseVisionDocumentText.Block> blocks = text.getBlocks();
        if(blocks.size() == 0) {
            return null;
        }

        FirebaseVisionDocumentText.Block block = blocks.get(0);
        List<FirebaseVisionDocumentText.Paragraph> paragraphs = block.getParagraphs();

        // An empty container is removed and the search restarts from the top, so the recursion
        // depth grows with consecutive empty containers.
        if(paragraphs.size() == 0) {
            blocks.remove(block);
            return retrieveVisionDocumentTextSymbol(text);
        }

        FirebaseVisionDocumentText.Paragraph paragraph = paragraphs.get(0);
        List<FirebaseVisionDocumentText.Word> words = paragraph.getWords();

        if(words.size() == 0) {
            paragraphs.remove(paragraph);
            return retrieveVisionDocumentTextSymbol(text);
        }

        FirebaseVisionDocumentText.Word word = words.get(0);
        List<FirebaseVisionDocumentText.Symbol> symbols = word.getSymbols();

        if(symbols.size() == 0) {
            words.remove(word);
            return retrieveVisionDocumentTextSymbol(text);
        }

        // Symbols come out in tree order: first block, first paragraph, first word, first symbol.
        return symbols.remove(0);
    }
}
