/*
 * Checks NativeBridge against a three-row ElementTable. The test covers reading a slot, setting
 * the table's state, and copying one column into an array. It also covers set equality, the
 * library file path, and logging that is expected only once a CallbackHandler is the delegate.
 */
package engine;

import static org.junit.Assert.*;

import collection.ElementTable;

import handler.CallbackHandler;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    // Three rows of two slots: a, b, c in the first slots and x, y, z in the second.
    private final ElementTable table = new ElementTable("a", "x", "b", "y", "c", "z");
    /**
     * The bridge shares this table, so state set through it shows in table.state.
     */
    private final NativeBridge bridge = new NativeBridge(table);

    @Test
    public void tableAccess() {
        // Row 2, column 1 is the second slot of the third row.
        assertEquals("z", bridge.getElement(2, 1));
        bridge.setState(3);
        assertEquals(3, table.state);
        String[] array = {"-", "-", "-", "-", "-"};
        // An array longer than the column is filled in place and returned, with null right after
        // the last item, as in Collection.toArray.
        assertSame(array, bridge.copyColumn(array, 1));
        assertArrayEquals(new String[] {"x", "y", "z", null, "-"}, array);
        // A one-slot array is too short, so a new array of the same runtime type is expected.
        Object[] copy = bridge.copyColumn(new String[1], 0);
        assertArrayEquals(new String[] {"a", "b", "c"}, copy);
        assertEquals(String[].class, copy.getClass());
    }

    @Test
    public void setsEqual() {
        Set<String> set = Set.of("a", "b");
        assertTrue(NativeBridge.setsEqual(set, set));
        assertTrue(NativeBridge.setsEqual(set, Set.of("b", "a")));
        // A list with the same items is not a set, so the result is false.
        assertFalse(NativeBridge.setsEqual(set, List.of("a", "b")));
        assertFalse(NativeBridge.setsEqual(set, Set.of("a")));
        // Same size but different items gives false.
        assertFalse(NativeBridge.setsEqual(set, Set.of("a", "c")));
        // Set.of's containsAll throws on a null element.
        assertFalse(NativeBridge.setsEqual(set, new HashSet<>(Arrays.asList("a", null))));
    }

    @Test
    public void libraryFile() {
        // The library is expected under the app's app_lib directory.
        assertTrue(bridge.getLibraryFile(RuntimeEnvironment.getApplication()).getPath().endsWith("/app_lib/libflutter.so"));
    }

    @Test
    public void logFormatsWithUsLocaleOnlyForACallbackHandler() {
        // German formatting would give "1,5", so the expected "1.5" shows the US locale is used.
        Locale.setDefault(Locale.GERMANY);
        new NativeBridge().log("%.1f ms", 1.5);
        // With no delegate, nothing is logged under the flutter tag.
        assertTrue(ShadowLog.getLogsForTag("flutter").isEmpty());
        NativeBridge logging = new NativeBridge();
        // Kind 24 with no Reply; only the delegate's presence matters here.
        logging.delegate = new CallbackHandler(24, null);
        logging.log("%.1f ms", 1.5);
        assertEquals("1.5 ms", ShadowLog.getLogsForTag("flutter").get(0).msg);
    }
}
