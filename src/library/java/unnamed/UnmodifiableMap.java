/*
 * A HashMap subclass built as a copy of a given map, plus static helpers that return read-only
 * maps of one or two entries.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class UnmodifiableMap extends HashMap {
    /**
     * Copies the entries; the resulting map itself stays modifiable.
     */
    public UnmodifiableMap(Map map) {
        super(map);
    }

    public static Map singletonMap(String key, String value) {
        Map result = new HashMap(1);
        result.put(key, value);
        return Collections.unmodifiableMap(result);
    }

    public static Map pairMap(String key1, String value1, String key2, String value2) {
        Map m = new HashMap(2);
        m.put(key1, value1);
        m.put(key2, value2);
        // If key2 equals key1, value2 replaces value1 and the result holds a single entry.
        return Collections.unmodifiableMap(m);
    }
}
