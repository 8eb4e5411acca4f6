package app.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.a_2;
import androidx.emoji2.text.k_2;

import com.shuzi.shequ.MainActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class IntentUrlHandler implements EmojiCompat.MetadataRepoLoader {
    public final Context appContext;

    public IntentUrlHandler(MainActivity mainActivity) {
        this.appContext = mainActivity.getApplicationContext();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        // Core size 0, at most one thread, 15-second keep-alive and an unbounded queue: tasks run
        // one at a time, and the worker exits after 15 idle seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new a_2("EmojiCompatInitializer"));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new k_2(this, callback, threadPoolExecutor));
    }

    public boolean canResolve(Intent intent) {
        // Only activities that accept implicit intents count.
        List<ResolveInfo> activities = this.appContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null or empty list counts as unresolvable, so callers start nothing.
        return activities != null && !activities.isEmpty();
    }

    /**
     * Opens an intent:// URL; falls back to its browser_fallback_url, then to the store page of its package.
     */
    public void openIntentUrl(WebView webView, String url) {
        Intent intent;
        boolean resolvable;
        try {
            // Clearing component and selector forces implicit resolution, limited to BROWSABLE
            // activities.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            resolvable = canResolve(intent);
        } catch (Exception e) {
            // A URL that fails to parse is dropped silently, and handleUrl still reports it as
            // handled.
            return;
        }
        Context context = this.appContext;
        try {
            if (resolvable) {
                // Started from the application context, so a new task is required
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            // The fallback is used only when no activity resolves. An http(s) fallback loads in
            // the WebView; any other scheme goes to openInBrowser.
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                if (isHttpUrl(fallbackUrl)) {
                    webView.loadUrl(fallbackUrl);
                } else {
                    openInBrowser(fallbackUrl);
                }
                return;
            }
            // The store page is tried only when the intent names a package and some app handles
            // market URIs; otherwise nothing happens.
            String packageName = intent.getPackage();
            if (packageName != null) {
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(packageName)));
                if (canResolve(marketIntent)) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(marketIntent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the URL has been dealt with outside the WebView or dropped, and false to
     * let the WebView load it; null or empty gives false.
     */
    public boolean handleUrl(WebView webView, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        if (url.startsWith("intent://")) {
            openIntentUrl(webView, url);
            return true;
        }
        if (isHttpUrl(url)) {
            String lowerCase = url.toLowerCase();
            // These are matched on a lowercased copy so letter case in host or path does not
            // matter. If no app opens the link, openInBrowser returns false and the WebView loads
            // it itself.
            if (lowerCase.contains("wa.me/") || lowerCase.contains("api.whatsapp.com/") || lowerCase.contains("whatsapp.com/send")) {
                return openInBrowser(url);
            }
            return false;
        }
        if (url.startsWith("baiduboxapp://")) {
            try {
                Uri uri = Uri.parse(url);
                if ("sendIntent".equals(uri.getQueryParameter("action"))) {
                    String queryParameter = uri.getQueryParameter("params");
                    if (queryParameter != null) {
                        // The params value is URL-encoded JSON, so it is decoded before parsing. A
                        // decode or JSON failure falls to the catch, and the original URL goes to
                        // openInBrowser.
                        JSONObject params = new JSONObject(URLDecoder.decode(queryParameter, StandardCharsets.UTF_8.name()));
                        String intentUrl = params.optString("intent");
                        if (!intentUrl.isEmpty()) {
                            openIntentUrl(webView, intentUrl);
                            return true;
                        }
                        // Only the first non-empty candidate is considered
                        String candidate = "";
                        for (String value : new String[]{params.optString("fallback"), params.optString("browser_fallback_url"), params.optString("url"), params.optString("src")}) {
                            if (value != null && !value.isEmpty()) {
                                candidate = value;
                                break;
                            }
                        }
                        // A candidate that is empty or not http(s) is not loaded, and control
                        // falls through to opening the original URL externally.
                        if (isHttpUrl(candidate)) {
                            webView.loadUrl(candidate);
                            return true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            openInBrowser(url);
            return true;
        }
        // Any other scheme, such as tel: or mailto:, is offered to outside apps. It returns true
        // even if none resolves, so the WebView never tries to load it.
        openInBrowser(url);
        return true;
    }

    /**
     * Returns true only when an activity was actually started; it returns false on a parse failure
     * or when nothing resolves.
     */
    public boolean openInBrowser(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canResolve(intent)) {
                this.appContext.startActivity(intent);
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }

    public IntentUrlHandler(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
