/*
 * Runnable with two behaviours chosen by kind. Kind 0 runs a callable on the calling thread and
 * posts its result to a handler. Kind 1, built by the three-argument constructor, applies an
 * operation's final state to its fragment's view, but only if that operation is still in the
 * pending list. The no-argument constructor sets no fields, so target, source and arg must be
 * assigned before a kind 0 task runs.
 */
package app.async;

import android.os.Handler;

import androidx.fragment.app.Q_2;
import androidx.fragment.app.i_2;

import java.util.ArrayList;

import viewstate.ViewStateHelper;

public final class CallResultTask implements Runnable {
    public final int kind;

    public Object target;
    public Object source;
    public Object arg;

    public CallResultTask() {
        this.kind = 0;
    }

    public CallResultTask(i_2 controller, ArrayList pendingOperations, Q_2 operation) {
        this.kind = 1;
        this.target = controller;
        this.source = pendingOperations;
        this.arg = operation;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Runs the callable and posts its result (null on failure) to the handler
                Object result = null;
                try {
                    result = ((ResultCallable)source).call();
                } catch (Exception e) {
                }

                ((Handler)target).post(new ResultRunnable((ResultSink)arg, 1, result));
                return;
            default:
                ArrayList pendingOperations = (ArrayList)source;
                Q_2 operation = (Q_2)arg;
                // The contains check plus removal means the state is applied at most once; an
                // operation already taken off the list is skipped.
                if (pendingOperations.contains(operation)) {
                    pendingOperations.remove(operation);
                    ViewStateHelper.applyState(operation.fragment.mView, operation.finalState);
                }
                return;
        }
    }
}
