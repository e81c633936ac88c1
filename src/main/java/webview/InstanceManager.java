/*
 * Maps objects and long identifiers both ways. The lookup by object uses an IdentityHashMap, so
 * equal but distinct objects get separate identifiers. Dart-created entries use the identifier
 * Dart gives; host-created ones count up from here.
 */
package webview;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

// Dart numbers what it creates below 65536 and the host from 65536 up, so the two never meet.
public final class InstanceManager {
    private final Map<Long, Object> instances = new HashMap<>();
    private final Map<Object, Long> identifiers = new IdentityHashMap<>();
    /**
     * The first host instance gets 65536, the next 65537.
     */
    private long nextIdentifier = 65536;

    public void addDartCreatedInstance(Object instance, long identifier) {
        instances.put(identifier, instance);
        identifiers.put(instance, identifier);
    }

    public long addHostCreatedInstance(Object instance) {
        addDartCreatedInstance(instance, nextIdentifier);
        // The post-increment returns the identifier just stored.
        return nextIdentifier++;
    }

    public Long getIdentifier(Object instance) {
        return identifiers.get(instance);
    }

    public Object getInstance(long identifier) {
        return instances.get(identifier);
    }

    public boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }
}
