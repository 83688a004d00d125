package standin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part for the translators' hidden WebViews, which Robolectric doesn't load: a page the
 * app loads is fetched from its stand-in, each URL the page's script fetches is reported to the
 * WebViewClient as a loaded resource and then the page as finished; a "javascript:" URL that hands
 * the page's body to an interface the app added is run by calling that interface.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    private static final Pattern FETCH = Pattern.compile("fetch\\(\"([^\"]+)\"");
    private static final Pattern BODY_TO_INTERFACE = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\("
            + "'<html>'\\+document\\.getElementsByTagName\\('body'\\)\\[0\\]\\.innerHTML\\+'</html>'\\);");

    @RealObject private WebView view;
    private String page;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        Handler main = new Handler(Looper.getMainLooper());
        Matcher call = BODY_TO_INTERFACE.matcher(url);
        if (call.matches()) {
            Object target = getJavascriptInterface(call.group(1));
            String body = "<html>" + Jsoup.parse(page).body().html() + "</html>";
            main.post(() -> {
                try {
                    java.lang.reflect.Method method = target.getClass().getMethod(call.group(2), String.class);
                    method.setAccessible(true);
                    method.invoke(target, body);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        } else if (url.startsWith("https://")) {
            page = fetch(url, headers);
            Matcher resource = FETCH.matcher(page);
            while (resource.find()) {
                String requested = resource.group(1);
                main.post(() -> getWebViewClient().onLoadResource(view, requested));
            }
            main.post(() -> getWebViewClient().onPageFinished(view, url));
        }
    }

    private static String fetch(String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) headers.forEach(connection::setRequestProperty);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
