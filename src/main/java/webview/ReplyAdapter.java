/*
 * A CallbackHandler under another name; it adds no behaviour.
 */
package webview;

import handler.CallbackHandler;

public final class ReplyAdapter extends CallbackHandler {
    public ReplyAdapter(int kind, Reply reply) {
        super(kind, reply);
    }
}
