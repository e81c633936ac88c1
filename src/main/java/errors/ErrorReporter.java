/*
 * Writes one error line, "code: message details", under tag ErrorReporter.
 */
package errors;

import android.util.Log;

public final class ErrorReporter {
    public static void report(Object code, Object message, Object details) {
        Log.e("ErrorReporter", code + ": " + message + " " + details);
    }
}
