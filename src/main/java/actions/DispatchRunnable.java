package actions;

import android.webkit.PermissionRequest;

import app.webview.MainWebChromeClient;

import com.shuzi.shequ.MainActivity;

import java.util.ArrayList;

/**
 * Runnable picked by kind. Kind 1 answers a page's PermissionRequest for MainWebChromeClient.
 */
public final class DispatchRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public DispatchRunnable(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            // Granted at once when Android already allows every resource; else the request waits
            // in pendingPermissionRequest until Android answers for the missing permissions.
            MainActivity activity = ((MainWebChromeClient) this.owner).activity;
            PermissionRequest request = (PermissionRequest) this.arg;
            ArrayList<String> missing = activity.missingPermissions(request);
            if (missing.isEmpty()) {
                request.grant(request.getResources());
                return;
            }
            activity.pendingPermissionRequest = request;
            activity.pagePermissionLauncher.launch(missing.toArray(new String[0]));
        }
    }
}
