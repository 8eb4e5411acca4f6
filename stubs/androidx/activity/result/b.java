package androidx.activity.result;

/**
 * Stand-in for the activity library's result callback: a gets the launcher's answer.
 */
public interface b {
    void a(Object result);
}
