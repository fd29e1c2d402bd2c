// The start runner's WebView part (host side only): Robolectric's WebView renders nothing and loads nothing, so the
// runner loads what the app asked a WebView to load, the way the system WebView would: from the replacement server in
// place of the page's host, with the extra headers loadUrl was given, following redirects through the app's own
// WebViewClient, keeping cookies in the CookieManager under the page's address, and telling the client when the page
// has finished. It prints each answer with the page's text (no renderer draws it).
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public final class WebViewPart {
    private WebViewPart() {
    }

    /** Loads the web view's last requested page (with the headers loadUrl was given) and the pages it redirects to. */
    public static void load(WebView view, PrintStream out) throws IOException {
        WebViewClient client = view.getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        if (url == null) {
            out.println("(the web view was asked to load nothing)");
            return;
        }
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        for (int hop = 0; hop < 10; hop++) {
            URI page = URI.create(url);
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + page.getRawPath()
                    + (page.getRawQuery() == null ? "" : "?" + page.getRawQuery())).openConnection();
            c.setInstanceFollowRedirects(false);
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) c.setRequestProperty("Cookie", cookies);
            if (hop == 0 && headers != null) headers.forEach(c::setRequestProperty);
            int code = c.getResponseCode();
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
                if ("Set-Cookie".equalsIgnoreCase(h.getKey()))
                    for (String cookie : h.getValue()) CookieManager.getInstance().setCookie(url, cookie);
            String text = "";
            try (InputStream body = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (body != null) text = new String(body.readAllBytes(), "UTF-8")
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            }
            out.println("(web view: " + url + " answered " + code + " from " + StubServer.baseUrl()
                    + (text.isEmpty() ? "" : ": " + text) + ")");
            client.onPageStarted(view, url, null);
            String location = c.getHeaderField("Location");
            if (code / 100 != 3 || location == null) {
                client.onPageFinished(view, url);
                return;
            }
            url = page.resolve(location).toString();
            if (client.shouldOverrideUrlLoading(view, request(url))) return;
        }
    }

    /** The first web view in the window below root, or null. */
    public static WebView find(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView web = find(((ViewGroup) root).getChildAt(i));
                if (web != null) return web;
            }
        return null;
    }

    /** The redirect as a WebView hands it to shouldOverrideUrlLoading. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
