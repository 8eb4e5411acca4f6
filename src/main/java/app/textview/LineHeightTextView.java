package app.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.emoji2.text.i_2;

import attrs.StyleableArrays;
import views.BaseTextView;

/**
 * TextView that applies the line height defined by its text appearance.
 */
public final class LineHeightTextView extends BaseTextView {

    /**
     * Tries the indices in order and returns the first non-negative pixel size, or -1 if none
     * resolves. Example: with indices 2 and 4 and only 4 set, index 4's size is returned.
     */
    public static int resolveDimension(Context context, TypedArray arrayCandidate, int... indices) {
        int dimensionPixelSize = -1;
        int i = 0;
        while (i < indices.length && dimensionPixelSize < 0) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE, a theme attribute reference, so data holds an
            // attribute id that must be resolved against the theme first.
            if (!arrayCandidate.getValue(index, typedValue) || typedValue.type != 2) {
                //当不是主题属性引用时，直接获取值
                dimensionPixelSize = arrayCandidate.getDimensionPixelSize(index, -1);
            } else {
                TypedArray typedArrayObtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                dimensionPixelSize = typedArrayObtainStyledAttributes.getDimensionPixelSize(0, -1);
                typedArrayObtainStyledAttributes.recycle();
            }
            i += 1;
        }
        return dimensionPixelSize;
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defIndex) {
        super(context, attributeSet, defIndex);
    }

    @Override
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        // The text appearance is only inspected when this theme check passes.
        if (i_2.R(context.getTheme(), 2130904309, true)) {
            int[] appearanceAttrs = StyleableArrays.textAppearance;
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(i, appearanceAttrs);
            int dimension = resolveDimension(getContext(), typedArray, 2, 4);
            typedArray.recycle();
            // A negative result means no line height was found, and the current one is kept.
            if (dimension >= 0) {
                setLineHeight(dimension);
            }
        }
    }
}
