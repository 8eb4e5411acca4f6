package app.webview;

import actions.DispatchRunnable;

import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.emoji2.text.i_2;

import com.shuzi.shequ.MainActivity;

import java.util.ArrayList;

/**
 * Handles web permission requests and file chooser requests
 */
public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // The request is handled on the UI thread through a dispatch task.
        DispatchRunnable task = new DispatchRunnable(this, 1, permissionRequest);
        this.activity.runOnUiThread(task);
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        // Only the request still pending is cleared, so cancelling an older request keeps a newer
        // one in place.
        if (this.activity.pendingPermissionRequest == permissionRequest) {
            this.activity.pendingPermissionRequest = null;
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        // An earlier chooser that is still waiting is answered with null first, so only one
        // callback is outstanding.
        ValueCallback valueCallback2 = mainActivity.filePathCallback;
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        mainActivity.filePathCallback = valueCallback;
        ArrayList arrayList = new ArrayList();
        if (i_2.i(mainActivity, "android.permission.CAMERA") != 0) {
            arrayList.add("android.permission.CAMERA");
        }
        // Storage needs READ_MEDIA_IMAGES on API 33+ and READ_EXTERNAL_STORAGE up to API 28. API
        // 29 to 32 requests none, and camera is checked on every version.
        int i = Build.VERSION.SDK_INT;
        if (i >= 33) {
            if (i_2.i(mainActivity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                arrayList.add("android.permission.READ_MEDIA_IMAGES");
            }
        } else if (i <= 28 && i_2.i(mainActivity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (arrayList.isEmpty()) {
            mainActivity.openFileChooser();
        } else {
            mainActivity.permissionLauncher.F0((String[]) arrayList.toArray(new String[0]));
        }
        // True tells the WebView this client will answer the callback.
        return true;
    }
}
