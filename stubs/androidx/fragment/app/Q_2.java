package androidx.fragment.app;

import android.view.View;

/**
 * Stand-in for the fragment library's queued fragment operation: a is the final state (as
 * viewstate.ViewStateHelper reads it), c the fragment whose view is c.E.
 */
public final class Q_2 {
    public final int a;
    public final Fragment c;

    public Q_2(int finalState, View view) {
        this.a = finalState;
        this.c = new Fragment(view);
    }

    /** The operation's fragment, down to its view. */
    public static final class Fragment {
        public final View E;

        public Fragment(View view) {
            this.E = view;
        }
    }
}
