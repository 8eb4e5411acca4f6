package app.async;

/**
 * Takes the result that a ResultRunnable hands on.
 */
public interface ResultSink {
    void accept(Object result);
}
