/*
 * Stand-in for Google's translation servers as app.translate.google.GoogleTranslator calls them,
 * translating with WordList:
 * - translate.google.com/translate_a/single: GET sl, tl, tk (the token script's "n.n"), q;
 *   answers [[[translation, source]], null, source language] in JSON, gzip-compressed when the
 *   request accepts gzip.
 * - translate.google.co.kr: the translator page (?sl&tl&text&op=translate), whose script requests
 *   a batchexecute URL of its session, and that URL
 *   (/_/TranslateWebserverUi/data/batchexecute?rpcids=MkEWBc&source-path=%2F&f.sid&_reqid...): POST f.req
 *   [[["MkEWBc","[[text,sl,tl,true],[null]]",null,"generic"]]]; answers the )]}'-prefixed
 *   envelope whose MkEWBc payload holds the segments at [1][0][0][5] and the source language at
 *   [1][3].
 * - translation.googleapis.com/language/translate/v2 (Cloud Translation v2, as the
 *   google-api-services-translate client sends it): GET key, q, target, optional source; answers
 *   {"data":{"translations":[{"translatedText", "detectedSourceLanguage"}]}}; a key other than the
 *   google_translate_api_key the secured asset issued (FirebaseFunctions) is refused with status 400.
 * Text that is empty or a language outside the word list is refused with status 400.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public final class GoogleTranslateServer {
    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    private static final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public static void start() throws Exception {
        LoopbackServer.route("translate.google.com", GoogleTranslateServer::single);
        LoopbackServer.route("translate.google.co.kr", GoogleTranslateServer::web);
        LoopbackServer.route("translation.googleapis.com", GoogleTranslateServer::cloud);
    }

    /** The word list's language for a Google code; "auto" stays; null when it is not known. */
    private static String language(String code) {
        if ("zh-CN".equals(code) || "zh".equals(code)) return "zh";
        return "auto".equals(code) || WordList.knows(code) ? code : null;
    }

    private static String googleCode(String language) {
        return "zh".equals(language) ? "zh-CN" : language;
    }

    private static void single(HttpExchange exchange) throws IOException {
        Map<String, String> params = Exchanges.params(exchange);
        String text = params.get("q");
        String from = language(params.get("sl"));
        String to = language(params.get("tl"));
        String token = params.get("tk");
        // Any token shaped as digits, a dot and digits is accepted, whereas Google's server
        // refuses a token that does not match the text with status 403.
        if (!exchange.getRequestURI().getPath().equals("/translate_a/single") || token == null || !token.matches("\\d+\\.\\d+")) {
            Exchanges.send(exchange, 403, "text/html", "Forbidden");
            return;
        }
        if (text == null || text.isEmpty() || from == null || to == null || to.equals("auto")) {
            Exchanges.send(exchange, 400, "text/html", "Bad Request");
            return;
        }
        if (from.equals("auto")) from = WordList.detect(text);
        String translation = WordList.translate(text, from, to);
        // The answer holds only the segment array, a null and the source language; Google's answer
        // carries further arrays, such as dictionary entries and alternatives, chosen by the dt
        // parameters, which are not read here.
        byte[] body = gson.toJson(Arrays.asList(Collections.singletonList(Arrays.asList(translation, text)),
                null, googleCode(from))).getBytes(StandardCharsets.UTF_8);
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        Exchanges.send(exchange, 200, "application/json; charset=UTF-8", body);
    }

    private static void web(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/") && exchange.getRequestMethod().equals("GET")) {
            page(exchange);
        } else if (path.equals("/_/TranslateWebserverUi/data/batchexecute") && exchange.getRequestMethod().equals("POST")) {
            batchexecute(exchange);
        } else {
            Exchanges.send(exchange, 404, "text/html", "Not Found");
        }
    }

    /** The translator page: its script posts the typed text to a batchexecute URL of a new session. */
    private static void page(HttpExchange exchange) throws IOException {
        Map<String, String> params = Exchanges.params(exchange);
        String session = String.valueOf(random.nextLong() & Long.MAX_VALUE);
        String requestId;
        do {
            requestId = String.valueOf(1000 + random.nextInt(9000));
        } while (session.contains(requestId));
        sessions.add(session);
        String url = "https://translate.google.co.kr/_/TranslateWebserverUi/data/batchexecute?rpcids=MkEWBc"
                + "&source-path=%2F&f.sid=" + session + "&hl=ko&soc-app=1&soc-platform=1&soc-device=1&_reqid="
                + requestId + "&rt=c";
        Exchanges.send(exchange, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><title>Google Translate</title>"
                + "<script>var q = new URLSearchParams(location.search);\nfetch(\"" + url + "\", {method: \"POST\","
                + " body: new URLSearchParams({\"f.req\": JSON.stringify([[[\"MkEWBc\", JSON.stringify([[q.get(\"text\"),"
                + " q.get(\"sl\"), q.get(\"tl\"), true], [null]]), null, \"generic\"]]])})});</script></head>"
                + "<body><textarea>" + Exchanges.escapeHtml(params.getOrDefault("text", "")) + "</textarea></body></html>");
    }

    private static void batchexecute(HttpExchange exchange) throws IOException {
        Map<String, String> params = Exchanges.params(exchange);
        String requestId = params.get("_reqid");
        if (!"MkEWBc".equals(params.get("rpcids")) || !sessions.contains(params.get("f.sid"))
                || requestId == null || !requestId.matches("\\d+") || params.get("f.req") == null) {
            Exchanges.send(exchange, 400, "text/html", "Bad Request");
            return;
        }
        String text, from, to;
        try {
            JsonArray call = JsonParser.parseString(params.get("f.req")).getAsJsonArray()
                    .get(0).getAsJsonArray().get(0).getAsJsonArray();
            JsonArray request = JsonParser.parseString(call.get(1).getAsString()).getAsJsonArray().get(0).getAsJsonArray();
            text = request.get(0).getAsString();
            from = language(request.get(1).getAsString());
            to = language(request.get(2).getAsString());
        } catch (RuntimeException e) {
            Exchanges.send(exchange, 400, "text/html", "Bad Request");
            return;
        }
        if (text.isEmpty() || from == null || to == null || to.equals("auto")) {
            Exchanges.send(exchange, 400, "text/html", "Bad Request");
            return;
        }
        if (from.equals("auto")) from = WordList.detect(text);
        String translation = WordList.translate(text, from, to);
        String payload = gson.toJson(Arrays.asList(Arrays.asList(null, null, googleCode(from)),
                Arrays.asList(Collections.singletonList(Arrays.asList(null, null, null, null, null,
                        Collections.singletonList(Collections.singletonList(translation)))),
                        googleCode(to), 1, googleCode(from))));
        String result = gson.toJson(Arrays.asList(Arrays.asList("wrb.fr", "MkEWBc", payload, null, null, null, "generic"),
                Arrays.asList("di", 42)));
        String end = gson.toJson(Collections.singletonList(Arrays.asList("e", 4, null, null, result.length())));
        Exchanges.send(exchange, 200, "application/json; charset=utf-8",
                ")]}'\n\n" + (result.length() + 1) + "\n" + result + "\n" + (end.length() + 1) + "\n" + end + "\n");
    }

    private static void cloud(HttpExchange exchange) throws IOException {
        Map<String, String> params = Exchanges.params(exchange);
        // Only the first q is translated, because Exchanges.params keeps one value per name; Cloud
        // Translation v2 accepts q repeated and returns one translation for each value, in the
        // same order.
        String text = params.get("q");
        String given = params.get("source");
        String from = given == null ? "auto" : language(given);
        String to = language(params.get("target"));
        boolean keyIssued = params.getOrDefault("key", "").equals(System.getProperty("standin.asset.google_translate_api_key"));
        if (!exchange.getRequestURI().getPath().equals("/language/translate/v2") || !keyIssued || text == null
                || text.isEmpty() || from == null || to == null || to.equals("auto")) {
            Map<String, Object> error = new HashMap<>();
            error.put("code", 400);
            error.put("message", !keyIssued ? "API key not valid. Please pass a valid API key."
                    : text == null || text.isEmpty() ? "Required Text" : "Invalid Value");
            Exchanges.send(exchange, 400, "application/json; charset=UTF-8", gson.toJson(Collections.singletonMap("error", error)));
            return;
        }
        Map<String, String> translation = new HashMap<>();
        if (from.equals("auto")) {
            from = WordList.detect(text);
            translation.put("detectedSourceLanguage", googleCode(from));
        }
        translation.put("translatedText", WordList.translate(text, from, to));
        Exchanges.send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(Collections.singletonMap("data",
                Collections.singletonMap("translations", Collections.singletonList(translation)))));
    }
}
