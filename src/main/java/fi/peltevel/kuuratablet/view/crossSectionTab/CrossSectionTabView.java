/*
 * Shows a cross-section page from the backend in a WebView for the selected station, next to the
 * user's current height and B value. drawCrossSectionForStation builds the page URL from the
 * station and the project's last alignment. It then prepares the WebView (cookies under the legacy
 * login fallback, settings, and a client that adds login headers to links back to the service) and
 * loads the page with the login headers. updateLocationInfo stores the latest location, which the
 * my-location button later passes to the map handler.
 */
package fi.peltevel.kuuratablet.view.crossSectionTab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.identity.LoginOperator;
import fi.peltevel.kuuratablet.json.model.MobileStation;
import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.message.LocationMessage;
import fi.peltevel.kuuratablet.network.KuuraService;
import fi.peltevel.kuuratablet.network.RestClient;
import fi.peltevel.kuuratablet.util.Utils;
import fi.peltevel.kuuratablet.view.BottomTab;
import fi.peltevel.kuuratablet.view.FooterTabsView;

import java.util.Locale;

import okhttp3.Cookie;

public class CrossSectionTabView extends FooterTabsView implements BottomTab {

    private View view; // Initialized in constructor
    private ImageButton crossSectionTabClose; // Initialized in constructor
    private ImageButton bottomTabButton; // Initialized in constructor

    private final ImageButton myLocation; // Initialized in constructor
    private final TextView myZ; // Initialized in constructor
    private final TextView myB; // Initialized in constructor

    /**
     * Null until the first location arrives; until then the my-location button shows a toast.
     */
    private LocationMessage lastLocationMessage; // Initialized in updateLocationInfo()

    private final WebView wvCrossSection;
    private final MobileStation previousStation = null;
    /**
     * Public flag that is set from outside the tab.
     */
    public boolean followCrossSectionChecked = false;

    public CrossSectionTabView(final Context context,
                               final MainActivity activity,
                               final MapHandler mapHandler,
                               final ImageButton bottomTabButton) {
        super(context, activity, mapHandler);

        // View fields:
        this.myLocation = activity.findViewById(R.id.btnMyLocation);
        this.myZ = activity.findViewById(R.id.tvCurrentZ);
        this.myB = activity.findViewById(R.id.tvCurrentB);
        this.view = activity.findViewById(R.id.crossSectionLayout);
        this.crossSectionTabClose = activity.findViewById(R.id.btnCrossSectionClose);
        this.bottomTabButton = bottomTabButton;

        // Webview
        this.wvCrossSection = activity.findViewById(R.id.wvCrossSection);

    }

    // Replaces the web view's cookies with the REST session cookie
    private void addCookieManagerToWebView(WebView webView) {
        // removeAllCookies runs asynchronously and its callback is ignored. The session cookie is
        // then set for https plus the cookie's domain, and third-party cookies are allowed for
        // this WebView.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(success -> {
            /* no op */
        });
        cookieManager.setAcceptCookie(true);
        Cookie sessionCookie = RestClient.getSessionCookie(KuuraService.Companion.getBaseHttpUrl());
        cookieManager.setCookie("https://" + sessionCookie.domain(), sessionCookie.toString());
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    private static boolean isServiceUrl(final Uri uri) {
        final Uri base = Uri.parse(RestClient.getBaseUrl());
        return uri != null
                && base.getHost() != null
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getPort() == uri.getPort();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(final WebView webView) {
        // Pinch zoom is built in but its on-screen buttons are hidden; the wide viewport with
        // overview mode fits the page to the screen width.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
        // With no caching, every load fetches the page from the server again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void drawCrossSectionForStation(final MobileStation selectedStation) {
        int alignmentId = -1;
        if (followCrossSectionChecked && previousStation != null && previousStation.station == selectedStation.station) {
            return;
        }
        // alignmentId stays -1 when project preferences are not loaded, and also when the stored
        // last alignment is -1; both cases end with the no-alignments toast.
        if (getActivity().areProjectPreferencesLoaded())
            alignmentId = DataSource.INSTANCE.getProjectPreferences().getLastAlignmentId();
        if (alignmentId == -1) {
            getActivity().showToast(R.string.no_alignments, Toast.LENGTH_SHORT);
            return;
        }
        // Loads the cross section page for the station into the web view
        String url = RestClient.getBaseUrl() + "cross_section.htm?station=" + String.format(Locale.US, "%.2f", selectedStation.station) + "&alignmentId=" + alignmentId;
        wvCrossSection.setWebChromeClient(new WebChromeClient());
        // Cookies are copied into the WebView only under the legacy login fallback; otherwise
        // authentication relies on the headers passed to loadUrl.
        if (LoginOperator.Companion.getInstance().isLegacyFallback()) {
            addCookieManagerToWebView(wvCrossSection);
        }
        configureSettings(wvCrossSection);
        wvCrossSection.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load links outside the service itself, without
                // login headers. Service links are reloaded here with the headers, and returning
                // true stops the default load.
                if (!isServiceUrl(request.getUrl())) {
                    return false;
                }
                view.loadUrl(String.valueOf(request.getUrl()), LoginOperator.Companion.getInstance().getLoginHeaders());
                return true;
            }

            // String-based callback for platform versions that do not call the request-based
            // overload. It follows the same rule, and a null URL is left to the WebView.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || !isServiceUrl(Uri.parse(url))) {
                    return false;
                }
                view.loadUrl(url, LoginOperator.Companion.getInstance().getLoginHeaders());
                return true;
            }
        });
        // This first load carries the login headers too, as the links handled by the client above.
        wvCrossSection.loadUrl(url, LoginOperator.Companion.getInstance().getLoginHeaders());

    }

    /**
     * This tab adds no layout listener, so the map padding is not adjusted for it.
     */
    @Override
    public void addOnlayoutChangeListener() {}

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getVisibility() {
        return view.getVisibility();
    }

    /**
     * The value is shown with three decimals through the b string resource.
     */
    public void setUserBValue(final double b) {
        final String bValue = Utils.Format.Companion.threeDecimals(b);
        myB.setText(getString(R.string.b, bValue));
    }

    @Override
    public void setViewListeners() {
        myLocation.setOnClickListener(view -> {
            if (lastLocationMessage != null && lastLocationMessage.getLocation() != null) {
                // Passes the last known location to the map handler as though the map had been
                // clicked there.
                mapHandler.onMapClick(lastLocationMessage.toLatLng());
            } else
                getActivity().showToast(R.string.no_location_found, Toast.LENGTH_SHORT);
        });
        crossSectionTabClose.setOnClickListener(view1 -> {
            hideTab(view, bottomTabButton);
        });
    }

    public void updateLocationInfo(final LocationMessage location) {
        // setAlt writes the altitude into the Z text view; the message is kept for the my-location
        // button.
        setAlt(location, myZ);
        lastLocationMessage = location;
    }
}
