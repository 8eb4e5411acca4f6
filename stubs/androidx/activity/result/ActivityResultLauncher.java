package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the activity library's result launcher. F0 asks Android for the permissions in a
 * String[] or starts an Intent for a result, under this launcher's request code; the activity hands
 * the answer to callback.
 */
public final class ActivityResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final b callback;

    public ActivityResultLauncher(Activity activity, int requestCode, b callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public void F0(Object input) {
        if (input instanceof String[]) {
            activity.requestPermissions((String[]) input, requestCode);
        } else {
            activity.startActivityForResult((Intent) input, requestCode);
        }
    }
}
