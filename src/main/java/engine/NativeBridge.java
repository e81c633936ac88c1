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
     * The given array is filled when it can hold all size elements; otherwise a new array of the
     * same component type is made. In a longer array, the slot after the last element is set to
     * null.
     */
    public java.lang.Object[] copyRow(java.lang.Object[] book, int row) {
        int size = ((ElementTable) delegate).size;
        if (book.length < size) {
            Class type = book.getClass().getComponentType();
            java.lang.Object[] copy = (Object[]) Array.newInstance(type, size);
            book = copy;
        }

        for (int column = 0; column < size; column++) {
            book[column] = this.getElement(column, row);
        }
        if (book.length > size) {
            book[size] = null;
        }
        return book;
    }

    /**
     * The sets are equal when page is a Set of the same size containing every element of book. A
     * NullPointerException or ClassCastException from size or containsAll counts as unequal.
     */
    public static boolean setsEqual(Set<?> book, Object page) {
        if (book == page) {
            return true;
        }
        if (!(page instanceof Set)) {
            return false;
        }
        Set<?> w = (Set<?>) page;
        try {
            int nj = book.size();
            int kl = w.size();
            if (nj != kl) {
                return false;
            }
            return book.containsAll(w);
        } catch(NullPointerException | ClassCastException ignored) {
            return false;
        }
    }

    /**
     * Each first argument covers two slots, so getElement(2, 1) reads elements[5].
     */
    public java.lang.Object getElement(int row, int column) {
        return ((ElementTable) delegate).elements[(row << 1) + column];
    }

    public final void setState(int state) {
        ((ElementTable) this.delegate).setState(state);
    }

    public File getLibraryFile(Context context) {
        String name = System.mapLibraryName("flutter");
        File directory = context.getDir("lib", 0);
        File library = new File(directory, name);
        return library;
    }

    public Object cache;
    public Object owner;
    public Object extra;

    final public void log(String message, Object... formatArgs) {
        // Locale.US keeps number formatting the same on every device locale.
        message = String.format(Locale.US, message, formatArgs);
        if ((CallbackHandler) this.delegate != null) {
            FlutterJNI.a(message);
        }
    }

    public NativeBridge() {}
}
