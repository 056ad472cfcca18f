/*
 * Debug UnityAgentProxyCollection that answers each agent call with a fixed result. Most calls are
 * reported as text on a green TextView and in the log. Every message is handed to
 * UnityAgent.postMainThread before the view is touched. Key 0 is special: unityCall decodes its
 * payload as Test, and unityCallReturn hands back a fresh Test. Together these exercise each
 * NativeData read and write method in one round trip.
 */
package com.ew.unity.android.internal;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.data.UnityAgentAdsData;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;

import java.util.Arrays;

public final class DebugUnityAgentProxyCollection implements UnityAgentProxyCollection {
    private final TextView mText;

    public DebugUnityAgentProxyCollection(@NonNull TextView text) {
        mText = text;
        // The colour is set once here; debug later changes only the text.
        text.setTextColor(Color.GREEN);
    }

    @Override
    public void unityStarted(@NonNull Activity activity) {
        debug("unityStarted");
    }

    @Override
    public void unityCall(@NonNull Activity activity, int key, @NonNull NativeDataCreator creator) {
        // Only key 0 carries a Test payload. If create returns null, nothing is shown for that
        // call.
        if (key == 0) {
            final Test data = creator.create(Test.class);
            if (data != null) {
                debug(data.toString());
            }
        } else {
            debug("unityCall-> key: " + key);
        }
    }

    @Override
    @Nullable
    public NativeData unityCallReturn(@NonNull Activity activity, int key, @NonNull NativeDataCreator creator) {
        debug("unityCallReturn-> key: " + key);
        if (key == 0) {
            // Returns a new Test holding its default field values; every other key gets null.
            return new Test();
        }
        return null;
    }

    @Override
    public void unityCallCallback(@NonNull Activity activity, int key, @NonNull NativeDataCreator creator, @NonNull UnityAgent.Callback callback) {
        debug("unityCallCallback-> key: " + key);
        // The callback is invoked at once with null, so each request receives an answer without
        // real work.
        callback.call(null);
    }

    @Override
    public boolean hasInterstitial(@NonNull Activity activity) {
        // Reporting no interstitial, like hasBanner and hasIncentiveVideo, tells callers that no
        // ad is available in this debug build.
        return false;
    }

    @Override
    public void showInterstitial(@NonNull Activity activity, @Nullable String placement) {
        debug("showInterstitial-> message: " + placement);
    }

    @Override
    public boolean hasBanner(@NonNull Activity activity) {
        return false;
    }

    @Override
    public void showBanner(@NonNull Activity activity, @Nullable String placement) {
        debug("showBanner-> message: " + placement);
    }

    @Override
    public void hideBanner(@NonNull Activity activity, @Nullable String placement) {
        debug("hideBanner-> message: " + placement);
    }

    @Override
    public float getBannerHeight(@NonNull Activity activity, boolean portrait) {
        return 0;
    }

    @Override
    public boolean hasIncentiveVideo(@NonNull Activity activity) {
        return false;
    }

    @Override
    @AnyThread
    public void showIncentiveVideo(@NonNull Activity activity, @Nullable String placement,
                                   @NonNull UnityAgentCallback<UnityAgentAdsData> callback) {
        debug("showIncentiveVideo-> message: " + placement);
        // Answers immediately with a fixed result object instead of showing any video.
        callback.call(new UnityAgentAdsData(1, "Not Impl"));
    }

    @Override
    public String getOnlineParam(@NonNull Activity activity, @NonNull String key) {
        // Every online parameter reads as "Debug", whatever key is asked.
        return "Debug";
    }

    @Override
    public void share(@NonNull Activity activity, String title, int mediaId, int targetId,
                      boolean choose) {
        debug("share-> filePath: " + title + ", media: " + mediaId + ", platform: " + targetId);
    }

    @Override
    public void save(@NonNull Activity activity, String filePath, int mediaId, boolean fileExt) {
        debug("save-> filePath: " + filePath + ", media: " + mediaId);
    }

    @Override
    public void returnHome(@NonNull Activity activity, int timer, long level) {
        debug("returnHome-> state: " + timer + ", code: " + level);
    }

    /**
     * The TextView update and the log line both happen inside the posted task, not on the calling
     * thread.
     */
    private void debug(String message) {
        UnityAgent.postMainThread(() -> {
            mText.setText(message);
            Log.d("UnityAgent", message);
        });
    }

    /**
     * Sample payload with one field of each supported kind. reader must consume fields in exactly
     * writer's order: byte, string, int, long, float, double, short, int array, boolean, then the
     * nested object.
     */
    public static class Test implements NativeData {
        // 字节
        public byte b = 0x6f;
        // 字符串
        public String s = "Test测试...Java";
        // 整数
        public int i = 10086;
        // 整数
        public long l = 20190729;
        // 浮点数
        public float f = -2019.0728f;
        // 双精度浮点数
        public double d = 3.14159265358979d;
        // 短整型
        public short h = Short.MAX_VALUE;
        // 组
        public int[] a = {2, 4, 6, 8};
        // 布尔值
        public boolean z;
        // Class
        public TestItem t = new TestItem();

        @Override
        public void reader(@NonNull NativeDataReader reader) {
            b = reader.readByte();
            s = reader.readString();
            i = reader.readInt();
            l = reader.readLong();
            f = reader.readFloat();
            d = reader.readDouble();
            h = reader.readShort();
            a = reader.readIntArray();
            z = reader.readBoolean();
            // The nested TestItem is decoded by passing its class to readNativeData, which mirrors
            // writeNativeData in writer.
            t = reader.readNativeData(TestItem.class);
        }

        @Override
        public void writer(@NonNull NativeDataWriter writer) {
            writer.write(b);
            writer.writeString(s);
            writer.write(i);
            writer.write(l);
            writer.write(f);
            writer.write(d);
            writer.write(h);
            writer.writeIntArray(a);
            writer.write(z);
            writer.writeNativeData(t);
        }

        @NonNull
        @Override
        public String toString() {
            // Arrays.toString prints the array's elements rather than its identity, and t
            // contributes its own toString.
            return "Test{" +
                "b=" + b +
                ", s='" + s + '\'' +
                ", i=" + i +
                ", l=" + l +
                ", f=" + f +
                ", d=" + d +
                ", h=" + h +
                ", a=" + Arrays.toString(a) +
                ", z=" + z +
                ", t=" + t +
                '}';
        }

        /**
         * Nested payload holding one string, null by default, used to check NativeData nesting.
         */
        public static class TestItem implements NativeData {
            public String s = null;

            @Override
            public void reader(@NonNull NativeDataReader reader) {
                s = reader.readString();
            }

            @Override
            public void writer(@NonNull NativeDataWriter writer) {
                writer.writeString(s);
            }

            @NonNull
            @Override
            public String toString() {
                return "TestItem{" +
                    "s='" + s + '\'' +
                    '}';
            }
        }
    }
}
