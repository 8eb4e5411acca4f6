package androidx.fragment.app;

import android.view.View;

/**
 * Stand-in for the fragment library's queued fragment operation: its final state (as
 * viewstate.ViewStateHelper reads it) and the fragment, down to its view.
 */
public final class Q_2 {
    public final int finalState;
    public final Fragment fragment;

    public Q_2(int finalState, View view) {
        this.finalState = finalState;
        this.fragment = new Fragment(view);
    }

    /** The operation's fragment, down to its view. */
    public static final class Fragment {
        public final View mView;

        public Fragment(View view) {
            this.mView = view;
        }
    }
}
