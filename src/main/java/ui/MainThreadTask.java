/*
 * Defers one callback.reply(result) until run is called. kind is stored, but run never reads it.
 */
package ui;

import result.ResultCallback;

/**
 * Kind 0 hands a result to its callback.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final Object result;

    public MainThreadTask(int kind, ResultCallback callback, Object result) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.reply(result);
    }
}
