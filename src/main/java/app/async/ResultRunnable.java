package app.async;

/**
 * Runnable picked by kind. Kind 1 hands the value to the sink.
 */
public final class ResultRunnable implements Runnable {
    public final ResultSink sink;
    public final int kind;
    public final Object value;

    public ResultRunnable(ResultSink sink, int kind, Object value) {
        this.sink = sink;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            this.sink.accept(this.value);
        }
    }
}
