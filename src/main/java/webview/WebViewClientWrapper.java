/*
 * A WebViewClient whose login and HTTP auth callbacks do no work on the calling thread. Each one
 * posts a task to the main looper, carrying this wrapper and the callback's arguments. The
 * registrar passed in stays reachable through the public registry field.
 */
package webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ui.WebViewCallbackTask;

public class WebViewClientWrapper extends WebViewClient {
    public final ProxyApiRegistrar registry;
    /**
     * Bound to the main looper, so posted tasks run there whatever thread WebView calls from.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public WebViewClientWrapper(ProxyApiRegistrar registry) {
        this.registry = registry;
    }

    // Calls to Dart go out on the main thread.
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        mainThread.post(new WebViewCallbackTask(this, view, realm, account, args));
    }

    // Dart decides on the handler: no default cancel.
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The handler is passed on untouched; neither proceed nor cancel is called here.
        mainThread.post(new WebViewCallbackTask(this, view, handler, host, realm));
    }
}
