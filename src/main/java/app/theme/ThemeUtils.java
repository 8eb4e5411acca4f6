package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import contexts.ThemeContextWrapper;

public abstract class ThemeUtils {
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, 2130904354};
    public static final int[] styleAttrs = new int[]{2130903927};

    /**
     * Wraps the context in the theme overlay given by the attributes, unless it already uses that overlay.
     */
    public static Context wrapContext(int defStyleAttr, int defStyleRes, Context context, AttributeSet attrs, int[] overlayAttrs) {
        int[] styleSet = styleAttrs;
        int[] resolved = new int[1];
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attrs, styleSet, defStyleAttr, defStyleRes);
        resolved[0] = typedArrayObtainStyledAttributes.getResourceId(0, 0);
        typedArrayObtainStyledAttributes.recycle();
        int id = resolved[0];
        boolean alreadyThemed = context instanceof ThemeContextWrapper && ((ThemeContextWrapper) context).themeResource == id;
        if (id != 0 && !alreadyThemed) {
            ThemeContextWrapper baseContext = new ThemeContextWrapper(context, id);
            int length = overlayAttrs.length;
            int[] styleIds = new int[length];
            if (overlayAttrs.length > 0) {
                TypedArray typedArrayObtainStyledAttributes2 = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
                for (int i = 0; i < overlayAttrs.length; i++) {
                    styleIds[i] = typedArrayObtainStyledAttributes2.getResourceId(i, 0);
                }
                typedArrayObtainStyledAttributes2.recycle();
            }
            // Styles are applied with force in overlayAttrs order, so later entries override
            // earlier ones. Ids of 0 are skipped.
            for (int i2 = 0; i2 < length; i2++) {
                if (styleIds[i2] != 0) {
                    baseContext.getTheme().applyStyle(styleIds[i2], true);
                }
            }
            // android:theme is used first, and the second attribute only when it is unset. It is
            // applied last with force, so it overrides both the base overlay and the per-attribute
            // styles.
            TypedArray typedArrayObtainStyledAttributes3 = context.obtainStyledAttributes(attrs, themeAttrs);
            int resourceId = typedArrayObtainStyledAttributes3.getResourceId(0, 0);
            int resourceId2 = typedArrayObtainStyledAttributes3.getResourceId(1, 0);
            typedArrayObtainStyledAttributes3.recycle();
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
     * Same as wrapContext with no extra overlay attributes.
     */
    public static Context wrapContextDefault(Context context, AttributeSet attributeSet, int i, int i2) {
        return wrapContext(i, i2, context, attributeSet, new int[0]);
    }
}
