/*
 * Covers the list of free sites, WebActivity showing one site, and AddAppActivity showing a store
 * search. Each WebView's client is driven directly with a synthetic request, and its return value
 * shows the outcome: true means the link was routed to another app, false means the page loads it.
 * LinkWebActivity and LinkAddAppActivity differ from their parents only in capturing the intent
 * given to startActivityIfNeeded. The last two tests also check that back steps through page
 * history before finishing, and that pull-to-refresh reloads and then stops its spinner.
 */
package com.chat.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.chat.messenger.TestApps;
import com.chat.messenger.model.AppInfo;
import com.onechat.social.messager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * The free sites, the web page that shows one, and the Play search page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * An intent-scheme link naming the scheme zxing and the package com.example.scanner;
     * assertIntentLinkGoesToItsApp checks how it is parsed.
     */
    private static final String INTENT_LINK = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";

    private Application app;

    /*
     * Robolectric's activity task manager takes startActivityIfNeeded without recording it, so
     * these keep the intent that the link handling hands to it.
     */
    public static class LinkWebActivity extends WebActivity {
        /**
         * Stays null until the client hands this screen a link to open.
         */
        Intent linked;

        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            linked = intent;
            // Returning true reports the start as done, so the screen treats the link as opened.
            return true;
        }
    }

    public static class LinkAddAppActivity extends AddAppActivity {
        Intent linked;

        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            linked = intent;
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApps.resetStore();
    }

    /** The request a WebView hands its client when a link is followed. */
    private static WebResourceRequest request(final String url) {
        // Only the URL varies: every request is a main-frame GET from a user gesture and not a
        // redirect, like a tapped link.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private LinkWebActivity openSite(AppInfo site) {
        // The site's address travels in the AppInfo summary, which is the URL the page loads.
        Intent intent = new Intent(app, LinkWebActivity.class).putExtra("com.chat.messenger.intent.extra.APPINFO", site);
        return Robolectric.buildActivity(LinkWebActivity.class, intent).setup().get();
    }

    /** An intent:// link goes to the app that it names, opened as a browsable link. */
    private void assertIntentLinkGoesToItsApp(Intent started) {
        // The parsed intent keeps the scheme and path as its data and the named package as its
        // target.
        assertEquals(Uri.parse("zxing://scan/"), started.getData());
        assertEquals("com.example.scanner", started.getPackage());
        // The BROWSABLE category is added and no explicit component is set, so the system resolves
        // the target.
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());
    }

    @Test
    public void freeAppsListsThe54SitesAndATapOpensThatSite() {
        AllFreeActivity free = Robolectric.buildActivity(AllFreeActivity.class).setup().get();
        assertEquals(app.getString(R.string.ms_all_in_social_media), free.getTitle().toString());
        GridView grid = free.findViewById(R.id.free_apps_list);
        // The grid holds 54 sites, so position 53 is the last one.
        assertEquals(54, grid.getCount());

        grid.performItemClick(null, 53, 53);
        // The tap's start is recorded on the activity's shadow, not the application's.
        Intent started = shadowOf(free).getNextStartedActivity();
        AppInfo site = (AppInfo) started.getSerializableExtra("com.chat.messenger.intent.extra.APPINFO");
        assertEquals("Best Buy", site.getAppName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // The site's address is loaded as given, and its name becomes the screen title.
        assertEquals("http://m.bestbuy.com", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("Best Buy", web.getTitle().toString());
    }

    @Test
    public void webPageRoutesIntentAndMarketLinksOutAndLoadsTheRest() {
        AppInfo site = new AppInfo();
        site.setSummary("https://m.example.com");
        LinkWebActivity web = openSite(site);
        WebViewClient client = shadowOf(web.webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web.webView, request(INTENT_LINK)));
        // The intent link went through startActivityIfNeeded, so the captured field holds it.
        assertIntentLinkGoesToItsApp(web.linked);
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request("market://details?id=com.example.app")));
        // A market link goes out as a plain ACTION_VIEW start, which the application records.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.app"), started.getData());
        // An ordinary https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web.webView, request("https://m.example.com/next")));
    }

    @Test
    public void webPageBackStepsThroughHistoryAndPullToRefreshReloads() {
        AppInfo site = new AppInfo();
        site.setSummary("https://m.example.com");
        WebActivity web = openSite(site);
        shadowOf(web.webView).setCanGoBack(true);
        // While history allows going back, back steps the page back once and keeps the screen
        // open.
        web.onBackPressed();
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(web.webView).setCanGoBack(false);
        web.onBackPressed();
        // With no history left, back finishes the screen.
        assertTrue(web.isFinishing());

        // The spinner is turned on first so the test can see the refresh turn it off.
        web.swipeRefreshLayout.setRefreshing(true);
        web.onRefresh();
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());
        // Within 500 ms of looper time the screen stops the spinner after reloading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(web.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void playSearchLoadsTheSearchLinkForTheNameAndSendsIntentLinksOut() {
        Intent intent = new Intent(app, LinkAddAppActivity.class).putExtra(Intent.EXTRA_TEXT, "Gamma");
        LinkAddAppActivity search = Robolectric.buildActivity(LinkAddAppActivity.class, intent).setup().get();
        // The name from EXTRA_TEXT becomes the search query, with apps as the category, and it is
        // also used as the title.
        assertEquals("https://play.google.com/store/search?q=Gamma&c=apps",
                shadowOf(search.webView).getLastLoadedUrl());
        assertEquals("Gamma", search.getTitle().toString());
        WebViewClient client = shadowOf(search.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(search.webView, request(INTENT_LINK)));
        assertIntentLinkGoesToItsApp(search.linked);
        // Store pages return false and stay inside the search screen.
        assertFalse(client.shouldOverrideUrlLoading(search.webView, request("https://play.google.com/store")));

        shadowOf(search.webView).setCanGoBack(true);
        search.onBackPressed();
        assertEquals(1, shadowOf(search.webView).getGoBackInvocations());
        // This screen's refresh layout field is named swipeRefresh, but refresh behaves as on the
        // site screen: one reload, then the spinner stops.
        search.swipeRefresh.setRefreshing(true);
        search.onRefresh();
        assertEquals(1, shadowOf(search.webView).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(search.swipeRefresh.isRefreshing());
    }
}
