/*
 * Builds a themed context for a view from its XML attributes. When the themeOverlay attribute
 * names a style that the context is not already wrapped in, a new wrapper is created. The caller's
 * extra overlay styles are applied to it first, then the view's own theme attribute. Otherwise the
 * given context is returned unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.shuzi.shequ.R;

import contexts.ThemeContextWrapper;

public abstract class ThemeUtils {
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    public static final int[] styleAttrs = new int[]{R.attr.themeOverlay};

    /**
     * Wraps the context in the theme overlay given by the attributes, unless it already uses that overlay.
     */
    public static Context wrapContext(int defStyleAttr, int defStyleRes, Context context, AttributeSet attrs, int[] overlayAttrs) {
        TypedArray overlayValues = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int id = overlayValues.getResourceId(0, 0);
        overlayValues.recycle();
        // Checking the existing wrapper's resource avoids nesting a second wrapper for the same
        // overlay when a context is wrapped again.
        boolean alreadyThemed = context instanceof ThemeContextWrapper && ((ThemeContextWrapper) context).themeResource == id;
        if (id != 0 && !alreadyThemed) {
            ThemeContextWrapper baseContext = new ThemeContextWrapper(context, id);
            int[] styleIds = new int[overlayAttrs.length];
            if (overlayAttrs.length > 0) {
                TypedArray styleValues = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
                for (int i = 0; i < overlayAttrs.length; i++) {
                    styleIds[i] = styleValues.getResourceId(i, 0);
                }
                styleValues.recycle();
            }
            // Styles are applied with force set to true in array order, so a later one overrides
            // an earlier one on shared attributes.
            for (int i = 0; i < overlayAttrs.length; i++) {
                if (styleIds[i] != 0) {
                    baseContext.getTheme().applyStyle(styleIds[i], true);
                }
            }
            // Unlike the earlier lookups, this one passes no default style, so only attributes set
            // on the view itself count.
            TypedArray themeValues = context.obtainStyledAttributes(attrs, themeAttrs);
            int resourceId = themeValues.getResourceId(0, 0);
            int resourceId2 = themeValues.getResourceId(1, 0);
            themeValues.recycle();
            // android:theme wins over the app theme attribute. With android:theme 0 and the app
            // theme X, X is applied; if both are 0, nothing is.
            if (resourceId == 0) {
                resourceId = resourceId2;
            }
            if (resourceId != 0) {
                baseContext.getTheme().applyStyle(resourceId, true);
            }
            return baseContext;
        }
        return context;
    }

    /**
     * An empty overlay array skips both loops, leaving just the overlay and theme attributes.
     */
    public static Context wrapContextDefault(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return wrapContext(defStyleAttr, defStyleRes, context, attrs, new int[0]);
    }
}
