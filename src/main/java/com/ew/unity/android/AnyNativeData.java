/*
 * Encodes and decodes loosely typed values for a NativeDataWriter and NativeDataReader as a tagged
 * stream. Each value starts with an int type id, and 0 stands for null. One lazily created
 * instance holds two lookup tables, id to type and class to type. Its constructor fills them with
 * the built-in ids 1 to 8, and register adds NativeData classes later. The static write looks a
 * type up by the value's class and emits the id and then the payload. The static read reads the id
 * back and picks the same type, so both sides must register the same ids for the same classes. A
 * negative id marks an array of that type, and -9 marks an Object[] whose elements each carry
 * their own id.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Objects;

/**
 * The class cannot be created from outside; all access goes through the static read, write and
 * register methods, which share the single instance in Holder.
 */
public final class AnyNativeData {

    /**
     * One wire type: its id, the class it writes and reads, and the primitive class of the same
     * values (null when there is none).
     */
    public interface NativeDataType {
        /**
         * This id is written before each value. Negative ids are taken by readImpl and writeImpl
         * for arrays, so every registered id is positive.
         */
        int type();

        Class<?> valueType();

        /**
         * When this is not null, registerInner also maps this class to the type and readImpl
         * builds arrays of it, so both int values and int[] arrays resolve to the same type.
         */
        Class<?> primitiveType();

        /**
         * Writes only the payload; writeImpl has already emitted the type id.
         */
        void write(NativeDataWriter writer, Object value);

        /**
         * Reads only the payload, after readImpl has already consumed the id.
         */
        Object read(NativeDataReader reader);
    }

    /**
     * The nested class is initialised on the first use of sInstance, so the instance and its
     * built-in tables are built once, lazily, under the JVM's class-initialisation locking.
     */
    public static class Holder {
        private static final AnyNativeData sInstance = new AnyNativeData();

        private Holder() {
        }
    }

    /**
     * Each fixed-width type below casts the value to its boxed class and calls the matching writer
     * or reader method. A value of any other class fails with ClassCastException.
     */
    public static class ByteNativeDataType implements NativeDataType {

        private final int type;

        public ByteNativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return Byte.class;
        }

        @Override
        public Class<?> primitiveType() {
            return byte.class;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.write(((Byte) value));
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readByte();
        }

