/*
 * Text view that applies a text appearance and then reads a line height from that same appearance
 * and sets it, unless the theme's lineHeightEnabled attribute is false.
 */
package app.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.emoji2.text.i_2;

import attrs.StyleableArrays;

import com.shuzi.shequ.R;

import views.BaseTextView;

/**
 * TextView that applies the line height defined by its text appearance.
 */
public final class LineHeightTextView extends BaseTextView {

    /**
     * Returns the pixel size at the first index that yields a non-negative dimension, or -1 if
     * none does. For indices 2, 4: if index 2 is unset, its lookup gives -1, so index 4 is tried;
     * if index 2 gives 12, the loop stops there.
     */
    public static int resolveDimension(Context context, TypedArray arrayCandidate, int... indices) {
        int dimensionPixelSize = -1;
        int i = 0;
        while (i < indices.length && dimensionPixelSize < 0) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            // A theme attribute reference holds an attribute id in data, which must be resolved
            // against the theme first.
            if (!arrayCandidate.getValue(index, typedValue) || typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
                //当不是主题属性引用时，直接获取值
                dimensionPixelSize = arrayCandidate.getDimensionPixelSize(index, -1);
            } else {
                // The theme array has one entry, so its value is read at position 0 and recycled
                // at once.
                TypedArray themeValues = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                dimensionPixelSize = themeValues.getDimensionPixelSize(0, -1);
                themeValues.recycle();
            }
            i += 1;
        }
        return dimensionPixelSize;
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The attribute defaults to true, so a theme that does not set it still gets the line
        // height applied.
        if (i_2.resolveBoolean(context.getTheme(), R.attr.lineHeightEnabled, true)) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(resId, StyleableArrays.textAppearance);
            // Index 2 of the textAppearance array is preferred over index 4.
            int dimension = resolveDimension(getContext(), typedArray, 2, 4);
            typedArray.recycle();
            // A negative result means neither index gave a dimension, so the current line height
            // is kept.
            if (dimension >= 0) {
                setLineHeight(dimension);
            }
        }
    }
}
