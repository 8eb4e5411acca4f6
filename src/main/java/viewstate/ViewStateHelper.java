package viewstate;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a fragment's view the final state of its queued operation.
 */
public final class ViewStateHelper {
    // States: 1 removed (the view leaves its parent), 2 visible, 3 gone, 4 invisible.
    public static void applyState(View view, int state) {
        switch (state) {
            case 1:
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                return;
            case 2:
                view.setVisibility(View.VISIBLE);
                return;
            case 3:
                view.setVisibility(View.GONE);
                return;
            case 4:
                view.setVisibility(View.INVISIBLE);
                return;
        }
    }
}
