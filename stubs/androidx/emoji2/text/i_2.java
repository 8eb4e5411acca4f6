package androidx.emoji2.text;

import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Stand-in for the shrunk class that holds the theme helper that the app calls: resolveBoolean
 * reads a boolean theme attribute.
 */
public abstract class i_2 {
    public static boolean resolveBoolean(Resources.Theme theme, int attr, boolean defaultValue) {
        TypedArray typedArray = theme.obtainStyledAttributes(new int[]{attr});
        boolean value = typedArray.getBoolean(0, defaultValue);
        typedArray.recycle();
        return value;
    }
}
