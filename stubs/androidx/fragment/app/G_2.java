package androidx.fragment.app;

/**
 * Stand-in for the fragment library's fragment manager, the owner of a kind 1
 * BackCallbackRegistry. Nothing calls it, so it has no members.
 */
public final class G_2 {
}
