/*
 * Sorts Dart's answer into three cases. A non-list means no answer arrived, a list of more than
 * one item is an error passed to ErrorReporter, and anything else goes to the wrapped Reply.
 */
package handler;

import errors.ErrorReporter;

import result.ResultCallback;

import webview.Reply;

import java.util.List;

/**
 * Dart's answer to a call: [code, message, details] on error, a one-item list on success.
 */
public class CallbackHandler implements ResultCallback {
    public final int kind;
    public final Reply reply;

    public CallbackHandler(int kind, Reply reply) {
        this.kind = kind;
        this.reply = reply;
    }

    @Override
    public void reply(Object answer) {
        // PigeonChannel.send passes null when no answer came, which lands here.
        if (!(answer instanceof List)) {
            ErrorReporter.report("channel-error", "Unable to establish connection on channel.", "");
        } else if (((List) answer).size() > 1) {
            List error = (List) answer;
            ErrorReporter.report(error.get(0), error.get(1), error.get(2));
        } else {
            // An empty list also counts as success.
            reply.reply(answer);
        }
    }
}
