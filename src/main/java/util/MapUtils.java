package util;

import tuple.KeyValue;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    // The map keeps the pairs in the given order.
    public static Map toMap(KeyValue[] pairs) {
        Map map = new LinkedHashMap();
        for (KeyValue pair : pairs) {
            // A repeated key keeps its first position but takes the last value.
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
