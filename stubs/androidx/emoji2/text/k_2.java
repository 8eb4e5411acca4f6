package androidx.emoji2.text;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.webview.IntentUrlHandler;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plain stand-in for the emoji library's downloadable-font load, which needs a font provider of the
 * device. It looks the provider up through the handler's appContext, answers the callback with
 * failure when none is installed and with what it found otherwise, then shuts the executor down.
 */
public final class k_2 implements Runnable {
    public final IntentUrlHandler handler;
    public final i_2 callback;
    public final ThreadPoolExecutor executor;

    public k_2(IntentUrlHandler handler, i_2 callback, ThreadPoolExecutor executor) {
        this.handler = handler;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            List<ResolveInfo> providers = handler.appContext.getPackageManager()
                    .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
            if (providers.isEmpty()) {
                callback.onFailed(new IllegalStateException("No emoji font provider is installed"));
            } else {
                callback.onLoaded(providers.get(0).providerInfo);
            }
        } finally {
            executor.shutdown();
        }
    }
}
