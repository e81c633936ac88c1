package util;

import java.util.Arrays;
import java.util.List;

public final class ListUtils {
    // Nulls are kept: an account may be null.
    public static List toList(Object... items) {
        // Arrays.asList gives a fixed-size view, so set works but add and remove throw.
        return Arrays.asList(items);
    }
}
