package contexts;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A ContextThemeWrapper that keeps the id of its theme.
 */
public class ThemeContextWrapper extends ContextThemeWrapper {
    public final int themeResource;

    public ThemeContextWrapper(Context base, int themeResource) {
        super(base, themeResource);
        this.themeResource = themeResource;
    }
}
