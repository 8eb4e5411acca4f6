package attrs;

import com.shuzi.shequ.R;

/**
 * Attribute arrays for obtainStyledAttributes, each sorted by id.
 */
public final class StyleableArrays {
    /** Text appearance: android:lineHeight at index 2, the app's lineHeight at index 4. */
    public static final int[] textAppearance = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.lineHeight,
            android.R.attr.textFontWeight,
            R.attr.lineHeight,
    };
}
