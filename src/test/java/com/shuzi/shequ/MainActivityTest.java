/*
 * Starts MainActivity under Robolectric and checks what onCreate sets up: the three app clients on
 * the WebView, JavaScript turned on for the page's scripts, and the home_url resource as the first
 * address loaded.
 */
package com.shuzi.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.webview.DownloadHandler;
import app.webview.MainWebChromeClient;
import app.webview.MainWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsTheHomePageWithTheAppsClients() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView webView = shadowOf(activity.webView);
        assertTrue(webView.getWebViewClient() instanceof MainWebViewClient);
        assertTrue(webView.getWebChromeClient() instanceof MainWebChromeClient);
        assertTrue(webView.getDownloadListener() instanceof DownloadHandler);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // The home page address comes from the home_url string resource read in onCreate.
        assertEquals("http://localhost:8080/", webView.getLastLoadedUrl());
    }
}
