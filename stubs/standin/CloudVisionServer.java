/*
 * Stand-in for the Cloud Vision v1 server as app.ocr.VisionOcr calls it through
 * google-api-services-vision: POST vision.googleapis.com/v1/images:annotate. Each request's image
 * (base64 content) is read by Debian's tesseract-ocr (standin.Tesseract); TEXT_DETECTION and
 * DOCUMENT_TEXT_DETECTION answer its fullTextAnnotation: the text (lines ending in "\n"), and
 * pages, blocks, paragraphs, words, and symbols with boundingBox vertices (a word's box split
 * evenly among its symbols) and the detectedBreak after each word: SPACE, EOL_SURE_SPACE at a line's end,
 * LINE_BREAK at a paragraph's end. An image with no text gets an empty response. Keys are not checked.
 */
package standin;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Block;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.DetectedBreak;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Page;
import com.google.api.services.vision.v1.model.Paragraph;
import com.google.api.services.vision.v1.model.Symbol;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.api.services.vision.v1.model.TextProperty;
import com.google.api.services.vision.v1.model.Vertex;
import com.google.api.services.vision.v1.model.Word;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers each annotate request by turning a tesseract reading into a fullTextAnnotation, and sets
 * nothing else on the response; for TEXT_DETECTION the Cloud Vision service also returns
 * textAnnotations (the whole text, then one entry per word with its box), which this never fills.
 */
public final class CloudVisionServer {
    private static final GsonFactory json = GsonFactory.getDefaultInstance();
    private static final String JSON = "application/json; charset=UTF-8";

    public static void start() throws Exception {
        LoopbackServer.route("vision.googleapis.com", CloudVisionServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/v1/images:annotate")) {
            Exchanges.send(exchange, 404, JSON, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
            return;
        }
        BatchAnnotateImagesRequest batch = json.fromString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                BatchAnnotateImagesRequest.class);
        List<AnnotateImageResponse> responses = new ArrayList<>();
        for (AnnotateImageRequest request : batch.getRequests()) {
            AnnotateImageResponse response = new AnnotateImageResponse();
            // Only feature types ending in TEXT_DETECTION are acted on; any other feature, such as
            // LABEL_DETECTION, which the service would annotate, adds nothing, so a request asking
            // only for those gets an empty response.
            for (Feature feature : request.getFeatures()) {
                if (feature.getType().endsWith("TEXT_DETECTION")) {
                    response.setFullTextAnnotation(annotate(Tesseract.read(request.getImage().decodeContent())));
                }
            }
            responses.add(response);
        }
        Exchanges.send(exchange, 200, JSON, json.toString(new BatchAnnotateImagesResponse().setResponses(responses)));
    }

    /** The reading as Cloud Vision gives it, or null when it holds no word. */
    private static TextAnnotation annotate(List<Tesseract.Item> items) {
        StringBuilder text = new StringBuilder();
        List<Block> blocks = new ArrayList<>();
        for (Tesseract.Item block : items) {
            if (block.level != Tesseract.BLOCK) continue;
            List<Paragraph> paragraphs = new ArrayList<>();
            for (Tesseract.Item paragraph : items) {
                if (paragraph.level != Tesseract.PARAGRAPH || !block.holds(paragraph)) continue;
                List<Word> words = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    Tesseract.Item word = items.get(i);
                    if (word.level != Tesseract.WORD || !paragraph.holds(word)) continue;
                    Tesseract.Item next = i + 1 < items.size() ? items.get(i + 1) : null;
                    String type = next != null && next.level == Tesseract.WORD && next.line == word.line && paragraph.holds(next)
                            ? "SPACE" : next != null && next.level == Tesseract.LINE && paragraph.holds(next) ? "EOL_SURE_SPACE" : "LINE_BREAK";
                    words.add(word(word, type));
                    text.append(word.text).append(type.equals("SPACE") ? " " : "\n");
                }
                if (!words.isEmpty()) paragraphs.add(new Paragraph().setWords(words));
            }
            if (!paragraphs.isEmpty()) blocks.add(new Block().setParagraphs(paragraphs));
        }
        if (blocks.isEmpty()) return null;
        return new TextAnnotation().setText(text.toString()).setPages(new ArrayList<>(List.of(new Page().setBlocks(blocks))));
    }

    private static Word word(Tesseract.Item word, String breakType) {
        int[] characters = word.text.codePoints().toArray();
        List<Symbol> symbols = new ArrayList<>();
        for (int i = 0; i < characters.length; i++) {
            int left = word.left + (word.right - word.left) * i / characters.length;
            int right = word.left + (word.right - word.left) * (i + 1) / characters.length;
            Symbol symbol = new Symbol().setText(new String(characters, i, 1)).setBoundingBox(box(left, word.top, right, word.bottom));
            if (i == characters.length - 1) {
                symbol.setProperty(new TextProperty().setDetectedBreak(new DetectedBreak().setType(breakType)));
            }
            symbols.add(symbol);
        }
        return new Word().setSymbols(symbols);
    }

    private static BoundingPoly box(int left, int top, int right, int bottom) {
        return new BoundingPoly().setVertices(Arrays.asList(new Vertex().setX(left).setY(top), new Vertex().setX(right).setY(top),
                new Vertex().setX(right).setY(bottom), new Vertex().setX(left).setY(bottom)));
    }
}
