package androidx.emoji2.text;

/**
 * Stand-in for the emoji library's metadata loader: a starts a load that answers the callback.
 */
public interface h_2 {
    void a(i_2 callback);
}
