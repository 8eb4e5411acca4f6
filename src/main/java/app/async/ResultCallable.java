package app.async;

/**
 * Work whose result CallResultTask posts; call may throw.
 */
public interface ResultCallable {
    Object call() throws Exception;
}
