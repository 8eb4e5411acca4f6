package app.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.emoji2.text.a_2;
import androidx.emoji2.text.h_2;
import androidx.emoji2.text.i_2;
import androidx.emoji2.text.k_2;

import com.shuzi.shequ.MainActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds the application context, so every activity start here needs the new-task flag.
 */
public final class IntentUrlHandler implements h_2 {
    public final Context appContext;

    public IntentUrlHandler(MainActivity mainActivity) {
        this.appContext = mainActivity.getApplicationContext();
    }

    public static boolean isHttpUrl(String str) {
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    @Override
    public void a(i_2 sinkCtrl) {
        // One worker thread at most. With core size 0 and core timeout allowed, it ends after 15
        // idle seconds, and the queue has no bound.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new a_2("EmojiCompatInitializer"));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new k_2(this, sinkCtrl, threadPoolExecutor));
    }

    public boolean canResolve(Intent intent) {
        // 65536 is MATCH_DEFAULT_ONLY, so only activities that accept implicit intents count.
        List<ResolveInfo> listQueryIntentActivities = this.appContext.getPackageManager().queryIntentActivities(intent, 65536);
        return listQueryIntentActivities != null && !listQueryIntentActivities.isEmpty();
    }

    /**
     * Opens an intent:// URL; falls back to its browser_fallback_url, then to the store page of its package.
     */
    public void openIntentUrl(WebView webView, String str) {
        Intent intent;
        boolean resolvable;
        try {
            // Flag 1 is URI_INTENT_SCHEME. Clearing component and selector forces implicit
            // resolution, limited to BROWSABLE activities.
            intent = Intent.parseUri(str, 1);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            resolvable = canResolve(intent);
        } catch (Exception e) {
            // Unparseable URLs are ignored and nothing is opened.
            return;
        }
        Context context = this.appContext;
        try {
            if (resolvable) {
                // Started from the application context, so a new task is required
                intent.addFlags(268435456);
                context.startActivity(intent);
                return;
            }
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            // An empty fallback counts as absent. http(s) fallbacks load in this WebView, and
            // other schemes go to an external app.
            if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                if (isHttpUrl(fallbackUrl)) {
                    webView.loadUrl(fallbackUrl);
                } else {
                    openInBrowser(fallbackUrl);
                }
                return;
            }
            String packageName = intent.getPackage();
            // The store page opens only if something resolves market: URLs. Otherwise nothing
            // happens and no error is shown.
            if (packageName != null) {
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(packageName)));
                if (canResolve(marketIntent)) {
                    marketIntent.addFlags(268435456);
                    context.startActivity(marketIntent);
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean handleUrl(WebView webView, String str) {
        // False lets the WebView load the URL. True means it was handled here, even if nothing
        // could be opened.
        if (str == null || str.isEmpty()) {
            return false;
        }
        if (str.startsWith("intent://")) {
            openIntentUrl(webView, str);
            return true;
        }
        // http(s) stays in the WebView except WhatsApp links, which go external. If no app takes
        // those, false lets the WebView load them.
        if (isHttpUrl(str)) {
            String lowerCase = str.toLowerCase();
            if (lowerCase.contains("wa.me/") || lowerCase.contains("api.whatsapp.com/") || lowerCase.contains("whatsapp.com/send")) {
                return openInBrowser(str);
            }
            return false;
        }
        if (str.startsWith("baiduboxapp://")) {
            try {
                Uri uri = Uri.parse(str);
                if ("sendIntent".equals(uri.getQueryParameter("action"))) {
                    String queryParameter = uri.getQueryParameter("params");
                    if (queryParameter != null) {
                        // params holds URL-decoded JSON. A non-empty intent field wins over every
                        // fallback field.
                        JSONObject jSONObject = new JSONObject(URLDecoder.decode(queryParameter, StandardCharsets.UTF_8.name()));
                        String strOptString = jSONObject.optString("intent");
                        if (!strOptString.isEmpty()) {
                            openIntentUrl(webView, strOptString);
                            return true;
                        }
                        // Only the first non-empty candidate is considered
                        String candidate = "";
                        for (String str2 : new String[]{jSONObject.optString("fallback"), jSONObject.optString("browser_fallback_url"), jSONObject.optString("url"), jSONObject.optString("src")}) {
                            if (str2 != null && !str2.isEmpty()) {
                                candidate = str2;
                                break;
                            }
                        }
                        // A candidate that is not http(s), including an empty one, falls through
                        // to the external open below.
                        if (isHttpUrl(candidate)) {
                            webView.loadUrl(candidate);
                            return true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Parse failures and unusable params all end here and open the original URL
            // externally.
            openInBrowser(str);
            return true;
        }
        // Any other scheme goes to an external app. True keeps the WebView from loading it, even
        // when nothing resolves.
        openInBrowser(str);
        return true;
    }

    /**
     * Returns false when no activity resolves or parsing throws, and exceptions are swallowed.
     */
    public boolean openInBrowser(String str) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(268435456);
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
