/*
 * Stand-in for Bing's web translator as app.translate.BingWebTranslator calls it, translating with
 * WordList:
 * - www.bing.com/translator?from&to&setlang&text: the translator page, whose script posts to a
 *   ttranslatev3 URL of its own session (IG);
 * - www.bing.com/ttranslatev3?isVertical=1&IG&IID: POST form fromLang ("auto-detect" or a code),
 *   to, text; answers [{"detectedLanguage":{"language","score"} (the given one unless auto-detect),
 *   "translations":[{"text","to"}]}].
 * An unknown session, empty text or a language outside the word list answers status 400.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BingTranslatorServer {
    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    private static final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public static void start() throws Exception {
        LoopbackServer.route("www.bing.com", BingTranslatorServer::handle);
    }

    /** The word list's language for a Bing code; null when it is not known. */
    private static String language(String code) {
        if ("zh-Hans".equals(code) || "zh-CHS".equals(code)) return "zh";
        return WordList.knows(code) ? code : null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/translator") && exchange.getRequestMethod().equals("GET")) {
            String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
            sessions.add(session);
            String url = "https://www.bing.com/ttranslatev3?isVertical=1&IG=" + session + "&IID=translator.5023.1";
            Map<String, String> params = Exchanges.params(exchange);
            Exchanges.send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Bing Translator</title>"
                    + "<script>var q = new URLSearchParams(location.search);\nfetch(\"" + url + "\", {method: \"POST\", body:"
                    + " new URLSearchParams({fromLang: q.get(\"from\") || \"auto-detect\", to: q.get(\"to\"),"
                    + " text: q.get(\"text\") || \"\"})});</script></head><body><textarea id=\"tta_input_ta\">"
                    + Exchanges.escapeHtml(params.getOrDefault("text", "")) + "</textarea></body></html>");
        } else if (path.equals("/ttranslatev3") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> params = Exchanges.params(exchange);
            String text = params.get("text");
            String fromLang = params.get("fromLang");
            String from = "auto-detect".equals(fromLang) ? "auto-detect" : language(fromLang);
            String to = language(params.get("to"));
            // Only the session id (IG) and the three form fields are checked here, whereas Bing's
            // own page also posts a key and a token with each ttranslatev3 request and the real
            // endpoint refuses calls without them.
            if (!sessions.contains(params.get("IG")) || text == null || text.isEmpty() || from == null || to == null) {
                Exchanges.send(exchange, 400, "application/json; charset=utf-8", "{\"statusCode\":400}");
                return;
            }
            if (from.equals("auto-detect")) {
                from = WordList.detect(text);
                fromLang = from.equals("zh") ? "zh-Hans" : from;
            }
            Map<String, Object> detected = new HashMap<>();
            detected.put("language", fromLang);
            detected.put("score", 1.0);
            Map<String, Object> result = new HashMap<>();
            result.put("detectedLanguage", detected);
            Map<String, String> translation = new HashMap<>();
            translation.put("text", WordList.translate(text, from, to));
            translation.put("to", params.get("to"));
            result.put("translations", Collections.singletonList(translation));
            Exchanges.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(Collections.singletonList(result)));
        } else {
            Exchanges.send(exchange, 404, "text/html", "Not Found");
        }
    }
}
