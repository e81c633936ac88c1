/*
 * On engine setup, builds the registrar that serves WebViewClient construction. It then listens on
 * the download channel with a codec over the registrar's instance manager. Each download message
 * is handed to a task on its own thread, together with the reply callback.
 */
package com.tokokartini.admin;

import channel.PigeonChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import ui.WebViewCallbackTask;

import webview.ProxyApiRegistrar;

import java.util.List;

public class MainActivity extends FlutterActivity {
    public ProxyApiRegistrar registrar;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        registrar = new ProxyApiRegistrar(messenger);
        // Dart sends [data, fileName, mimeType]; saving a file must not block the UI thread.
        new PigeonChannel(messenger, "com.tokokartini.admin/download", registrar.webViewClientApi.getCodec())
                .setMessageHandler((message, reply) -> {
                    List args = (List) message;
                    // The three items are cast to String here, so a non-string item throws before
                    // any thread starts.
                    new Thread(new WebViewCallbackTask(this, (String) args.get(0), (String) args.get(1), (String) args.get(2), reply)).start();
                });
    }
}
