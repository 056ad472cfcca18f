/*
 * Produces one device identifier by trying sources in a fixed order and caching the first one
 * found in a static field: a MediaDrm device unique ID, then ANDROID_ID, then the advertising ID,
 * and finally a random UUID stored in SharedPreferences. Each source becomes a 20-byte array (a
 * SHA-1 digest for the DRM ID, padded or type-tagged bytes for the others), and that array becomes
 * a base-32 string of 32 characters. The synchronous getter must be called off the main thread on
 * a cache miss. The callback getter runs the lookup on an RxJava IO thread, or on a plain thread
 * if that setup throws.
 */
package com.ixtafen.android.telemetry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

@SuppressWarnings("unused")
public final class DeviceIdentifier {

    /**
     * Each Identifier records one of these codes; uuidTo32BaseString also writes the code into its
     * bytes, so the same UUID read as an AAID or as a GUID encodes to different strings.
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    @Retention(RetentionPolicy.CLASS)
    public @interface Type {
        int ANDROID_ID = 0;
        int DRM_ID = 1;
        int AAID = 2;
        int GUID = 3;
    }

    @FunctionalInterface
    public interface Function<T> {
        void apply(@NonNull T data);
    }

    public static final class Identifier implements Parcelable {

        /**
         * Set by cache(); once set, both getIdentifier overloads return it without querying any
         * source.
         */
        @Nullable
        private static Identifier sCache;

        @Type
        public final int type;
        @NonNull
        public final String id;
        @NonNull
        public final String raw;

        public Identifier(@Type int type, @NonNull String id, @NonNull String raw) {
            this.type = type;
            this.id = id;
            this.raw = raw;
        }

        @NonNull
        private Identifier cache() {
            sCache = this;
            return this;
        }

        @NonNull
        public String debugString() {
            return id + "(" + raw + ")";
        }

        @NonNull
        public String typeToName() {
            switch (type) {
                case Type.ANDROID_ID:
                    return "Android Id";
                case Type.DRM_ID:
                    return "Drm Id";
                case Type.AAID:
                    return "Android Ads Id";
                case Type.GUID:
                    return "GUID";
                default:
                    return "Unknown";
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "Identifier{" +
                    "type=" + typeToName() +
                    ", id='" + id + '\'' +
                    ", raw='" + raw + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The Parcel constructor reads type, id and raw in this same order; changing one side
            // requires changing the other.
            parcel.writeInt(type);
            parcel.writeString(id);
            parcel.writeString(raw);
        }

        public static final Creator<Identifier> CREATOR = new Creator<Identifier>() {
            @Override
            public Identifier createFromParcel(Parcel parcel) {
                return new Identifier(parcel);
            }

            @Override
            public Identifier[] newArray(int i) {
                return new Identifier[i];
            }
        };

        public Identifier(Parcel in) {
            this.type = in.readInt();
            this.id = in.readString();
            this.raw = in.readString();
        }
    }

    private DeviceIdentifier() {
        // Throwing here means even reflective instantiation fails.
        throw new AssertionError("Don't instance this!");
    }

    @NonNull
    @WorkerThread
    public static Identifier getIdentifier(@NonNull Context context) {
        // A cache hit returns immediately, even on the main thread; only a cache miss reaches the
        // thread check in getIdentifierInternal.
        if (Identifier.sCache != null) return Identifier.sCache;
        return getIdentifierInternal(context);
    }

    @AnyThread
    @SuppressLint("CheckResult")
    public static void getIdentifier(@NonNull Context context, @NonNull Function<Identifier> function) {
        // On a cache hit the callback runs synchronously, before this method returns.
        if (Identifier.sCache != null) {
            function.apply(Identifier.sCache);
            return;
        }
        // Only the application context is captured by the background task, not the passed-in
        // context.
        Context applicationContext = context.getApplicationContext();
        try {
            // Only an onNext consumer is given, so an error from the lookup goes to RxJava's
            // global error handler, never to function.
            Observable.fromCallable(() -> getIdentifierInternal(applicationContext))
                    .subscribeOn(Schedulers.io())
                    .subscribe(function::apply);
        } catch (Throwable throwable) {
            // Reached only if building or subscribing the Rx chain throws synchronously.
            new Thread(() -> function.apply(getIdentifierInternal(applicationContext))).start();
        }
    }

    @NonNull
    @WorkerThread
    private static Identifier getIdentifierInternal(@NonNull Context context) {
        // The sources include blocking calls, so a lookup from the main thread throws
        // IllegalStateException.
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Don't run main thread!");
        // Each null falls through to the next source; getGuid never returns null, so a result
        // always exists.
        Identifier id = getWidevineId();
        if (id != null) return id.cache();
        id = getAndroidId(context);
        if (id != null) return id.cache();
        id = getAdsId(context);
        if (id != null) return id.cache();
        return getGuid(context).cache();
    }

