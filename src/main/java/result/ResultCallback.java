package result;

/**
 * The one reply interface: the answer that goes back on a channel, and the answer that comes
 * back from Dart.
 */
public interface ResultCallback {
    /**
     * A null argument means no answer came, as PigeonChannel.send passes it.
     */
    void reply(Object reply);
}
