/*
 * Bridges WebView chrome events to MainActivity. Web-page permission requests are handed to a
 * dispatch runnable on the UI thread. File chooser requests store the WebView's callback in the
 * activity, then either open the chooser at once or first launch a request for missing camera and
 * media-read permissions.
 */
package app.webview;

import actions.DispatchRunnable;

import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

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
        // Posting through runOnUiThread keeps the handling on the UI thread whichever thread
        // delivered the request.
        this.activity.runOnUiThread(new DispatchRunnable(this, 1, permissionRequest));
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        // Only the request the activity is still holding is dropped; a cancel for any other
        // request changes nothing.
        if (this.activity.pendingPermissionRequest == permissionRequest) {
            this.activity.pendingPermissionRequest = null;
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // An earlier unanswered callback is completed with null before it is replaced, so it is
        // not left hanging.
        if (this.activity.filePathCallback != null) {
            this.activity.filePathCallback.onReceiveValue(null);
        }
        this.activity.filePathCallback = valueCallback;
        ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.CAMERA");
        }
        // API 33 and up checks READ_MEDIA_IMAGES. API 28 and lower checks READ_EXTERNAL_STORAGE.
        // Versions in between check no storage permission, so only the camera can be missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.READ_MEDIA_IMAGES");
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (permissions.isEmpty()) {
            this.activity.openFileChooser();
        } else {
            this.activity.permissionLauncher.launch(permissions.toArray(new String[0]));
        }
        // Returning true tells the WebView the app owns the callback and will answer it.
        return true;
    }
}