        @Override
        public int type() {
            return type;
        }

    }

    public static class BoolNativeDataType implements NativeDataType {

        private final int type;

        public BoolNativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return Boolean.class;
        }

        @Override
        public Class<?> primitiveType() {
            return boolean.class;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.write((Boolean) value);
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readBoolean();
        }

        @Override
        public int type() {
            return type;
        }

    }

    public static class Int16NativeDataType implements NativeDataType {

        private final int type;

        public Int16NativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return Short.class;
        }

        @Override
        public Class<?> primitiveType() {
            return short.class;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.write((Short) value);
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readShort();
        }

        @Override
        public int type() {
            return type;
        }
    }

    public static class Int32NativeDataType implements NativeDataType {

        private final int type;

        public Int32NativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return Integer.class;
        }

        @Override
        public Class<?> primitiveType() {
            return int.class;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.write((Integer) value);
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readInt();
        }

        @Override
        public int type() {
            return type;
        }
    }

    public static class Int64NativeDataType implements NativeDataType {

        private final int type;

        public Int64NativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return Long.class;
        }

        @Override
        public Class<?> primitiveType() {
            return long.class;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.write((Long) value);
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readLong();
        }

        @Override
        public int type() {
            return type;
        }
    }

    public static class Float32NativeDataType implements NativeDataType {

        private final int type;

        public Float32NativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return Float.class;
        }

        @Override
        public Class<?> primitiveType() {
            return float.class;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.write((Float) value);
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readFloat();
        }

        @Override
        public int type() {
            return type;
        }
    }

    public static class Float64NativeDataType implements NativeDataType {

        private final int type;

        public Float64NativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return Double.class;
        }

        @Override
        public Class<?> primitiveType() {
            return double.class;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.write((Double) value);
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readDouble();
        }

        @Override
        public int type() {
            return type;
        }

    }

    /**
     * This type is not passed to registerInner, so it is absent from both tables. readImpl and
     * writeImpl test its id 9 and the byte[] class directly, and its write and read handle a whole
     * byte[] in one call.
     */
    public static class BytesNativeDataType implements NativeDataType {

        private final int type;

        public BytesNativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return Byte[].class;
        }

        @Override
        public Class<?> primitiveType() {
            return byte[].class;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.writeBytes((byte[]) value);
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readBytes();
        }

        @Override
        public int type() {
            return type;
        }

    }

    /**
     * String has no primitive class, so a String[] is built with String as its component type.
     */
    public static class StringNativeDataType implements NativeDataType {

        private final int type;

        public StringNativeDataType(int type) {
            this.type = type;
        }

        @Override
        public Class<?> valueType() {
            return String.class;
        }

        @Override
        public Class<?> primitiveType() {
            return null;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.writeString((String) value);
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readString();
        }

        @Override
        public int type() {
            return type;
        }

    }

    /**
     * registerImpl creates one of these for each registered NativeData class. Reads pass the
     * stored class to readNativeData, and arrays use that class as the component type because
     * primitiveType is null.
     */
    public static class NativeNativeDataType<T extends NativeData> implements NativeDataType {

        private final int type;
        private final Class<T> clazz;

        public NativeNativeDataType(int type, Class<T> clazz) {
            this.type = type;
            this.clazz = clazz;
        }

        @Override
        public Class<?> valueType() {
            return clazz;
        }

        @Override
        public Class<?> primitiveType() {
            return null;
        }

        @Override
        public void write(NativeDataWriter writer, Object value) {
            writer.writeNativeData(((NativeData) value));
        }

        @Override
        public Object read(NativeDataReader reader) {
            return reader.readNativeData(clazz);
        }

        @Override
        public int type() {
            return type;
        }

    }

    /**
     * Id 9 is reserved for a raw byte[], and its negation, -9, tags an Object[] of mixed elements.
     */
    private final NativeDataType bytesDataType = new BytesNativeDataType(9);
    /**
     * Maps an id to its type and is used by readImpl; only registerInner and registerImpl write to
     * it.
     */
    private final Map<Integer, NativeDataType> indexDict = new ArrayMap<>();
    /**
     * Maps a class to its type and is used by writeImpl. Lookups are by exact class, so a subclass
     * of a registered class is not found, and the boxed and primitive classes each need their own
     * entry.
     */
    private final Map<Class<?>, NativeDataType> typeDict = new ArrayMap<>();

    /**
     * The cast to T is unchecked: the caller chooses T, and if it does not match what was decoded,
     * a ClassCastException appears where the result is assigned.
     */
    @Nullable
    public static <T> T read(@NonNull NativeDataReader reader) {
        return (T) Holder.sInstance.readImpl(reader);
    }

    @Nullable
    private Object readImpl(NativeDataReader reader) {
        // Example: the ints -4, 2, 5, 7 decode, through Int32's type 4 and its primitive int, to
        // an int[] holding {5, 7}.
        int type = reader.readInt();
        if (type == 0) {
            return null;
        } else if (type == bytesDataType.type()) {
            return reader.readBytes();
        } else if (type == -bytesDataType.type()) {
            // Array of mixed values, each element carries its own type id
            final int len = reader.readInt();
            Object[] objects = new Object[len];
            for (int i = 0; i < len; ++i) {
                // Recursion lets an element be null (id 0), a nested mixed array or any registered
                // type.
                objects[i] = readImpl(reader);
            }
            return objects;
        } else {
            // Math.abs lets one table entry serve both the scalar id and its negated array id.
            NativeDataType dataType = indexDict.get(Math.abs(type));
            if (dataType == null) {
                throw new UnsupportedOperationException("Unknown type id: " + type + ".");
            }
            if (type > 0) {
                return dataType.read(reader);
            } else {
                // A negative id marks an array of that type
                int len = reader.readInt();
                // A length of -1 stands for a null array.
                if (len == -1) {
                    return null;
                }
                // The primitive class is preferred, so an Integer[] written by writeImpl comes
                // back as an int[] and a Byte[] comes back as a byte[].
                Class<?> componentType = dataType.primitiveType() != null ?
                        dataType.primitiveType() : dataType.valueType();
                Object array = Array.newInstance(componentType, len);
                // Reference component types such as String and NativeData classes fill through
                // Object[]. Each primitive array needs its own branch because Array.newInstance
                // returns an unboxed array that cannot be cast to Object[].
                if (array instanceof Object[]) {
                    Object[] arr = (Object[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = dataType.read(reader);
                    }
                } else if (array instanceof boolean[]) {
                    boolean[] arr = (boolean[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = (Boolean) dataType.read(reader);
                    }
                } else if (array instanceof byte[]) {
                    byte[] arr = (byte[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = (Byte) dataType.read(reader);
                    }
                } else if (array instanceof char[]) {
                    char[] arr = (char[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = (Character) dataType.read(reader);
                    }
                } else if (array instanceof short[]) {
                    short[] arr = (short[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = (Short) dataType.read(reader);
                    }
                } else if (array instanceof int[]) {
                    int[] arr = (int[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = (Integer) dataType.read(reader);
                    }
                } else if (array instanceof long[]) {
                    long[] arr = (long[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = (Long) dataType.read(reader);
                    }
                } else if (array instanceof float[]) {
                    float[] arr = (float[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = (Float) dataType.read(reader);
                    }
                } else if (array instanceof double[]) {
                    double[] arr = (double[]) array;
                    for (int i = 0; i < len; ++i) {
                        arr[i] = (Double) dataType.read(reader);
                    }
                }
                return array;
            }
        }
    }

    /**
     * Ids 0 to 255 are refused, which keeps the built-in ids 1 to 9, their negative array forms
     * and 0 for null apart from registered classes. Returns false, and changes nothing, when the
     * id or the class is already registered.
     */
    public static <T extends NativeData>
    boolean register(int id, @NonNull Class<T> classType) {
        Objects.requireNonNull(classType);
        if (id <= 255) {
            throw new IllegalArgumentException("Id range [256, " + Integer.MAX_VALUE + ")");
        }
        return Holder.sInstance.registerImpl(id, classType);
    }

    private <T extends NativeData>
    boolean registerImpl(int id, Class<T> classType) {
        Objects.requireNonNull(classType);
        // Both duplicate checks run before either put, so each registered class stays paired one
        // to one with its id in both tables.
        if (indexDict.containsKey(id)) {
            return false;
        }
        if (typeDict.containsKey(classType)) {
            return false;
        }
        NativeNativeDataType<T> dataType = new NativeNativeDataType<>(id, classType);
        indexDict.put(id, dataType);
        typeDict.put(classType, dataType);
        return true;
    }

    /**
     * Unlike registerImpl, this does no duplicate check and overwrites existing entries; only the
     * constructor calls it.
     */
    private void registerInner(NativeDataType dataType) {
        indexDict.put(dataType.type(), dataType);
        // The boxed and the primitive class both point at the same type, so Integer and int both
        // find id 4.
        typeDict.put(dataType.valueType(), dataType);
        if (dataType.primitiveType() != null) {
            typeDict.put(dataType.primitiveType(), dataType);
        }
    }

    /**
     * The runtime class of obj drives the encoding, so a value passed as Object still uses its
     * real type. A null obj writes the single id 0.
     */
    public static void write(@NonNull NativeDataWriter writer, @Nullable Object obj) {
        Holder.sInstance.writeImpl(writer, obj == null ? null : obj.getClass(), obj);
    }

    private void writeImpl(NativeDataWriter writer, Class<?> oType, Object obj) {
        if (obj == null || oType == null) {
            writer.write(0);
        } else if (oType.equals(bytesDataType.primitiveType())) {
            writer.write(bytesDataType.type());
            writer.writeBytes((byte[]) obj);
        } else {
            boolean array = oType.isArray();
            if (array) {
                oType = oType.getComponentType();
            }
            Objects.requireNonNull(oType, "Type is null!");
            // Only an array whose component class is exactly Object becomes a mixed array; a
            // String[] takes the typed path below. Example: Object[]{"a", null} writes -9 and 2,
            // then 8 and the string, then 0.
            if (array && oType.equals(Object.class)) {
                Object[] objects = (Object[]) obj;
                writer.write(-bytesDataType.type());
                writer.write(objects.length);
                for (Object object : objects) {
                    writeImpl(writer, object == null ? null : object.getClass(), object);
                }
            } else {
                // For an array, oType is now the component class, so an int[] finds Int32 through
                // its int.class entry. Arrays of arrays and unregistered classes throw here.
                NativeDataType dataType = typeDict.get(oType);
                if (dataType == null) {
                    throw new UnsupportedOperationException("Unknown type: " + oType);
                }
                int type = dataType.type();
                // Writes -type for an array, matching the negative-id branch in readImpl.
                writer.write(array ? -type : type);
                if (!array) {
                    dataType.write(writer, obj);
                } else {
                    // The length goes out before the elements; readImpl reads it back to size the
                    // array.
                    writer.write(Array.getLength(obj));
                    // Primitive arrays are unpacked branch by branch because they cannot be
                    // iterated as Object[]. Each element is boxed again when it is passed to
                    // write.
                    if (obj instanceof Object[]) {
                        Object[] arr = (Object[]) obj;
                        for (Object o : arr) {
                            dataType.write(writer, o);
                        }
                    } else if (obj instanceof boolean[]) {
                        final boolean[] arr = (boolean[]) obj;
                        for (boolean o : arr) {
                            dataType.write(writer, o);
                        }
                    } else if (obj instanceof byte[]) {
                        final byte[] arr = (byte[]) obj;
                        for (byte o : arr) {
                            dataType.write(writer, o);
                        }
                    } else if (obj instanceof char[]) {
                        final char[] arr = (char[]) obj;
                        for (char o : arr) {
                            dataType.write(writer, o);
                        }
                    } else if (obj instanceof short[]) {
                        final short[] arr = (short[]) obj;
                        for (short o : arr) {
                            dataType.write(writer, o);
                        }
                    } else if (obj instanceof int[]) {
                        final int[] arr = (int[]) obj;
                        for (int o : arr) {
                            dataType.write(writer, o);
                        }
                    } else if (obj instanceof long[]) {
                        final long[] arr = (long[]) obj;
                        for (long o : arr) {
                            dataType.write(writer, o);
                        }
                    } else if (obj instanceof float[]) {
                        final float[] arr = (float[]) obj;
                        for (float o : arr) {
                            dataType.write(writer, o);
                        }
                    } else if (obj instanceof double[]) {
                        final double[] arr = (double[]) obj;
                        for (double o : arr) {
                            dataType.write(writer, o);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ids 1 to 8 fix the encoding of the built-in types, so changing one changes the stream that
     * every reader of it must decode.
     */
    private AnyNativeData() {
        registerInner(new ByteNativeDataType(1));
        registerInner(new BoolNativeDataType(2));
        registerInner(new Int16NativeDataType(3));
        registerInner(new Int32NativeDataType(4));
        registerInner(new Int64NativeDataType(5));
        registerInner(new Float32NativeDataType(6));
        registerInner(new Float64NativeDataType(7));
        registerInner(new StringNativeDataType(8));
    }
}
