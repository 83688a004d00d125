/*
 * Stand-in for Baidu's translation API as translate.language.BaiduTranslator calls it, translating
 * with WordList: GET api.fanyi.baidu.com/api/trans/vip/translate?q&from&to&appid&salt&sign&format;
 * answers {"from","to","trans_result":[{"src","dst"}]} (one entry a line of q), or, with status 200
 * as the API does, {"error_code","error_msg"}: 54000 for a missing q, from or to, 52003 for an
 * appid other than the one the secured asset issued (FirebaseFunctions), 54001 for a sign other
 * than md5(appid + q + salt + key) with the issued key, 58001 for a language outside the word list.
 */
package standin;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BaiduTranslateServer {
    private static final Gson gson = new Gson();
    private static final String[][] codes = {{"fra", "fr"}, {"spa", "es"}, {"kor", "ko"}, {"jp", "ja"}};

    public static void start() throws Exception {
        LoopbackServer.route("api.fanyi.baidu.com", BaiduTranslateServer::handle);
    }

    /** The word list's language for a Baidu code, or the other way round. */
    private static String convert(String code, int from, int to) {
        for (String[] pair : codes) {
            if (pair[from].equals(code)) return pair[to];
        }
        return code;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/api/trans/vip/translate")) {
            Exchanges.send(exchange, 404, "text/html", "Not Found");
            return;
        }
        Map<String, String> params = Exchanges.params(exchange);
        String text = params.get("q");
        String from = convert(params.get("from"), 0, 1);
        String to = convert(params.get("to"), 0, 1);
        String sign = params.get("sign");
        Map<String, Object> answer = new HashMap<>();
        if (text == null || text.isEmpty() || from == null || to == null) {
            answer.put("error_code", "54000");
            answer.put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        } else if (!params.getOrDefault("appid", "").equals(System.getProperty("standin.asset.baidu_translate_api_id"))) {
            answer.put("error_code", "52003");
            answer.put("error_msg", "UNAUTHORIZED USER");
        } else if (!Hashing.md5().hashString(params.get("appid") + text + params.get("salt")
                + System.getProperty("standin.asset.baidu_translate_api_key"), StandardCharsets.UTF_8).toString().equals(sign)) {
            answer.put("error_code", "54001");
            answer.put("error_msg", "Invalid Sign");
        } else if (!(from.equals("auto") || WordList.knows(from)) || !WordList.knows(to)) {
            answer.put("error_code", "58001");
            answer.put("error_msg", "INVALID_TO_PARAM");
        } else {
            if (from.equals("auto")) from = WordList.detect(text);
            List<Map<String, String>> results = new ArrayList<>();
            for (String line : text.split("\n")) {
                Map<String, String> result = new HashMap<>();
                result.put("src", line);
                result.put("dst", WordList.translate(line, from, to));
                results.add(result);
            }
            answer.put("from", convert(from, 1, 0));
            answer.put("to", params.get("to"));
            answer.put("trans_result", results);
        }
        Exchanges.send(exchange, 200, "application/json", gson.toJson(answer));
    }
}
