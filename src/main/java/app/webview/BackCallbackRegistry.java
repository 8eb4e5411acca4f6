package app.webview;

import android.webkit.WebView;

import androidx.activity.v_2;
import androidx.fragment.app.G_2;

import com.shuzi.shequ.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An owner of kind 0 (MainActivity) starts enabled, and one of kind 1 (G_2) starts disabled. The
 * copy-on-write list tolerates changes made while it is being iterated.
 */
public final class BackCallbackRegistry {
    public final CopyOnWriteArrayList callbacks = new CopyOnWriteArrayList();
    public int kind;
    public boolean enabled;
    public Object owner;
    public v_2 callback;

    public BackCallbackRegistry(boolean enabled) {
        this.enabled = enabled;
    }

    public BackCallbackRegistry(MainActivity mainActivity) {
        this(true);
        this.kind = 0;
        this.owner = mainActivity;
    }

    public BackCallbackRegistry(G_2 fragmentManager) {
        this(false);
        this.kind = 1;
        this.owner = fragmentManager;
    }

    /**
     * Kind 0: steps the owner's WebView back when it can go back, else the activity finishes as a
     * plain back would. Kind 1 starts disabled and is not run.
     */
    public void handleOnBackPressed() {
        MainActivity activity = (MainActivity) this.owner;
        WebView webView = activity.webView;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
