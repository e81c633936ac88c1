package webview;

import channel.PigeonChannel;

import io.flutter.plugin.common.BinaryMessenger;

import util.ListUtils;

import java.util.List;

public final class ProxyApiRegistrar {
    public final InstanceManager instanceManager = new InstanceManager();
    public final ProxyApi webViewClientApi;

    public ProxyApiRegistrar(BinaryMessenger messenger) {
        webViewClientApi = new ProxyApi(instanceManager, messenger);
        // Dart creates each WebViewClient it uses through this call, under the identifier it chose;
        // only a registered client may call back to Dart.
        new PigeonChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_defaultConstructor", webViewClientApi.getCodec())
                .setMessageHandler((message, reply) -> {
                    // The identifier may decode as Integer or Long, so it is read through Number.
                    long identifier = ((Number) ((List) message).get(0)).longValue();
                    // The client keeps this registrar, which holds the instance manager it is
                    // registered in.
                    instanceManager.addDartCreatedInstance(new WebViewClientWrapper(this), identifier);
                    // Success is answered as a one-item list holding null.
                    reply.reply(ListUtils.toList((Object) null));
                });
    }
}
