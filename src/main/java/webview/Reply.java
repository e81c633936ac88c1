package webview;

import result.ResultCallback;

// What runs once Dart has answered a call without error.
public final class Reply implements ResultCallback {
    public final int kind;

    public Reply(int kind) {
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        // Kind 2 answers calls whose answer carries nothing, so nothing is left to do.
    }
}
