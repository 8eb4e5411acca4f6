/*
 * One result callback whose kind selects among three results, each fed back into MainActivity's
 * shared fields. Kind 0 takes the permission map asked for before a file chooser. Kind 1 settles
 * the pending web permission request. Any other kind delivers the file chooser's result. Each path
 * clears filePathCallback, captureUri or pendingPermissionRequest once it has used them, so a
 * stale value is not answered again here.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.shuzi.shequ.MainActivity;
import com.shuzi.shequ.R;

import java.util.Iterator;
import java.util.Map;

public final class MainResultCallback implements ActivityResultCallback {
    public final int kind;
    public final MainActivity activity;

    public MainResultCallback(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        Uri[] uris;
        switch (this.kind) {
            case 0:
                // Maps each requested permission to whether it was granted.
                Map map = (Map) obj;
                Iterator it = map.values().iterator();
                while (it.hasNext()) {
                    // A single denial cancels the upload. The WebView callback gets null so the
                    // page can open a chooser again later.
                    if (!((Boolean) it.next()).booleanValue()) {
                        Toast.makeText(this.activity, R.string.upload_permission_denied, Toast.LENGTH_SHORT).show();
                        ValueCallback valueCallback = this.activity.filePathCallback;
                        if (valueCallback != null) {
                            valueCallback.onReceiveValue(null);
                            this.activity.filePathCallback = null;
                        }
                        this.activity.captureUri = null;
                        return;
                    }
                }
                // Reached when every permission was granted, including an empty map.
                this.activity.openFileChooser();
                return;
            case 1:
                MainActivity mainActivity = this.activity;
                PermissionRequest request = mainActivity.pendingPermissionRequest;
                // The field is cleared before the request is answered, so a later result finds
                // nothing to answer.
                mainActivity.pendingPermissionRequest = null;
                if (request != null) {
                    // All requested resources are granted only when missingPermissions reports
                    // none missing; otherwise the whole request is denied.
                    if (mainActivity.missingPermissions(request).isEmpty()) {
                        request.grant(request.getResources());
                        return;
                    }
                    Toast.makeText(this.activity, R.string.page_permission_denied, Toast.LENGTH_SHORT).show();
                    request.deny();
                    return;
                }
                return;
            default:
                ActivityResult result = (ActivityResult) obj;
                // With no callback waiting, for example after a cancel cleared it, the result is
                // ignored.
                if (this.activity.filePathCallback != null) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // A pick of several files comes back as clip data, one as data. Without
                        // either, the capture URI is returned if one was set.
                        if (result.getData() != null && (result.getData().getClipData() != null || result.getData().getData() != null)) {
                            Intent intent = result.getData();
                            if (intent.getClipData() != null) {
                                // Picking two files gives an itemCount of 2, so a two-element URI
                                // array is returned.
                                int itemCount = intent.getClipData().getItemCount();
                                Uri[] clipUris = new Uri[itemCount];
                                for (int i = 0; i < itemCount; i++) {
                                    clipUris[i] = intent.getClipData().getItemAt(i).getUri();
                                }
                                uris = clipUris;
                            } else {
                                uris = new Uri[]{intent.getData()};
                            }
                        } else if (this.activity.captureUri != null) {
                            uris = new Uri[]{this.activity.captureUri};
                        } else {
                            // A null array tells the WebView the chooser was cancelled or returned
                            // nothing.
                            uris = null;
                        }
                    } else {
                        // Any result code other than RESULT_OK is reported as a cancel.
                        uris = null;
                    }
                    this.activity.filePathCallback.onReceiveValue(uris);
                    this.activity.filePathCallback = null;
                    this.activity.captureUri = null;
                    return;
                }
                return;
        }
    }
}
