/*
 * Builds one WebView on creation, gives it the app's view, chrome and download clients, and loads
 * the home_url string. Three launchers sit on resultRegistry, each with a MainResultCallback of
 * its own kind (0, 1, 2). A launch reaches onLaunch, which either asks Android for permissions or
 * starts an Intent for a result. Android's answer returns through onRequestPermissionsResult or
 * onActivityResult, and both feed resultRegistry.dispatchResult, which picks the callback by
 * request code. The public fields carry state across that round trip: captureUri for a camera
 * shot, pendingPermissionRequest for a page's request, and filePathCallback for an upload
 * callback.
 */
package com.shuzi.shequ;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import app.webview.BackCallbackRegistry;
import app.webview.DownloadHandler;
import app.webview.IntentUrlHandler;
import app.webview.MainResultCallback;
import app.webview.MainWebChromeClient;
import app.webview.MainWebViewClient;

import java.util.ArrayList;

/**
 * Hosts one WebView that loads the home page, with the clients that route its links, downloads,
 * file uploads and permission requests.
 */
public class MainActivity extends Activity {
    /**
     * Null until onCreate runs; the tests reach the page through this field.
     */
    public WebView webView;
    public IntentUrlHandler urlHandler;
    public BackCallbackRegistry backCallback;
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Set by openFileChooser before the chooser opens, so a camera capture has a media row to
     * write into when the answer comes back.
     */
    public Uri captureUri;
    /**
     * Holds one slot only: DispatchRunnable stores a page's request here while Android is asked,
     * so a newer request replaces an older one.
     */
    public PermissionRequest pendingPermissionRequest;
    /**
     * The answer for this launcher goes to MainResultCallback kind 0; pagePermissionLauncher uses
     * kind 1 and chooserLauncher uses kind 2.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;
    public ActivityResultLauncher<String[]> pagePermissionLauncher;
    public ActivityResultLauncher<Intent> chooserLauncher;

    /**
     * Asks Android for the launchers' permissions or starts their Intents; the activity hands the
     * answers back.
     */
    public final ActivityResultRegistry resultRegistry = new ActivityResultRegistry() {
        // contract.createIntent gives the Intent that the launcher's input describes; for
        // RequestMultiplePermissions its action is ACTION_REQUEST_PERMISSIONS and the names are in
        // EXTRA_PERMISSIONS.
        @Override
        public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
            Intent intent = contract.createIntent(MainActivity.this, input);
            if (RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // Passes the registry's request code to Android, so onRequestPermissionsResult can
                // hand the answer back to the launcher that asked.
                ActivityCompat.requestPermissions(MainActivity.this, intent.getStringArrayExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS), requestCode);
            } else {
                startActivityForResult(intent, requestCode);
            }
        }
    };

    /**
     * The launchers are assigned before any client is made, so a client never finds a null
     * launcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each distinct key gets its own request code from the registry; reusing a key would send
        // two launchers' answers to one callback.
        permissionLauncher = resultRegistry.register("permissions", new RequestMultiplePermissions(), new MainResultCallback(this, 0));
        pagePermissionLauncher = resultRegistry.register("page_permissions", new RequestMultiplePermissions(), new MainResultCallback(this, 1));
        chooserLauncher = resultRegistry.register("chooser", new StartActivityForResult(), new MainResultCallback(this, 2));
        urlHandler = new IntentUrlHandler(this);
        backCallback = new BackCallbackRegistry(this);
        webView = new WebView(this);
        // The style script that hides progress bars needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainWebChromeClient(this));
        webView.setDownloadListener(new DownloadHandler(this));
        setContentView(webView);
        webView.loadUrl(getString(R.string.home_url));
    }

    @Override
    public void onBackPressed() {
        if (backCallback.enabled) {
            backCallback.handleOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Offers a pick of images, or a camera capture into captureUri.
     */
    public void openFileChooser() {
        // ContentResolver.insert with empty values makes a new image row and returns its Uri, or
        // null if the insert fails.
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The gallery pick is the chooser's main target, and the camera capture is added as an
        // extra choice through EXTRA_INITIAL_INTENTS.
        Intent chooser = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        // The result comes back through onActivityResult and then dispatchResult to
        // MainResultCallback kind 2.
        chooserLauncher.launch(chooser);
    }

    /**
     * The Android permissions that the request's resources need and that are not granted.
     */
    public ArrayList<String> missingPermissions(PermissionRequest request) {
        // Only video and audio capture map to permissions; other resources add nothing. For
        // example, video plus audio with CAMERA already granted gives [RECORD_AUDIO]. Two copies
        // of one resource give two entries. An empty list means the request can be granted at
        // once.
        ArrayList<String> missing = new ArrayList<>();
        for (String resource : request.getResources()) {
            String permission = null;
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permission = Manifest.permission.CAMERA;
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permission = Manifest.permission.RECORD_AUDIO;
            }
            if (permission != null && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Repacks Android's arrays into the Intent shape that RequestMultiplePermissions reads,
        // always with RESULT_OK, so the registry can turn them into a name-to-grant map.
        resultRegistry.dispatchResult(requestCode, RESULT_OK, new Intent()
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser answers, including cancels with null data, take the same path to their
        // launcher's callback.
        resultRegistry.dispatchResult(requestCode, resultCode, data);
    }
}
