// Stand-in for the Flutter engine: its native side is not here, so the message goes to the Android log.
package io.flutter.embedding.engine;

import android.util.Log;

public final class FlutterJNI {
    public static void a(String message) {
        Log.i("flutter", message);
    }
}
