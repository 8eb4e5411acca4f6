/*
 * Hands each WebView download to whatever app handles a VIEW intent for its URL. A short toast is
 * shown if starting that activity throws.
 */
package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.shuzi.shequ.MainActivity;
import com.shuzi.shequ.R;

/**
 * WebView DownloadListener
 */
public final class DownloadHandler implements DownloadListener {
    public final MainActivity activity;

    public DownloadHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            // Only the URL is passed on; user agent, content disposition, MIME type and length are
            // ignored.
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception unused) {
            Toast.makeText(this.activity, R.string.download_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
