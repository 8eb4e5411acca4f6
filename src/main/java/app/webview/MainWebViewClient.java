package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shuzi.shequ.MainActivity;

/**
 * Hides page progress bars, goes back on failed main-frame loads and routes URL loading
 */
public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        String str2;
        int i = MainActivity.staticFlag;
        // Gated by a boolean resource. The injected style hides common progress-bar selectors with
        // !important.
        if (this.activity.getResources().getBoolean(2130968578)) {
            str2 = ((("(function(){var s=document.getElementById('__hide_progress__');if(!s){s=document.createElement('style');") + "s.id='__hide_progress__';") + "s.textContent='#nprogress,.nprogress-bar,.nprogress .bar,.page-loading,.loading-bar,.progress-bar{display:none!important;height:0!important;opacity:0!important}';") + "(document.head||document.documentElement).appendChild(s);}})();";
            webView.evaluateJavascript(str2, null);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        String str2;
        int i = MainActivity.staticFlag;
        if (this.activity.getResources().getBoolean(2130968578)) {
            str2 = ((("(function(){var s=document.getElementById('__hide_progress__');if(!s){s=document.createElement('style');") + "s.id='__hide_progress__';") + "s.textContent='#nprogress,.nprogress-bar,.nprogress .bar,.page-loading,.loading-bar,.progress-bar{display:none!important;height:0!important;opacity:0!important}';") + "(document.head||document.documentElement).appendChild(s);}})();";
            webView.evaluateJavascript(str2, null);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // -10 is ERROR_UNSUPPORTED_SCHEME. Only main-frame loads with back history step back off
        // the page that failed.
        if (webResourceRequest.isForMainFrame() && webResourceError != null && webResourceError.getErrorCode() == -10 && webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Every certificate error aborts the load, and the load never continues past one.
        sslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Both overloads use the same handler. Returning true stops the WebView from loading the
        // URL itself.
        return this.activity.urlHandler.handleUrl(webView, webResourceRequest.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        return this.activity.urlHandler.handleUrl(webView, str);
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        // This overload has no frame information, so it reacts to any unsupported-scheme error.
        if (i == -10 && webView.canGoBack()) {
            webView.goBack();
        }
    }
}
