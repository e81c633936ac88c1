/*
 * Starts MainActivity under Robolectric and plays Dart through the engine's messenger. The test
 * sends encoded argument lists to the app's channels and sets handlers for the calls the app makes
 * to Dart. It then checks the answers, the saved download, and the ErrorReporter log lines. The
 * codec shares the app's instance manager, so objects sent by the app decode to the same instances
 * here.
 */
package com.tokokartini.admin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.*;

import codec.PigeonCodec;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import webview.WebViewClientWrapper;

/** Starts the app and acts as Dart through the engine's messenger. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of the WebViewClient channels; a method name is appended.
     */
    private static final String CLIENT = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.";
    /**
     * The bytes each saved download is expected to hold.
     */
    private static final byte[] PDF = {37, 80, 68, 70, 0, -1};

    /**
     * setup runs onCreate, which calls configureFlutterEngine, so registrar is set before the
     * fields below read it.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Sends from here reach handlers the app set, and handlers set here receive the app's calls to
     * Dart.
     */
    private final BinaryMessenger dart = activity.registrar.webViewClientApi.messenger;
    private final PigeonCodec codec = activity.registrar.webViewClientApi.getCodec();
    private Object answer;
    private List received;

    /**
     * Sends message as one list. It waits up to 500 rounds of 10 ms, about five seconds, and
     * returns the decoded answer, or null on timeout.
     */
    private Object call(String channel, Object... message) throws InterruptedException {
        // Reset, because the loop below stops once answer is non-null.
        answer = null;
        dart.send(channel, codec.encode(Arrays.asList(message)),
                reply -> answer = Looper.myLooper() == Looper.getMainLooper() ? codec.decode(reply) : "off the UI thread");
        for (int i = 0; answer == null && i < 500; i++) {
            Thread.sleep(10);
            // Runs tasks posted to the main looper, so replies posted from the download thread get
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    private Map download(String data, String name) throws InterruptedException {
        return (Map) call("com.tokokartini.admin/download", data, name, "application/pdf");
    }

    @Test
    public void savesADownloadThroughMediaStore() throws Exception {
        // Expects the data URL prefix to be stripped, "/" and ":" in the name to become "_", and
        // the file to land under Unduhan with 6 bytes.
        assertEquals(Map.of("ok", true, "path", "Unduhan/a_b_c.pdf", "bytes", 6), download("data:application/pdf;base64,JVBERgD/", "a/b:c.pdf"));
        // Plain base-64 with no prefix is accepted, and a blank name is expected to become
        // "berkas".
        assertEquals("Unduhan/berkas", download("JVBERgD/", " ").get("path"));
        // Row 1 is the file saved by the first download.
        Uri uri = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             Cursor row = activity.getContentResolver().query(uri, new String[] {"is_pending"}, null, null, null)) {
            assertArrayEquals(PDF, in.readAllBytes());
            row.moveToFirst();
            // is_pending must be cleared once the write has finished.
            assertEquals(0, row.getInt(0));
        }
    }

    @Test
    public void badBase64AnswersItsMessageAndTheAppGoesOn() throws Exception {
        // An undecodable payload is answered with ok false and a message.
        assertEquals(Map.of("ok", false, "message", "bad base-64"), download("data:,A", "x"));
        // The channel still works after the failed download.
        assertEquals(true, download("JVBERgD/", "x").get("ok"));
    }

    @Test
    public void beforeApi29WritesIntoPublicDownloads() throws Exception {
        // Forces the pre-29 path, which is expected to return an absolute file path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        File file = new File((String) download("JVBERgD/", "a.pdf").get("path"));
        assertEquals("Download", file.getParentFile().getName());
        assertArrayEquals(PDF, Files.readAllBytes(file.toPath()));
    }

    /** Dart creates a client as 7 and answers its calls to method with an error. */
    private WebViewClientWrapper createClient(String method) throws InterruptedException {
        // The constructor registers a wrapper under 7 and answers a one-item list holding null. 7L
        // is sent because the handler reads it as a Number.
        assertEquals(Collections.singletonList(null), call(CLIENT + "pigeon_defaultConstructor", 7L));
        // Records what the app sent and answers with a three-item error, which CallbackHandler
        // passes to ErrorReporter.
        dart.setMessageHandler(CLIENT + method, (message, reply) -> {
            received = (List) codec.decode(message);
            reply.reply(codec.encode(List.of("denied", "no login", "details")));
        });
        return (WebViewClientWrapper) activity.registrar.instanceManager.getInstance(7);
    }

    /**
     * Idles the main looper first, so posted callbacks run. It then joins only the ERROR-level
     * messages.
     */
    private static String errors() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder log = new StringBuilder();
        ShadowLog.getLogsForTag("ErrorReporter").forEach(item -> log.append(item.type == Log.ERROR ? item.msg : ""));
        return log.toString();
    }

    @Test
    public void forwardsALoginRequestFromAClientThatDartCreated() throws Exception {
        WebViewClientWrapper client = createClient("onReceivedLoginRequest");
        WebView view = new WebView(activity);
        // A null account is allowed; ListUtils.toList keeps nulls.
        client.onReceivedLoginRequest(view, "realm", null, "args");
        assertEquals("denied: no login details", errors());
        // The client and view decode back to the very objects the app sent, because the codec
        // shares its manager.
        assertEquals(Arrays.asList(client, view, "realm", null, "args"), received);
        // The view was unknown, so encoding registered it as host-created.
        assertTrue(activity.registrar.instanceManager.getIdentifier(view) >= 65536);
    }

    @Test
    public void forwardsAnHttpAuthRequest() throws Exception {
        WebViewClientWrapper client = createClient("onReceivedHttpAuthRequest");
        HttpAuthHandler handler = Shadow.newInstanceOf(HttpAuthHandler.class);
        // A null view is encoded as NULL.
        client.onReceivedHttpAuthRequest(null, handler, "host", "realm");
        assertEquals("denied: no login details", errors());
        assertEquals(Arrays.asList(client, null, handler, "host", "realm"), received);
        // With no handler, the engine answers null, which CallbackHandler reports as
        // channel-error.
        dart.setMessageHandler(CLIENT + "onReceivedHttpAuthRequest", null);
        client.onReceivedHttpAuthRequest(null, handler, "host", "realm");
        // contains rather than equals, since the log still holds the earlier error.
        assertTrue(errors().contains("channel-error"));
    }

    @Test
    public void sendsNothingForAClientNotInTheInstanceManager() throws Exception {
        createClient("onReceivedLoginRequest");
        // This wrapper was never registered in the instance manager.
        WebViewClientWrapper client = new WebViewClientWrapper(activity.registrar);
        client.onReceivedLoginRequest(null, "realm", "account", "args");
        client.onReceivedHttpAuthRequest(null, null, "host", "realm");
        // Both calls are expected to log a missing-instance-error, in order. Nothing reaches Dart,
        // so received stays null.
        assertTrue(errors().matches("missing-instance-error: .*LoginRequest` failed.*missing-instance-error: .*HttpAuthRequest` failed.*"));
        assertNull(received);
    }
}
