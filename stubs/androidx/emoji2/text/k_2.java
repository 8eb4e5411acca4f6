package androidx.emoji2.text;

import app.webview.IntentUrlHandler;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for the emoji library's background load: it asks DefaultEmojiCompatConfig for the
 * device's downloadable emoji font through the handler's appContext, hands the callback the loaded
 * metadata or the failure (a RuntimeException when no font provider is installed), then shuts the
 * executor down.
 */
public final class k_2 implements Runnable {
    public final IntentUrlHandler handler;
    public final EmojiCompat.MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public k_2(IntentUrlHandler handler, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.handler = handler;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(handler.appContext);
            if (config == null) {
                throw new RuntimeException("No emoji font provider is installed");
            }
            config.setLoadingExecutor(executor);
            config.getMetadataRepoLoader().load(new EmojiCompat.MetadataRepoLoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo metadataRepo) {
                    try {
                        callback.onLoaded(metadataRepo);
                    } finally {
                        executor.shutdown();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    try {
                        callback.onFailed(throwable);
                    } finally {
                        executor.shutdown();
                    }
                }
            });
        } catch (Throwable throwable) {
            callback.onFailed(throwable);
            executor.shutdown();
        }
    }
}
