package androidx.fragment.app;

/**
 * Stand-in for the fragment library's special-effects controller, which CallResultTask kind 1
 * holds. Nothing calls it, so it has no members.
 */
public final class i_2 {
}
