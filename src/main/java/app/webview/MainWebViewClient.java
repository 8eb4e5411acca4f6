/*
 * Drives the activity's WebView. On page start and finish it may inject a style that hides common
 * progress-bar elements. It steps back off main-frame loads that fail for an unsupported scheme
 * and cancels every load with an SSL error. It hands each URL loading decision to the activity's
 * urlHandler.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shuzi.shequ.MainActivity;
import com.shuzi.shequ.R;

/**
 * Hides page progress bars, goes back on failed main-frame loads and routes URL loading
 */
public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // The flag is read from resources on every call, so different resource configurations can
        // switch it.
        if (this.activity.getResources().getBoolean(R.bool.hide_progress_bars)) {
            // The style element is looked up by id first, so injecting on both start and finish
            // never adds a duplicate to one document.
            webView.evaluateJavascript("(function(){var s=document.getElementById('__hide_progress__');if(!s){s=document.createElement('style');"
                    + "s.id='__hide_progress__';"
                    + "s.textContent='#nprogress,.nprogress-bar,.nprogress .bar,.page-loading,.loading-bar,.progress-bar{display:none!important;height:0!important;opacity:0!important}';"
                    + "(document.head||document.documentElement).appendChild(s);}})();", null);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (this.activity.getResources().getBoolean(R.bool.hide_progress_bars)) {
            webView.evaluateJavascript("(function(){var s=document.getElementById('__hide_progress__');if(!s){s=document.createElement('style');"
                    + "s.id='__hide_progress__';"
                    + "s.textContent='#nprogress,.nprogress-bar,.nprogress .bar,.page-loading,.loading-bar,.progress-bar{display:none!important;height:0!important;opacity:0!important}';"
                    + "(document.head||document.documentElement).appendChild(s);}})();", null);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Only main-frame loads with back history step back off the page that failed.
        if (webResourceRequest.isForMainFrame() && webResourceError != null && webResourceError.getErrorCode() == ERROR_UNSUPPORTED_SCHEME && webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the load instead of proceeding, whatever the SSL error is.
        sslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // If handleUrl returns true, the WebView does not load the URL; if it returns false, the
        // WebView loads it normally.
        return this.activity.urlHandler.handleUrl(webView, webResourceRequest.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // This overload takes the URL as a string and routes it the same way as the request-based
        // one.
        return this.activity.urlHandler.handleUrl(webView, url);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // This overload has no main-frame flag, so any unsupported-scheme error with back history
        // steps back.
        if (errorCode == ERROR_UNSUPPORTED_SCHEME && webView.canGoBack()) {
            webView.goBack();
        }
    }
}
