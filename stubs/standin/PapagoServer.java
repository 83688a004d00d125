/*
 * Stand-in for Papago's web translator page as com.lorraria.translation.papago.PapagoTranslator
 * reads it, translating with WordList: GET papago.naver.com/?sk&tk&st answers the page as it
 * stands once rendered: button#ddSourceLanguageButton names the source language ("English", or
 * "English - Detected" for sk=auto) and div#txtTarget holds the translation. Empty text or a
 * language outside the word list leaves div#txtTarget empty.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public final class PapagoServer {
    private static final String[][] names = {{"en", "English"}, {"fr", "French"}, {"de", "German"},
            {"es", "Spanish"}, {"ko", "Korean"}, {"ja", "Japanese"}, {"zh", "Chinese (Simplified)"}};

    public static void start() throws Exception {
        LoopbackServer.route("papago.naver.com", PapagoServer::handle);
    }

    /** The word list's language for a Papago code; null when it is not known. */
    private static String language(String code) {
        if ("zh-CN".equals(code)) return "zh";
        return "auto".equals(code) || WordList.knows(code) ? code : null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/")) {
            Exchanges.send(exchange, 404, "text/html", "Not Found");
            return;
        }
        Map<String, String> params = Exchanges.params(exchange);
        String text = params.getOrDefault("st", "");
        String from = language(params.get("sk"));
        String to = language(params.get("tk"));
        String label = "";
        String translation = "";
        if (from != null && to != null && !to.equals("auto")) {
            boolean detected = from.equals("auto");
            if (detected) from = WordList.detect(text);
            for (String[] name : names) {
                if (name[0].equals(from)) label = name[1] + (detected ? " - Detected" : "");
            }
            if (!text.isEmpty()) translation = WordList.translate(text, from, to);
        }
        Exchanges.send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Papago</title></head>"
                + "<body><div id=\"root\"><button id=\"ddSourceLanguageButton\">" + label + "</button>"
                + "<textarea id=\"txtSource\">" + Exchanges.escapeHtml(text) + "</textarea>"
                + "<div id=\"txtTarget\">" + (translation.isEmpty() ? "" : "<span>" + Exchanges.escapeHtml(translation) + "</span>")
                + "</div></div></body></html>");
    }
}
