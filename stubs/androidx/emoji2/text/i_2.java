package androidx.emoji2.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Process;

/**
 * Stand-in for the emoji library's loader callback, told of a load's success or failure, with the
 * two static helpers that the app calls on it: R resolves a boolean theme attribute and i checks a
 * permission (0 when granted).
 */
public abstract class i_2 {
    public abstract void onLoaded(Object result);

    public abstract void onFailed(Throwable error);

    public static boolean R(Resources.Theme theme, int attr, boolean defaultValue) {
        TypedArray typedArray = theme.obtainStyledAttributes(new int[]{attr});
        boolean value = typedArray.getBoolean(0, defaultValue);
        typedArray.recycle();
        return value;
    }

    public static int i(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
