/*
 * Provides access to a delegate that stores elements as a flat array with two columns per row, and
 * can copy one column into an array. It also has three unrelated helpers: a content-based set
 * equality check, a private file path for the flutter library, and Locale.US message formatting.
 * Access to the table and setState cast the delegate to ElementTable, while log casts it to
 * CallbackHandler, so callers must set the delegate to the type that each method expects.
 */
package engine;

import collection.ElementTable;

import handler.CallbackHandler;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Locale;
import java.util.Set;

public final class NativeBridge {
    public Object delegate;

    public NativeBridge(ElementTable delegate) {
        this.delegate = delegate;
    }

    /**
     * Follows the Collection.toArray contract: it reuses the array if it is large enough and
     * otherwise allocates a new one with the same component type. For example, size 3 with an
     * array of length 5 fills slots 0 to 2, sets slot 3 to null and leaves slot 4 untouched.
     */
    public Object[] copyColumn(Object[] array, int column) {
        int size = ((ElementTable) delegate).size;
        if (array.length < size) {
            Class type = array.getClass().getComponentType();
            array = (Object[]) Array.newInstance(type, size);
        }

        for (int row = 0; row < size; row++) {
            array[row] = this.getElement(row, column);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    /**
     * The sets are equal when other is a Set of the same size containing every element of set. A
     * NullPointerException or ClassCastException from size or containsAll counts as unequal.
     */
    public static boolean setsEqual(Set<?> set, Object other) {
        if (set == other) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set<?> otherSet = (Set<?>) other;
        try {
            if (set.size() != otherSet.size()) {
                return false;
            }
            return set.containsAll(otherSet);
        } catch(NullPointerException | ClassCastException ignored) {
            return false;
        }
    }

    public Object getElement(int row, int column) {
        // Rows are stored two slots apart, so row 2, column 1 reads index (2 << 1) + 1 = 5.
        return ((ElementTable) delegate).elements[(row << 1) + column];
    }

    public final void setState(int state) {
        ((ElementTable) this.delegate).setState(state);
    }

    public File getLibraryFile(Context context) {
        // Converts the bare name to the platform file name, such as libflutter.so on Android.
        String name = System.mapLibraryName("flutter");
        // getDir creates the private directory if it does not exist yet.
        File directory = context.getDir("lib", Context.MODE_PRIVATE);
        return new File(directory, name);
    }

    public Object cache;
    public Object owner;
    public Object extra;

    final public void log(String message, Object... formatArgs) {
        // Formats with Locale.US so digits and separators do not depend on the device locale.
        message = String.format(Locale.US, message, formatArgs);
        if ((CallbackHandler) this.delegate != null) {
            FlutterJNI.a(message);
        }
    }

    public NativeBridge() {}
}
