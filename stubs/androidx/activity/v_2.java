package androidx.activity;

/**
 * Stand-in for the activity library's back-press dispatcher. BackCallbackRegistry only holds a
 * reference of this type, so it needs no members.
 */
public final class v_2 {
}
