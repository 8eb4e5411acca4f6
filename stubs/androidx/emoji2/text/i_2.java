package androidx.emoji2.text;

import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Stand-in for the emoji library's loader callback, told of a load's success or failure, with the
 * static helper that the app calls on it: R resolves a boolean theme attribute.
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
}
