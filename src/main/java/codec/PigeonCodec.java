/*
 * Turns values into bytes for a channel and back. encode writes a type byte and then the value,
 * recursing into lists and maps. decode reads the same layout from a ByteBuffer, and each read
 * moves the buffer forward, so nested items come back in the order they were written. Other
 * objects cross as identifiers in the shared InstanceManager, so both sides need the same manager.
 */
package codec;

import webview.InstanceManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// A type byte, then the value; any other object goes as its identifier in the instance manager.
public final class PigeonCodec {
    private static final int NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, STRING = 5, LIST = 6, MAP = 7, INSTANCE = 8;

    private final InstanceManager instanceManager;

    public PigeonCodec(InstanceManager instanceManager) {
        this.instanceManager = instanceManager;
    }

    /**
     * Builds the whole message in memory; the returned buffer wraps that array at position zero,
     * ready for decode.
     */
    public ByteBuffer encode(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.write(NULL);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            out.write(INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.write(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof String) {
            // The length prefix counts UTF-8 bytes, not chars: "é" is written with length 2.
            byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.write(STRING);
            out.writeInt(utf8.length);
            out.write(utf8);
        } else if (value instanceof List) {
            out.write(LIST);
            out.writeInt(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.write(MAP);
            out.writeInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Key, then value, in the map's iteration order; decode reads them back in that
                // order.
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            // An object the manager already holds keeps its identifier, looked up by reference. An
            // unknown object is registered here as host-created, so encoding can add to the
            // manager.
            Long identifier = instanceManager.getIdentifier(value);
            out.write(INSTANCE);
            out.writeLong(identifier != null ? identifier : instanceManager.addHostCreatedInstance(value));
        }
    }

    public Object decode(ByteBuffer message) {
        // Recursive calls share this buffer, so a list's items are read one after another.
        int type = message.get();
        if (type == INT) {
            return message.getInt();
        } else if (type == LONG) {
            return message.getLong();
        } else if (type == STRING) {
            byte[] utf8 = new byte[message.getInt()];
            message.get(utf8);
            return new String(utf8, StandardCharsets.UTF_8);
        } else if (type == LIST) {
            List list = new ArrayList();
            for (int i = message.getInt(); i > 0; i--) {
                list.add(decode(message));
            }
            return list;
        } else if (type == MAP) {
            Map map = new LinkedHashMap();
            for (int i = message.getInt(); i > 0; i--) {
                // Java evaluates arguments left to right, so the key is read before its value,
                // which matches write.
                map.put(decode(message), decode(message));
            }
            return map;
        } else if (type == INSTANCE) {
            // An identifier the manager does not hold gives null.
            return instanceManager.getInstance(message.getLong());
        }
        // NULL gives null. Otherwise the result is type == TRUE, so FALSE, and any byte not
        // handled above, gives false.
        return type == NULL ? null : type == TRUE;
    }
}
