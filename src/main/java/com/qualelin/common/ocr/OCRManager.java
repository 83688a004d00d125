/*
 * Turns a bitmap into positioned text lines through one of two OCR paths and hands the result to
 * an OCRProcessListener. cloudVision sends a JPEG to the Cloud Vision API on a new thread. It
 * converts the returned full text annotation into Line and Word objects in one of two ways: token
 * by token from the text, then splitting wide gaps in analyzeApartedWords, or symbol by symbol in
 * the non-spacing mode. gmsVision runs the on-device text recognizer synchronously on the caller's
 * thread and feeds its lines into the same gap splitting. The symbol walkers share
 * retrieveNextSymbol, which consumes the annotation as it reads it, so an annotation can be
 * analysed only once. Both entry points do nothing while the app version code is below the
 * configured minimum.
 */
package com.qualelin.common.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.qualelin.common.c.C;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.util.Util;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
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
import com.google.api.services.vision.v1.model.Symbol;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.api.services.vision.v1.model.TextProperty;
import com.google.api.services.vision.v1.model.Vertex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class OCRManager {

  /**
   * Log tag built from this class's names and the thread that constructs the manager.
   */
  private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
  /**
   * JPEG quality passed to Bitmap.compress for Cloud Vision uploads, on that method's 0 to 100
   * scale; the constructor overwrites this default.
   */
  private int CAPTURE_COMPRESS_QUALITY = 50;
  /**
   * Gap threshold as a fraction of text height: a horizontal gap wider than height * WORD_DIFF
   * puts the text on either side into different lines. With a height of 40 and 0.7, gaps above 28
   * pixels split.
   */
  private float WORD_DIFF = 0.7f;
  /**
   * Both entry points return immediately, with no listener callback, while C.VERSION_CODE is below
   * this value; the default 0 lets them run for any non-negative version code.
   */
  private int ocr_enable_min_version = 0;

  /**
   * Receives every result and every reported error; set only by the constructor.
   */
  private OCRProcessListener ocrProcessListener;

  public OCRManager(OCRProcessListener ocrProcessListener, int captureCompressQuality, float wordDiff) {
    this.ocrProcessListener = ocrProcessListener;
    CAPTURE_COMPRESS_QUALITY = captureCompressQuality;
    WORD_DIFF = wordDiff;
  }

  public void setOCREnableMinVersion(int minVersion) {
    this.ocr_enable_min_version = minVersion;
  }

  /**
   * Splits each line at its first horizontal gap wider than the line height * WORD_DIFF and moves
   * the words after the gap into a new Line. The passed list is emptied as it is drained. Lines
   * left with no words are dropped, and the rest are sorted with Line.Comparators.VERTICAL and
   * delivered through onAnalyzed on the current thread.
   */
  private void analyzeApartedWords(List<Line> lines) {
    Log.i(TAG, "#### analyzeApartedWords() ####");
    Util.stopWatchStart();

    List<Line> analyzedLines = new ArrayList<>();
    Line line = null;
    while (!lines.isEmpty()) {
      line = lines.remove(0);
      analyzedLines.add(line);
      if (line.getWordsSize() > 1) {
        List<Word> newWords = new ArrayList<>();

        int wordHeight = line.getBoundingBox().bottom - line.getBoundingBox().top;
        for (int i = 0; i < line.getWordsSize(); i++) {
          Log.d(TAG, line.getWord(i).getBoundingBox() + "  " + line.getWord(i).getValue());
        }
        Word word = null;
        // Words are taken from the front. When a split happens, all remaining words leave this
        // line, so the loop ends with newWords holding only the words up to and including the one
        // before the gap.
        do {
          word = line.removeWord(0);
          if (!line.isWordsEmpty() && line.getWord(0).getBoundingBox().left - word.getBoundingBox().right > wordHeight * WORD_DIFF) {
            List<Word> newLineWords = new ArrayList<>();
            while (!line.isWordsEmpty()) {
              newLineWords.add(line.removeWord(0));
            }
            Line newLine = new Line(newLineWords);
            // Appending to the list being drained means the new line is examined later in this
            // same loop, so a line with several wide gaps is cut at each of them.
            lines.add(newLine);
          }
          newWords.add(word);
        } while (!line.isWordsEmpty());
        line.setWords(newWords);
      }
    }

    // A line can be empty here when it was built with no words, as analyze_cloud_vision does when
    // every token of a text line fails.
    ListIterator<Line> li = analyzedLines.listIterator();
    while (li.hasNext()) {
      Line l = li.next();
      if (l.isWordsEmpty()) {
        li.remove();
      }
    }

    Collections.sort(analyzedLines, Line.Comparators.VERTICAL);
    for (Line l : analyzedLines) {
      Log.d(TAG, "analyzeApartedWords : " + l.getBoundingBox() + " " + l.getValue());
    }
    Log.d(TAG, "analyzeApartedWords elapsed : " + Util.stopWatchStop());
    ocrProcessListener.onAnalyzed(analyzedLines);
  }


  /**
   * Rebuilds lines from the annotation's plain text: each newline-separated text line becomes a
   * Line and each space-separated token a Word. A token's box comes from consuming as many symbols
   * from retrieveNextSymbol as the token has characters, so text and symbol order must line up one
   * symbol per character. A token whose symbols cannot be read is logged and left out, and the
   * lines then go through analyzeApartedWords.
   */
  private void analyze_cloud_vision(@NonNull TextAnnotation fullTextAnnotation) {
    Log.i(TAG, "#### analyze_cloud_vision() ####");
    Util.stopWatchStart();

    List<Line> lines = new ArrayList<>();
    textLines:
    for (String textLine : fullTextAnnotation.getText().split("\n")) {
      Log.d(TAG, "textLine " + textLine);
      Line line = new Line();
      for (String text : textLine.split(" ")) {
        try {
          // If no symbol is left here, the null symbol makes the next call throw, and the catch
          // below skips this token.
          Symbol symbol = retrieveNextSymbol(fullTextAnnotation);// text first symbol
          BoundingPoly boundingPoly = symbol.getBoundingBox();
          Log.d(TAG, text + " boundingPoly " + boundingPoly);
          List<Vertex> vertex = boundingPoly.getVertices();
          Rect boundingBox = getRectFromBoundingpoly(boundingPoly);

          // A token "abc" consumes three symbols: the first gives the left edge, the third the
          // right, and top and bottom widen to cover all three.
          for (int i = 1, length = text.length(); i < length; i++) {
            symbol = retrieveNextSymbol(fullTextAnnotation);
            // When this happens, the line being built is not added; lines finished earlier are
            // still analysed.
            if (symbol == null) {
              // no symbols left: stop reading further lines
              break textLines;
            }
            List<Vertex> vertices = symbol.getBoundingBox().getVertices();
            Rect symbolBox = getRectFromBoundingpoly(symbol.getBoundingBox());
            // The right edge follows the latest symbol, while top keeps the minimum and bottom the
            // maximum over the token's symbols.
            boundingBox.right = symbolBox.right;
            boundingBox.top = (boundingBox.top > symbolBox.top) ? symbolBox.top : boundingBox.top;
            boundingBox.bottom = (boundingBox.bottom < symbolBox.bottom) ? symbolBox.bottom : boundingBox.bottom;
          }
          Log.d(TAG, "+++ " + boundingBox + " " + text);
          Word word = new Word(text, boundingBox);
          line.addWord(word);
        } catch (Exception ex) {
          Log.printStackTrace(ex);
        }
      }
      lines.add(line);
    }
    Log.d(TAG, "analyze_cloud_vision elapsed : " + Util.stopWatchStop());
    analyzeApartedWords(lines);
  }

  /**
   * Builds lines straight from the symbols, ignoring spaces in the text, so each Line holds one
   * Word made of consecutive symbols. A symbol whose detected break is LINE_BREAK or
   * EOL_SURE_SPACE is appended and then closes the line. Otherwise, a gap from the current box's
   * right edge wider than the box height * WORD_DIFF closes the current text and starts a new line
   * with that symbol. The result is sorted vertically and delivered through onAnalyzed.
   */
  private void analyze_cloud_vision_nonspacing(TextAnnotation fullTextAnnotation) {
    Log.i(TAG, "#### analyze_cloud_vision_nonspacing() ####");
    Util.stopWatchStart();

    List<Line> lines = new ArrayList<>();
    Rect boundingBox = null;
    StringBuilder lineString = null;
    Symbol symbol = null;
    String pre_symbol_text = null;

    while ((symbol = retrieveNextSymbol(fullTextAnnotation)) != null) {
      List<Vertex> vertex = symbol.getBoundingBox().getVertices();
      // Vertex 0 is taken as the top-left corner and vertex 2 as the bottom-right. A missing
      // vertex, or a null coordinate that fails on unboxing, leaves that side at 0.
      int left = 0, top = 0, right = 0, bottom = 0;
      try {
        left = vertex.get(0).getX();
      } catch (Exception ex) {
      }
      try {
        top = vertex.get(0).getY();
      } catch (Exception ex) {
      }
      try {
        right = vertex.get(2).getX();
      } catch (Exception ex) {
      }
      try {
        bottom = vertex.get(2).getY();
      } catch (Exception ex) {
      }
      // The first symbol, and the first after a line break, opens a new line; its own break is
      // then examined like any other symbol's.
      if (lineString == null) {
        lineString = new StringBuilder();
        boundingBox = new Rect(left, top, right, bottom);
      }

      boolean line_break = false;
      TextProperty textProperty = symbol.getProperty();
      if (textProperty != null) {
        DetectedBreak detectedBreak = textProperty.getDetectedBreak();
        if (detectedBreak != null) {
          String break_type = detectedBreak.getType();
          if ("LINE_BREAK".equals(break_type) || "EOL_SURE_SPACE".equals(break_type)) {
            line_break = true;
          }
        }
      }
      if (!line_break) {
        // For the first symbol of a line the box is the symbol's own, so the distance is minus its
        // width and a normal box joins the new, empty line. Example: with box right 100, height 30
        // and WORD_DIFF 0.7 the threshold is 21, so a symbol at left 125 starts a new line and one
        // at left 115 joins.
        boolean wordAparted = left - boundingBox.right > boundingBox.height() * WORD_DIFF;
        Log.d(TAG, lineString.toString() + " ==> wordAparted " + wordAparted + "  distance " + (left - boundingBox.right) + "  height " + boundingBox.height() + "  height * WORD_DIFF " + boundingBox.height() * WORD_DIFF + " [" + pre_symbol_text + "] ");
        if (wordAparted) {
          List<Word> newWords = new ArrayList<>();
          Word word = new Word(lineString.toString(), boundingBox);
          newWords.add(word);
          Line line = new Line(newWords);
          lines.add(line);
          // The new line's text starts with this symbol, and its box resets to the symbol's box.
          lineString = new StringBuilder();
          lineString.append(symbol.getText());
          boundingBox = new Rect(left, top, right, bottom);
          pre_symbol_text = symbol.getText();
        } else {
          boundingBox.top = boundingBox.top < top ? boundingBox.top : top;
          boundingBox.bottom = boundingBox.bottom > bottom ? boundingBox.bottom : bottom;
          boundingBox.right = right;
          lineString.append(symbol.getText());
          pre_symbol_text = symbol.getText();
        }
      } else {
        // On a break, the symbol's right edge closes the box but top and bottom are not widened.
        // Setting lineString to null makes the next symbol open a new line.
        boundingBox.right = right;
        lineString.append(symbol.getText());
        Log.d(TAG, " ==> lineBreak " + lineString.toString());
        List<Word> newWords = new ArrayList<>();
        Word word = new Word(lineString.toString(), boundingBox);
        newWords.add(word);
        Line line = new Line(newWords);
        lines.add(line);
        lineString = null;
      }
    }

    // Adds the unfinished last line. When the final symbol ended a line, lineString is null,
    // toString throws and the empty catch skips the add.
    try {
      List<Word> newWords = new ArrayList<>();
      Word word = new Word(lineString.toString(), boundingBox);
      newWords.add(word);
      Line line = new Line(newWords);
      lines.add(line);
    } catch (Exception ex) {
    }

    ListIterator<Line> li = lines.listIterator();
    while (li.hasNext()) {
      Line l = li.next();
      if (l.isWordsEmpty()) {
        li.remove();
      }
    }

    Collections.sort(lines, Line.Comparators.VERTICAL);
    for (Line l : lines) {
      Log.d(TAG, "analyze_cloud_vision_nonspacing : " + l.getBoundingBox() + " " + l.getValue());
    }
    Log.d(TAG, "analyze_cloud_vision_nonspacing elapsed : " + Util.stopWatchStop());
    ocrProcessListener.onAnalyzed(lines);
  }

  /**
   * Acts as a destructive cursor: it removes and returns the first symbol of the first word of the
   * first paragraph of the first block of the first page. Emptied words, paragraphs and blocks are
   * deleted and the lookup retried. Only the first page is read: once it has no blocks, null is
   * returned whatever later pages hold. Because the annotation's lists are changed, repeated calls
   * walk each symbol once in reading order.
   */
  private Symbol retrieveNextSymbol(TextAnnotation fullTextAnnotation) {
    List<Page> pages = fullTextAnnotation.getPages();

    if (pages.size() == 0) {
      return null;
    }
    Page page = pages.get(0);

    List<Block> blocks = page.getBlocks();
    if (blocks.size() == 0) {
      return null;
    }
    Block block = blocks.get(0);

    List<com.google.api.services.vision.v1.model.Paragraph> paragraphs = block.getParagraphs();
    if (paragraphs.size() == 0) {
      blocks.remove(block);
      return retrieveNextSymbol(fullTextAnnotation);
    }
    com.google.api.services.vision.v1.model.Paragraph paragraph = paragraphs.get(0);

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
    Symbol symbol = symbols.remove(0);
    return symbol;
  }

  /**
   * Gathers all symbols, orders them by left edge from right to left, and groups them into
   * columns, each column then ordered by top edge. The columns are only logged; nothing is passed
   * to the listener.
   */
  private void analyze_cloud_vision_v(@NonNull TextAnnotation fullTextAnnotation) {
    Log.i(TAG, "#### analyze_cloud_vision_v() ####");
    List<Symbol> symbols = new ArrayList<>();

    Symbol symbol = null;
    while ((symbol = retrieveNextSymbol(fullTextAnnotation)) != null) {
      Log.d(TAG, "symbol : " + symbol.getText() + " [" + symbol.getBoundingBox() + "]");
      symbols.add(symbol);
    }

    Collections.sort(symbols, horizontalSymbolsComparator);

    List<List<Symbol>> symbolLines = new ArrayList<>();
    List<Symbol> symbolLine = new ArrayList<>();
    Symbol preSymbol = null;
    while (symbols.size() > 0) {
      symbol = symbols.remove(0);
      if (symbol == null) {
        break;
      }
      if (preSymbol != null) {
        Rect symbolLeft = getRectFromBoundingpoly(preSymbol.getBoundingBox());
        Rect symbolRight = getRectFromBoundingpoly(symbol.getBoundingBox());
        int _width = (symbolLeft.width() + symbolRight.width()) / 2;
        // After the sort, preSymbol is the one further right. With widths 20 and 30 the average is
        // 25, so a new column starts when the previous symbol's right edge is less than 12 beyond
        // this symbol's left.
        if (symbolLeft.right - symbolRight.left < (_width / 2)) {
          Log.d(TAG, "------ new line ------ ");
          symbolLines.add(new ArrayList<Symbol>(symbolLine));
          symbolLine.clear();
          // the symbol that starts the new line is not kept; the next line starts without a previous symbol
          preSymbol = null;
          continue;
        }
      }
      symbolLine.add(symbol);
      preSymbol = symbol;
      Log.d(TAG, "add " + symbol.getText());
    }

    for (List<Symbol> line : symbolLines) {
      Collections.sort(line, verticalSymbolsComparator);
      Log.d(TAG, "symbolLine " + line);
    }
  }

  /**
   * Returns 1 when the second symbol lies further right, so sorting puts larger left edges first.
   */
  private Comparator<Symbol> horizontalSymbolsComparator = new Comparator<Symbol>() {
    @Override
    public int compare(Symbol symbolLeft, Symbol symbolRight) {
      Rect boundingBoxLeft = getRectFromBoundingpoly(symbolLeft.getBoundingBox());
      Rect boundingBoxRight = getRectFromBoundingpoly(symbolRight.getBoundingBox());

      int deltaTop = Math.abs(boundingBoxRight.top - boundingBoxLeft.top);
      int deltaleft = Math.abs(boundingBoxRight.left - boundingBoxLeft.left);
      if (boundingBoxRight.left > boundingBoxLeft.left) {
        return 1;
      } else if (boundingBoxRight.left < boundingBoxLeft.left) {
        return -1;
      } else {
        return 0;
      }
    }
  };

  /**
   * Returns 1 when the second symbol's top is lower down, so sorting puts larger top values first.
   */
  private Comparator<Symbol> verticalSymbolsComparator = new Comparator<Symbol>() {
    @Override
    public int compare(Symbol symbolLeft, Symbol symbolRight) {
      Rect boundingBoxLeft = getRectFromBoundingpoly(symbolLeft.getBoundingBox());
      Rect boundingBoxRight = getRectFromBoundingpoly(symbolRight.getBoundingBox());
      if (boundingBoxRight.top > boundingBoxLeft.top) {
        return 1;
      } else if (boundingBoxRight.top < boundingBoxLeft.top) {
        return -1;
      } else {
        return 0;
      }
    }
  };

  /**
   * Reads vertex 0 as left and top and vertex 2 as right and bottom; any side that cannot be read
   * stays 0.
   */
  private Rect getRectFromBoundingpoly(BoundingPoly boundingPoly) {
    List<Vertex> vertex = boundingPoly.getVertices();
    Rect boundingBox = new Rect();
    try {
      boundingBox.left = vertex.get(0).getX();
    } catch (Exception ex) {
    }
    try {
      boundingBox.top = vertex.get(0).getY();
    } catch (Exception ex) {
    }
    try {
      boundingBox.right = vertex.get(2).getX();
    } catch (Exception ex) {
    }
    try {
      boundingBox.bottom = vertex.get(2).getY();
    } catch (Exception ex) {
    }
    return boundingBox;
  }

  /**
   * Sends the bitmap to Cloud Vision text detection on a new thread, so this method returns at
   * once and the listener is called on that thread. A null bitmap or a version code below the
   * minimum returns with no callback. nonSpacing selects symbol-based analysis only when language
   * is not "auto". Errors building or executing the request, and an empty response list, each map
   * to their own listener method; a response without a full text annotation produces no callback.
   */
  public void cloudVision(Context context, Bitmap bitmap, String apiKey, String language, boolean nonSpacing) {
    Log.i(TAG, "#### cloudVision() ####");

    if (C.VERSION_CODE.get() < ocr_enable_min_version) {
      return;
    }
    if (bitmap == null) {
      return;
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        Util.stopWatchStart();
        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        GsonFactory gsonFactory = GsonFactory.getDefaultInstance();
        // The package name and signing certificate headers let an API key restricted to Android
        // apps match this app.
        VisionRequestInitializer initializer = new VisionRequestInitializer(apiKey) {
          @Override
          protected void initializeVisionRequest(VisionRequest<?> visionRequest) throws IOException {
            super.initializeVisionRequest(visionRequest);

            String packageName = context.getPackageName();
            visionRequest.getRequestHeaders().set("X-Android-Package", packageName);

            String sig = Util.getSignature(context.getPackageManager(), packageName);
            visionRequest.getRequestHeaders().set("X-Android-Cert", sig);
          }
        };
        Vision.Builder builder = new Vision.Builder(httpTransport, gsonFactory, null);
        builder.setVisionRequestInitializer(initializer);
        builder.setApplicationName(context.getPackageName() + " android");

        Vision vision = builder.build();

        BatchAnnotateImagesRequest batchAnnotateImagesRequest = new BatchAnnotateImagesRequest();
        batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
          AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();
          Image base64EncodedImage = new Image();
          // Convert the bitmap to a JPEG
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          bitmap.compress(Bitmap.CompressFormat.JPEG, CAPTURE_COMPRESS_QUALITY, byteArrayOutputStream);
          byte[] imageBytes = byteArrayOutputStream.toByteArray();
          base64EncodedImage.encodeContent(imageBytes); // Base64 encode the JPEG
          annotateImageRequest.setImage(base64EncodedImage);
          annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
            Feature textDetection = new Feature();
            textDetection.setType("TEXT_DETECTION");
            add(textDetection);
          }});
          ImageContext imageContext = new ImageContext();
          // "auto" sends no hints and leaves detection to the service. Otherwise the hints are the
          // given language, plus "zh" for "ja" or "ko", plus "en" unless it is "en": "ja" gives
          // [ja, zh, en], "en" gives [en], null gives [en].
          imageContext.setLanguageHints(new ArrayList<String>() {{
            if (!"auto".equals(language)) {
              if (language != null) {
                add(language);
              }
              if ("ja".equals(language) || "ko".equals(language)) {
                add("zh");
              }
              if (!"en".equals(language)) {
                add("en");
              }
            }
          }});
          annotateImageRequest.setImageContext(imageContext);
          add(annotateImageRequest);
        }});

        Vision.Images.Annotate annotateRequest;
        try {
          annotateRequest = vision.images().annotate(batchAnnotateImagesRequest);
        } catch (IOException ex) {
          Log.e(TAG, "annotate error : " + ex);
          ocrProcessListener.onAnnotateError();
          return;
        }

        // The request body is sent without gzip compression.
        annotateRequest.setDisableGZipContent(true);
        Log.d(TAG, "created Cloud Vision request object, sending request");

        BatchAnnotateImagesResponse response;
        try {
          response = annotateRequest.execute();
        } catch (IOException ex) {
          Log.e(TAG, "annotateRequest execute error : " + ex);
          ocrProcessListener.onExecuteError();
          return;
        }
        List<AnnotateImageResponse> responses = response.getResponses();
        if (responses == null || responses.size() == 0) {
          ocrProcessListener.onResponsesError();
          return;
        }
        Log.d(TAG, "cloudRecognizeText elapsed : " + Util.stopWatchStop());

        // Only the first response is read, matching the single image request built above.
        TextAnnotation fullTextAnnotation = responses.get(0).getFullTextAnnotation();
        if (fullTextAnnotation != null) {
          if (!"auto".equals(language) && nonSpacing) {
            analyze_cloud_vision_nonspacing(fullTextAnnotation);
          } else {
            analyze_cloud_vision(fullTextAnnotation);
          }
        }
      }
    }).start();
  }

  /**
   * Runs the on-device recognizer synchronously on the calling thread and returns no result
   * itself. Each text line of each block becomes a Line of its word components. Lines that end up
   * with no words are skipped, and exceptions while reading a block or line are swallowed. If the
   * recognizer is not operational, onOperationDisable is called and nothing is analysed.
   */
  public void gmsVision(Context context, Bitmap bitmap) {
    Log.i(TAG, "#### gmsVision() ####");

    if (C.VERSION_CODE.get() < ocr_enable_min_version) {
      return;
    }

    TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
    // Check if the TextRecognizer is operational.
    if (!textRecognizer.isOperational()) {
      // Released here as well as on the normal path, since this return skips the finally below.
      textRecognizer.release();
      ocrProcessListener.onOperationDisable();
      return;
    }

    // Create a frame from the bitmap and run text recognition on the frame.
    Frame frame = new Frame.Builder().setBitmap(bitmap).build();
    Log.i(TAG, "frame.getBitmap() : " + frame.getBitmap());

    // Get text blocks.
    SparseArray<TextBlock> blocks = textRecognizer.detect(frame);

    List<Line> lines = new ArrayList<>();

    for (int index = 0, size = blocks.size(); index < size; index++) {
      TextBlock textBlock = blocks.valueAt(index);
      if (textBlock == null) {
        continue;
      }
      try {
        for (Text textLine : textBlock.getComponents()) {
          Log.d(TAG, "_line : " + textLine.getBoundingBox() + "  " + textLine.getValue());
          Line line = new Line();
          try {
            for (Text word : textLine.getComponents()) {
              Word _word = new Word(word.getValue(), word.getBoundingBox());
              line.addWord(_word);
            }
          } catch (Exception ex) {
          }
          if (line.getWordsSize() > 0) {
            lines.add(line);
          }
        }
      } catch (Exception ex) {
      }
    }

    // The finally releases the recognizer even if the analysis or the listener throws.
    try {
      analyzeApartedWords(lines);
    } finally {
      textRecognizer.release();
    }
  }

  /**
   * Callbacks for results and each failure: for cloudVision they run on its worker thread, for
   * gmsVision on the caller's thread.
   */
  public interface OCRProcessListener {
    void onAnalyzed(List<Line> lines);

    void onAnnotateError();

    void onExecuteError();

    void onOperationDisable();

    void onResponsesError();
  }

}
