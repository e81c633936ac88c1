/*
 * Runs one of three deferred jobs, chosen by the kind set in the constructor used. Kind 0 decodes
 * base64 data, writes it to public Downloads, and posts a result map back on the UI thread. Kinds
 * 1 and 2 forward a WebViewClient callback over a Pigeon channel, but only if the client is
 * registered in the instance manager.
 */
package ui;

import channel.PigeonChannel;

import codec.PigeonCodec;

import errors.ErrorReporter;

import handler.CallbackHandler;

import result.ResultCallback;

import tuple.KeyValue;

import webview.ReplyAdapter;
import webview.ProxyApi;
import webview.WebViewClientWrapper;
import webview.Reply;

import util.ListUtils;
import util.MapUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.tokokartini.admin.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.regex.Pattern;

import text.StringUtils;

/**
 * Deferred task: kind 0 saves a base64 download, kind 1 forwards a
 * WebViewClient login request and kind 2 an HTTP auth request to Dart.
 */
public final class WebViewCallbackTask implements Runnable {

    /**
     * The meaning of each field depends on kind. For kind 0, host holds the base64 text, realm the
     * file name and payload the MIME type. For kind 1, callback is the WebView, host the realm,
     * realm the account and payload the args. For kind 2, payload is the WebView and callback the
     * auth handler.
     */
    public final Object target;
    public final Object callback;
    public final String host;
    public final String realm;
    public final Object payload;
    public final int kind;

    public WebViewCallbackTask(MainActivity webView, String base64String, String filename, String mimeType, ResultCallback callback) {
        kind = 0;
        this.target = webView;
        this.host = base64String;
        this.realm = filename;
        this.payload = mimeType;
        this.callback = callback;
    }

    public WebViewCallbackTask(WebViewClientWrapper client, WebView view, HttpAuthHandler handler, String host, String realm) {
        kind = 2;
        this.target = client;
        this.payload = view;
        this.callback = handler;
        this.host = host;
        this.realm = realm;
    }

    public WebViewCallbackTask(WebViewClientWrapper client, WebView view, String realm, String account, String args) {
        kind = 1;
        this.target = client;
        this.callback = view;
        this.host = realm;
        this.realm = account;
        this.payload = args;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                Reply reply = new Reply(2);
                WebViewClientWrapper client = (WebViewClientWrapper) this.target;
                ProxyApi webViewClientApi = client.registry.webViewClientApi;
                WebView view = (WebView) this.callback;
                String loginRealm = this.host;
                String loginAccount = this.realm;
                String loginArgs = (String) this.payload;
                // An unregistered client is reported as an error and no message is sent, so Dart
                // never sees this callback.
                if (!webViewClientApi.instanceManager.containsInstance(client)) {
                    ErrorReporter.report("missing-instance-error", "Callback to `WebViewClient.onReceivedLoginRequest` failed because native instance was not in the instance manager.", "");
                } else {
                    PigeonCodec codec = webViewClientApi.getCodec();
                    // The list order (client, view, realm, account, args) is the argument order
                    // the Dart side decodes.
                    new PigeonChannel(webViewClientApi.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest", codec)
                            .send(ListUtils.toList(client, view, loginRealm, loginAccount, loginArgs), new CallbackHandler(24, reply));
                }
                return;
            }
            case 0: {
                String mimeType = (String) this.payload;
                ResultCallback cb = (ResultCallback) this.callback;
                String imageOrArrayBuffer = this.host;
                MainActivity webView = (MainActivity) this.target;
                Map jsonData;
                try {
                    // Get the string after the comma
                    byte[] bytes = Base64.decode(StringUtils.substringAfter(imageOrArrayBuffer, ','), Base64.DEFAULT);

                    // Replaces backslash, slash, colon, asterisk, question mark, double quote,
                    // angle brackets and pipe with underscores, so a/b:c.pdf becomes a_b_c.pdf.
                    String FILENAME_PATTERN = "[\\\\/:*?\"<>|]";
                    Pattern p = Pattern.compile(FILENAME_PATTERN);
                    String cleanedFilename = p.matcher(this.realm).replaceAll("_");
                    if (StringUtils.isBlank(cleanedFilename)) {
                        cleanedFilename = "berkas";
                    }

                    String path = null;
                    // From Android Q on, the file goes through MediaStore, so no direct storage
                    // path is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues cv = new ContentValues();
                        cv.put("_display_name", cleanedFilename);
                        cv.put("mime_type", mimeType);
                        // Marks the entry as pending so other apps cannot see it while the bytes
                        // are still being written.
                        cv.put("is_pending", Integer.valueOf(1));
                        ContentResolver resolver = webView.getApplicationContext().getContentResolver();
                        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
                        // If the insert fails, path stays null and the result reports ok as false
                        // with an empty path.
                        if (uri != null) {
                            OutputStream stream = resolver.openOutputStream(uri);
                            if (stream != null) {
                                try (OutputStream out = stream) {
                                    out.write(bytes);
                                }
                            }
                            // Publish the entry once its content is written
                            cv.clear();
                            cv.put("is_pending", Integer.valueOf(0));
                            resolver.update(uri, cv, null, null);
                            // The reported path is a relative label built from the cleaned name,
                            // not an absolute file path.
                            path = "Unduhan/".concat(cleanedFilename);
                        }
                    } else {
                        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        if (!downloads.exists()) {
                            downloads.mkdirs();
                        }
                        File file = new File(downloads, cleanedFilename);
                        // FileOutputStream overwrites any existing file that has the same cleaned
                        // name.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(bytes);
                        }
                        path = file.getAbsolutePath();
                    }

                    // For example, a successful 2048-byte save gives ok set to true, the path, and
                    // bytes set to 2048.
                    jsonData = MapUtils.toMap(new KeyValue[]{
                            new KeyValue("ok", Boolean.valueOf(path != null)),
                            new KeyValue("path", path != null ? path : ""),
                            new KeyValue("bytes", Integer.valueOf(bytes.length))});
                } catch (Exception e) {
                    jsonData = MapUtils.toMap(new KeyValue[]{
                            new KeyValue("ok", Boolean.FALSE),
                            new KeyValue("message", String.valueOf(e.getMessage()))});
                }
                // The result goes back through runOnUiThread, so the callback runs on the main
                // thread, not the thread that ran this task.
                webView.runOnUiThread(new MainThreadTask(0, cb, jsonData));
                return;
            }

            // Every kind other than 0 and 1 ends up here, although only the constructor that sets
            // kind 2 fills the fields the way this branch reads them.
            default:
                {
                    Reply reply = new Reply(2);
                    WebViewClientWrapper client = (WebViewClientWrapper) this.target;
                    ProxyApi webViewClientApi = client.registry.webViewClientApi;
                    WebView view = (WebView) this.payload;
                    HttpAuthHandler handler = (HttpAuthHandler) this.callback;
                    if (!webViewClientApi.instanceManager.containsInstance(client)) {
                        ErrorReporter.report(
                                "missing-instance-error",
                                "Callback to `WebViewClient.onReceivedHttpAuthRequest` failed because native instance was not in the instance manager.",
                                "");
                    } else {
                        PigeonCodec codec = webViewClientApi.getCodec();
                        // The handler is sent along with the view, host and realm, so the Dart
                        // side can answer the auth challenge.
                        new PigeonChannel(webViewClientApi.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest", codec)
                                .send(ListUtils.toList(client, view, handler, this.host, this.realm), new ReplyAdapter(1, reply));
                    }
                    return;
                }
        }
    }
}