    @Nullable
    public static Identifier getWidevineId() {
        MediaDrm mediaDrm = null;
        try {
            // Construction throws if the device does not support the scheme named by this fixed
            // UUID; the catch below turns that into null.
            mediaDrm = new MediaDrm(new UUID(0xedef8ba979d64aceL, 0xa3c827dcd51d21edL));
            byte[] id = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            if (id != null && id.length != 0) {
                // id is the base-32 form of the 20-byte SHA-1 of the property; raw is its hex
                // dump.
                return new Identifier(Type.DRM_ID, bytesTo32BaseString(sha1(id)), bytes2HexString(id));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Runs on the success, null and exception paths; closeMediaDrm ignores null when
            // construction itself failed.
            closeMediaDrm(mediaDrm);
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public static Identifier getAndroidId(@NonNull Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Only exactly 16 characters are accepted, and one fixed value is excluded; a non-hex
            // string makes BigInteger throw, which is caught and gives null.
            if (androidId != null && androidId.length() == 16 && !"9774d56d682e549c".equals(androidId)) {
                // longValue keeps the low 64 bits even above Long.MAX_VALUE; for example,
                // "ffffffffffffffff" becomes -1, which putLong writes as eight 0xff bytes.
                long id = new BigInteger(androidId, 16).longValue();
                // Zero padding gives 20 bytes, the same length as the SHA-1 and UUID-plus-type
                // encodings.
                byte[] bytes = ByteBuffer.allocate(20)
                        .order(ByteOrder.BIG_ENDIAN)
                        .putLong(id).putLong(0).putInt(0)
                        .array();
                return new Identifier(Type.ANDROID_ID, bytesTo32BaseString(bytes), androidId);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static Identifier getAdsId(@NonNull Context context) {
        try {
            String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            // A null or malformed advertising ID gives null, so the GUID source is tried next.
            UUID uuid = toUUID(advertisingId);
            if (uuid == null) return null;

            return new Identifier(Type.AAID, uuidTo32BaseString(uuid, Type.AAID), advertisingId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @NonNull
    public static Identifier getGuid(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ew.general.parameters", Context.MODE_PRIVATE);
        // Reuses a stored GUID if it parses; a missing or corrupt value is replaced by a new
        // random UUID. apply writes in the background, but the new value is returned right away.
        String guidStr = prefs.getString("device.identifier", null);
        UUID guid = toUUID(guidStr);
        if (guid == null) {
            guid = UUID.randomUUID();
            guidStr = guid.toString();
            prefs.edit().putString("device.identifier", guidStr).apply();
        }
        return new Identifier(Type.GUID, uuidTo32BaseString(guid, Type.GUID), guidStr);
    }

    private static String uuidTo32BaseString(@NonNull UUID uuid, @Type int type) {
        // 16 UUID bytes followed by the 4-byte type code make 20 bytes; for example, GUID code 3
        // ends the array with 00 00 00 03.
        byte[] bytes = ByteBuffer.allocate(20)
                .order(ByteOrder.BIG_ENDIAN)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .putInt(type)
                .array();
        return bytesTo32BaseString(bytes);
    }

    @Nullable
    private static UUID toUUID(@Nullable String str) {
        // UUID.fromString throws IllegalArgumentException on malformed text; the catch maps that,
        // and null input, to null.
        if (str == null) return null;
        try {
            return UUID.fromString(str);
        } catch (Throwable throwable) {
            return null;
        }
    }

    @NonNull
    public static byte[] sha1(@NonNull byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return digest.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers need no checked-exception handling.
            throw new RuntimeException(e.getMessage());
        }
    }

    private static void closeMediaDrm(@Nullable MediaDrm mediaDrm) {
        if (mediaDrm == null) return;
        // Release errors are swallowed, so cleanup in a finally block cannot replace the method's
        // return value or exception.
        doNotCare(DeviceIdentifier::releaseMediaDrm, mediaDrm);
    }

    @SuppressLint("NewApi")
    private static void releaseMediaDrm(@NonNull MediaDrm mediaDrm) {
        // MediaDrm.close exists from API 28; older versions use release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mediaDrm.close();
        else mediaDrm.release();
    }

    @NonNull
    private static String bytes2HexString(@NonNull byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Formatter prints a negative byte as unsigned, so (byte) -1 gives ff and every byte
            // gives exactly two digits.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static String bytesTo32BaseString(@NonNull byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        // The hex has no sign, so the value is non-negative, and leading zero bytes are lost. A
        // 20-byte value has at most 160 bits, which is 32 base-32 digits; shorter results are
        // left-padded with '0' to exactly 32. For example, a value of 1 becomes 31 zeros followed
        // by 1.
        String str = new BigInteger(builder.toString(), 16).toString(32);
        if (str.length() >= 32) return str;
        builder.setLength(0);
        builder.append(str);
        while (builder.length() < 32) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }

    /**
     * Runs function and discards any Throwable it throws.
     */
    private static <T> void doNotCare(@NonNull Function<T> function, @NonNull T data) {
        try {
            function.apply(data);
        } catch (Throwable ignore) {
        }
    }

}
