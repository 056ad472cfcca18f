// Stand-in for the maker's native agent library "unity-agent" (loaded by com.ew.unity.android.UnityAgent),
// which sits between the Unity engine and the app and is not part of this project. It keeps the native
// data buffers behind the handles of NativeDataWriter/NativeDataReader (little-endian values; byte arrays,
// int[] and float[] as an int length, -1 for null, then the elements), records and prints every message
// the app sends to Unity, and makes the engine's calls into the app (GameUtils), as the engine would.
// The Shadow* classes beside it route the agent's native methods here (robolectric.properties).
package com.ew.unity.agent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeAgent {

    /** One message the app sent to Unity. */
    public static final class Sent {
        public final String line;
        public final int id;
        public final int state;
        /** The payload's bytes (UTF-8 text, raw bytes or native data), null without one. */
        public final byte[] data;

        Sent(String line, int id, int state, byte[] data) {
            this.line = line;
            this.id = id;
            this.state = state;
            this.data = data;
        }

        @Override
        public String toString() {
            return line;
        }
    }

    /** A native buffer: written at its end, read from its position. */
    static final class Buffer {
        byte[] bytes = new byte[32];
        int size;
        int pos;
        final List<String> trace = new ArrayList<>();

        void put(long value, int n) {
            ensure(n);
            for (int i = 0; i < n; i++) bytes[size++] = (byte) (value >>> (8 * i));
        }

        void putBytes(byte[] data) {
            if (data == null) {
                put(-1, 4);
                return;
            }
            put(data.length, 4);
            ensure(data.length);
            System.arraycopy(data, 0, bytes, size, data.length);
            size += data.length;
        }

        boolean has(int n) {
            return size - pos >= n;
        }

        long get(int n) {
            if (!has(n)) throw new IndexOutOfBoundsException("native data exhausted at " + pos);
            long value = 0;
            for (int i = 0; i < n; i++) value |= (bytes[pos++] & 0xFFL) << (8 * i);
            return value;
        }

        byte[] getBytes() {
            int length = (int) get(4);
            if (length < 0) return null;
            if (!has(length)) throw new IndexOutOfBoundsException("native data exhausted at " + pos);
            byte[] data = Arrays.copyOfRange(bytes, pos, pos + length);
            pos += length;
            return data;
        }

        byte[] content() {
            return Arrays.copyOf(bytes, size);
        }

        private void ensure(int n) {
            if (size + n > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, size + n));
        }
    }

    public static final List<Sent> sent = new ArrayList<>();
    private static final Map<Long, Buffer> buffers = new HashMap<>();
    private static long nextHandle = 1;

    private NativeAgent() {
    }

    /** Forgets every buffer and recorded message (static state outlives a Robolectric test). */
    public static synchronized void reset() {
        sent.clear();
        buffers.clear();
    }

    static synchronized long create(byte[] content) {
        Buffer buffer = new Buffer();
        if (content != null) {
            buffer.bytes = content.clone();
            buffer.size = content.length;
        }
        buffers.put(nextHandle, buffer);
        return nextHandle++;
    }

    static synchronized Buffer buffer(long handle) {
        Buffer buffer = buffers.get(handle);
        if (buffer == null) throw new IllegalStateException("unknown native handle " + handle);
        return buffer;
    }

    static synchronized void free(long handle) {
        buffers.remove(handle);
    }

    /** Hands the buffer's content to a new handle and leaves the buffer empty. */
    static synchronized long move(long handle) {
        Buffer from = buffer(handle);
        long moved = create(from.content());
        buffers.get(moved).trace.addAll(from.trace);
        from.size = 0;
        from.pos = 0;
        from.trace.clear();
        return moved;
    }

    /** The bytes and the values written under a handle, 0 standing for no data. */
    static synchronized Sent describe(String line, int id, int state, long handle) {
        if (handle == 0) return new Sent(line, id, state, null);
        Buffer buffer = buffer(handle);
        return new Sent(line + " native " + String.join(" ", buffer.trace), id, state, buffer.content());
    }

    /** An id as a script writes it: system codes (0xF0000xx) in hex. */
    public static String id(int id) {
        return (id & 0xF000000) == 0xF000000 ? "0x" + Integer.toHexString(id).toUpperCase() : String.valueOf(id);
    }

    public static synchronized void record(String line, int id, int state, byte[] data) {
        record(new Sent(line, id, state, data));
    }

    static synchronized void record(Sent message) {
        sent.add(message);
        System.out.println("unity <- " + message.line);
    }

    /** Writes one script value (see UnityScript) into the buffer behind a handle. */
    static synchronized void write(long handle, String token) {
        Buffer buffer = buffer(handle);
        int colon = token.indexOf(':');
        if (colon < 1) throw new IllegalArgumentException("value without a type: " + token);
        String kind = token.substring(0, colon);
        String value = token.substring(colon + 1);
        switch (kind) {
            case "b": buffer.put(Byte.parseByte(value), 1); break;
            case "z": buffer.put(Boolean.parseBoolean(value) ? 1 : 0, 1); break;
            case "h": buffer.put(Short.parseShort(value), 2); break;
            case "i": buffer.put(Integer.decode(value), 4); break;
            case "l": buffer.put(Long.parseLong(value), 8); break;
            case "f": buffer.put(Float.floatToIntBits(Float.parseFloat(value)), 4); break;
            case "d": buffer.put(Double.doubleToLongBits(Double.parseDouble(value)), 8); break;
            case "s": buffer.putBytes(value.equals("null") ? null : unquote(value).getBytes(StandardCharsets.UTF_8)); break;
            case "I":
            case "F":
                if (value.equals("null")) {
                    buffer.put(-1, 4);
                    break;
                }
                String[] items = value.isEmpty() ? new String[0] : value.split(",");
                buffer.put(items.length, 4);
                for (String item : items) {
                    buffer.put(kind.equals("I") ? Integer.parseInt(item) : Float.floatToIntBits(Float.parseFloat(item)), 4);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown value type: " + token);
        }
        buffer.trace.add(token);
    }

    static String unquote(String value) {
        if (value.length() < 2 || !value.startsWith("\"") || !value.endsWith("\"")) return value;
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < value.length() - 1; i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length() - 1) {
                c = value.charAt(++i);
                if (c == 'n') c = '\n';
            }
            out.append(c);
        }
        return out.toString();
    }

    /** How a written byte array reads in a script: a quoted string when it is text. */
    static String bytesToken(byte[] data) {
        if (data == null) return "s:null";
        try {
            String text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
            return "s:\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        } catch (CharacterCodingException e) {
            StringBuilder hex = new StringBuilder("x:");
            for (byte b : data) hex.append(String.format("%02x", b));
            return hex.toString();
        }
    }

    // ---- the engine's calls into the app (com.ew.unity.android.GameUtils) ----

    /** A message from Unity: type 1 text, 2 bytes, 3 none, 4 native data. */
    public static void message(int id, int state, byte type, byte[] data) {
        callGameUtils("msgCallback", new Class<?>[]{int.class, int.class, ByteBuffer.class, byte.class},
                id, state, data == null ? null : ByteBuffer.wrap(data), type);
    }

    /** A message from Unity whose native data holds the given script values (none: no data). */
    public static void message(int id, int state, List<String> values) {
        long handle = payload(values);
        byte[] data = handle == 0 ? null : buffer(handle).content();
        free(handle);
        message(id, state, (byte) 4, data);
    }

    /** The game reports it has started. */
    public static void unityStarted() {
        callGameUtils("nAb", new Class<?>[0]);
    }

    /** A call without a result, its argument given as script values (none: no data). */
    public static void call(int id, List<String> values) {
        callGameUtils("nAj", new Class<?>[]{int.class, long.class}, id, payload(values));
    }

    /** A call with a result, which is recorded as a "return" message and returned. */
    public static Sent callReturn(int id, List<String> values) {
        long result = (Long) callGameUtils("nAk", new Class<?>[]{int.class, long.class}, id, payload(values));
        Sent reply = describe("return " + id(id), id, 0, result);
        if (result != 0) free(result);
        record(reply);
        return reply;
    }

    /** A call answered later through the callback, recorded as a "callback" message. */
    public static void callCallback(int id, List<String> values) {
        long token;
        synchronized (NativeAgent.class) {
            token = nextHandle++;
        }
        callGameUtils("nAl", new Class<?>[]{int.class, long.class, long.class}, id, token, payload(values));
    }

    public static void returnHome(int type, long data) {
        callGameUtils("nAg", new Class<?>[]{int.class, long.class}, type, data);
    }

    public static void share(String path, int clipId, int startTime, boolean isPicture) {
        callGameUtils("nAe", new Class<?>[]{String.class, int.class, int.class, boolean.class}, path, clipId, startTime, isPicture);
    }

    public static void save(String path, int clipId, boolean isPicture) {
        callGameUtils("nAf", new Class<?>[]{String.class, int.class, boolean.class}, path, clipId, isPicture);
    }

    private static long payload(List<String> values) {
        if (values.isEmpty()) return 0;
        long handle = create(null);
        for (String value : values) write(handle, value);
        return handle;
    }

    private static Object callGameUtils(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> gameUtils = Class.forName("com.ew.unity.android.GameUtils", true, NativeAgent.class.getClassLoader());
            Method method = gameUtils.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
