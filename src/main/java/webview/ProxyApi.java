/*
 * Pairs the instance manager with the messenger. Each getCodec call builds a new PigeonCodec over
 * that same manager, so every such codec resolves the same identifiers.
 */
package webview;

import codec.PigeonCodec;

import io.flutter.plugin.common.BinaryMessenger;

// The WebViewClient API towards Dart.
public final class ProxyApi {
    public final InstanceManager instanceManager;
    public final BinaryMessenger messenger;

    public ProxyApi(InstanceManager instanceManager, BinaryMessenger messenger) {
        this.instanceManager = instanceManager;
        this.messenger = messenger;
    }

    public PigeonCodec getCodec() {
        return new PigeonCodec(instanceManager);
    }
}
