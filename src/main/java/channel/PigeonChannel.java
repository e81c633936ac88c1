package channel;

import codec.PigeonCodec;

import io.flutter.plugin.common.BinaryMessenger;

import result.ResultCallback;

import java.util.function.BiConsumer;

// A named channel to Dart whose messages and answers go through the codec.
public final class PigeonChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final PigeonCodec codec;

    public PigeonChannel(BinaryMessenger messenger, String name, PigeonCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    // The callback gets null when no answer came.
    public void send(Object message, ResultCallback callback) {
        messenger.send(name, codec.encode(message), reply -> callback.reply(reply == null ? null : codec.decode(reply)));
    }

    /**
     * The handler gets the decoded message and answers through a callback that encodes the answer
     * with the same codec before it goes back.
     */
    public void setMessageHandler(BiConsumer<Object, ResultCallback> handler) {
        messenger.setMessageHandler(name, (message, reply) ->
                handler.accept(codec.decode(message), answer -> reply.reply(codec.encode(answer))));
    }
}
