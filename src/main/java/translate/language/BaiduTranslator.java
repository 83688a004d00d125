/*
 * Translates text through Baidu's HTTP translation API. translate records the request and answers
 * from a shared in-memory cache when the source language is fixed and a match exists. Otherwise it
 * queues requestTranslation on the executor from Translator. requestTranslation sends a signed GET
 * request with OkHttp and parses the JSON reply. It resolves the detected language when the source
 * is AUTO, reports through the callback and caches the result. openInBrowser opens Baidu's mobile
 * translation page instead.
 */
package translate.language;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import translate.StringProvider;
import translate.TranslationCallback;
import translate.Translator;

public class BaiduTranslator extends Translator {
    /**
     * Shared by all instances and written from executor threads, hence synchronized. The key is
     * the text with spaces and newlines removed plus the target code, e.g. "a b\n" with code X
     * becomes "abX".
     */
    private static Map<String, String> translationCache = Collections.synchronizedMap(new HashMap<String, String>());

    public BaiduTranslator(StringProvider keyLookup) {
        super(keyLookup);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, or null for null input or if hashing
     * fails.
     */
    private static String md5(String plainText) {
        if (plainText == null) {
            return null;
        }
            byte[] secretBytes = null;
            try {
                secretBytes = MessageDigest.getInstance("MD5").digest(
                        plainText.getBytes("utf-8"));

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        if (secretBytes == null) {
            return null;
        }

        String md5code = toHex(secretBytes);
        return md5code;
    }

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two characters, high nibble first; e.g. byte 0xAB (-85) gives 'a' then
     * 'b'. The shift and the & 0x0f mask drop the sign bits that byte-to-int promotion adds.
     */
    private static String toHex(byte bytes[]) {
        int n = bytes.length;
        char ret[] = new char[n * 2];
        int k = 0;
        for (int i = 0; i < n; i++) {
            ret[k++] = hexDigits[bytes[i]>>>4 & 0x0f];
            ret[k++] = hexDigits[bytes[i]& 0x0f];
        }
        return new String(ret);
    }

    private void requestTranslation(@NonNull Context context,
                                    @NonNull Language sourceLanguage,
                                    @NonNull Language targetLanguage,
                                    @NonNull String text,
                                    @NonNull TranslationCallback callback) {

        // AUTO and languages without a Baidu-specific code go through the registry tag.
        String sourceCode = BaiduEngine.toCode(sourceLanguage.id);
        String targetCode = BaiduEngine.toCode(targetLanguage.id);

            OkHttpClient client = new OkHttpClient();
            //get
        String salt = String.valueOf(System.currentTimeMillis());
        // The sign input is appid + raw text + salt + key, which is MD5-hashed when the URL is
        // built.
        String sign = keyLookup.get("baidu_translate_api_id")+text+salt +keyLookup.get("baidu_translate_api_key");
        // the sign uses the raw text, the query parameter the encoded one
        String query = text;
        try {
            // If encoding throws, the raw text is sent as the query.
            query = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            Request request = new Request.Builder()
                    .url("https://api.fanyi.baidu.com/api/trans/vip/translate?q="+query+"&from="+sourceCode+"&to="+targetCode+"&appid="+keyLookup.get("baidu_translate_api_id")+"&salt="+salt+"&sign="+md5(sign)+"&format=plain")
                    .build();
            try {
                // execute() blocks until the reply arrives, which is why translate runs this on an
                // executor thread.
                Response response = client.newCall(request).execute();
                if (response.code() == 200) {
                    String responseStr = response.body().string();
                    JSONObject json = new JSONObject(responseStr);
                    try {
                        // Successful replies have no error_code, so getString throws and the empty
                        // catch moves on to parsing. Only the four listed codes are reported here;
                        // other error replies fail at trans_result and reach the outer catch.
                        String error_code = json.getString("error_code");
                        if("54001".equals(error_code)||"52003".equals(error_code)||"54003".equals(error_code)||"54004".equals(error_code)) {
                            callback.onError("Unknown Error.");
                            return;
                        }
                    } catch(Exception e){
                    }


                    Language sourceLanguageDetected = null;
                    if (sourceLanguage.id == LanguageCode.AUTO) {
                        // "from" holds the code Baidu detected, which is mapped back with
                        // fromCode.
                        LanguageCode id = BaiduEngine.fromCode(json.getString("from"));
                        sourceLanguageDetected = LanguageRegistry.createLanguage(context, id);
                    }
                    // Only the first trans_result entry is used.
                    String translated = json.getJSONArray("trans_result").getJSONObject(0).getString("dst");
                    if (sourceLanguage.id == LanguageCode.AUTO && sourceLanguageDetected != null) {
                        callback.onTranslated(sourceLanguageDetected, text, translated, false, "baidu_api");
                    } else {
                        callback.onTranslated(sourceLanguage, text, translated, false, "baidu_api");
                    }
                    // put into cache
                    String key = text.replaceAll(" ", "").replaceAll("\n", "") + targetLanguage.code;
                    // AUTO results are cached too, though translate reads the cache only for a
                    // fixed source language.
                    translationCache.put(key, translated);

                } else {
                    // Closed before reporting the HTTP status and message; the 200 path instead
                    // consumes the body with string().
                    response.close();
                    callback.onError("response[" + response.code() + "] : " + response.message());
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e.toString());
            }

            }

    @Override
    public void translate(@NonNull Context context,
                                   @NonNull Language sourceLanguage,
                                   @NonNull Language targetLanguage,
                                   @NonNull String text,
                                   @NonNull TranslationCallback callback,
                                   boolean cacheEnabled) {

        // Stored on the instance too, but the queued task takes this call's own values, so a
        // second call before it runs doesn't replace them.
        this.context = context;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.text = text;
        this.callback = callback;

        // The cache is consulted only for a fixed source language; AUTO requests always go to the
        // API.
        if (sourceLanguage.id != LanguageCode.AUTO) {
            // reduce API calls by reusing cached translations
            try {
                String key = text.replaceAll(" " ,"").replaceAll("\n", "") + targetLanguage.code;
                String translationFromCache = translationCache.get(key);
                if (translationFromCache != null) {
                    // A cache hit runs on the caller's thread, with a null source language and a
                    // null translation source.
                    callback.onTranslated(null, text, translationFromCache, true, null);
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Network results therefore reach the callback on a pool thread, not the caller's thread.
        executor.execute(() -> requestTranslation(context, sourceLanguage, targetLanguage, text, callback));
    }


    @Override
    public boolean openInBrowser(Context context, Language sourceLanguage, Language targetLanguage, String text) {
        try {
            String sourceCode = BaiduEngine.toCode(sourceLanguage.id);
            String targetCode = BaiduEngine.toCode(targetLanguage.id);
            Intent  intent = new Intent();
            // Source code, target code and the unencoded text form the fragment after '#'.
            String url = "https://m.baidu.com/sf_fanyi/?tpltype=sigma#"+sourceCode+"/"+targetCode+"/"+text;
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须要加flag否则“Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?”
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public LanguageSet getTranslatableLanguages() {
        // The sorted list from BaiduEngine, with AUTO first and cached after the first call.
        return BaiduEngine.getLanguages();
    }
}
