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
import androidx.activity.result.a_2;
import androidx.emoji2.text.i_2;

import app.webview.BackCallbackRegistry;
import app.webview.DownloadHandler;
import app.webview.IntentUrlHandler;
import app.webview.MainResultCallback;
import app.webview.MainWebChromeClient;
import app.webview.MainWebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts one WebView that loads the home page, with the clients that route its links, downloads,
 * file uploads and permission requests.
 */
public class MainActivity extends Activity {
    public WebView webView;
    public IntentUrlHandler urlHandler;
    public BackCallbackRegistry backCallback;
    public ValueCallback<Uri[]> filePathCallback;
    public Uri captureUri;
    public PermissionRequest pendingPermissionRequest;
    // Each launcher's request code is the kind of its MainResultCallback.
    public ActivityResultLauncher permissionLauncher;
    public ActivityResultLauncher pagePermissionLauncher;
    public ActivityResultLauncher chooserLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionLauncher = new ActivityResultLauncher(this, 0, new MainResultCallback(this, 0));
        pagePermissionLauncher = new ActivityResultLauncher(this, 1, new MainResultCallback(this, 1));
        chooserLauncher = new ActivityResultLauncher(this, 2, new MainResultCallback(this, 2));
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
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent chooser = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        chooserLauncher.F0(chooser);
    }

    /**
     * The Android permissions that the request's resources need and that are not granted.
     */
    public ArrayList<String> missingPermissions(PermissionRequest request) {
        ArrayList<String> missing = new ArrayList<>();
        for (String resource : request.getResources()) {
            String permission = null;
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permission = Manifest.permission.CAMERA;
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permission = Manifest.permission.RECORD_AUDIO;
            }
            if (permission != null && i_2.i(this, permission) != 0) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Boolean> granted = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        deliver(requestCode, granted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        deliver(requestCode, new a_2(resultCode, data));
    }

    private void deliver(int requestCode, Object result) {
        for (ActivityResultLauncher launcher : new ActivityResultLauncher[]{permissionLauncher, pagePermissionLauncher, chooserLauncher}) {
            if (launcher.requestCode == requestCode) {
                launcher.callback.a(result);
            }
        }
    }
}
