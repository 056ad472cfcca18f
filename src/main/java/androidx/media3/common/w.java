package androidx.media3.common;

import android.app.Activity;
import android.database.Cursor;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.FlacStreamMetadata;

import com.amazon.aps.ads.util.ApsMraidHandler;
import com.amazon.device.ads.DTBMRAIDCloseButtonListener;
import com.explorestack.protobuf.adcom.Context;
import com.google.android.gms.tasks.OnFailureListener;
import com.pubmatic.sdk.common.OpenWrapSDKInitializer;
import com.pubmatic.sdk.common.OpenWrapSDKInitializerImpl;
import com.pubmatic.sdk.common.cache.POBCacheManager;

import download.FileDownloadTask;

import events.DroppedEvent;

import app.eventstore.EventDatabase;

import futures.AsyncTransform;
import futures.FutureValue;

import guard.ExceptionGuard;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.BidToken;
import io.bidmachine.Executable;
import io.bidmachine.media3.datasource.cache.CacheWriter;
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener;
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import io.bidmachine.media3.exoplayer.offline.ProgressiveDownloader;
import io.bidmachine.media3.exoplayer.video.VideoFrameReleaseHelper;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.sdk.ContextualData;
import io.bidmachine.utils.BMError;
import io.bidmachine.utils.lazy.LazyValue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.flow.CrashlyticsLogger;

import model.ModelFiles;
import model.ModelTasks;
import model.RuleModel;
import model.Tensor;

import net.pubnative.lite.sdk.db.DBManager;
import net.pubnative.lite.sdk.db.OnDatabaseResetListener;

import org.json.JSONArray;
import org.json.JSONObject;

import rendering.RenderingValues;

import storage.StoreConfig;

import support.Operations;

import text.CharsetConstants;

import values.ValueCache;

/**
 * One object stands in for many single-method callback interfaces. Methods shared by several
 * interfaces (execute, get, invoke) branch on b. Each method casts c to the type its callback
 * needs, so a kind paired with the wrong target throws ClassCastException.
 */
public final class w implements ListenerSet.Event, AsyncTransform, ProgressiveMediaExtractor.Factory, BinarySearchSeeker.SeekTimestampConverter, DTBMRAIDCloseButtonListener, Operations.Operation, OnFailureListener, FileDownloadTask.Callback, EventDatabase.CursorFunction, AccessibilityManagerCompat.TouchExplorationStateChangeListener, POBCacheManager.UserAgentListener, Executable, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event, CacheWriter.ProgressListener, VideoFrameReleaseHelper.DisplayHelper.Listener, OnDatabaseResetListener {
    // selects which of the callbacks this instance carries out
    public final int b;
    public final Object c;

    /**
     * Only execute, get and invoke read kind; every other callback ignores it and relies on c
     * alone.
     */
    public w(Object target, int kind) {
        this.b = kind;
        this.c = target;
    }

    @Override
    public final void onComplete(File file) {
        List<ModelTasks.TaskParams> slaves = (List) c;

        HashMap all = RuleModel.keyRenames;
        ModelFiles files = ModelFiles.INSTANCE;
        HashMap<String, Tensor> uncheckedRules = null;
        // While ExceptionGuard blocks ModelFiles, the file is never read and nothing further
        // happens.
        if (!ExceptionGuard.isBlocked(ModelFiles.class)) {
            try {
                int nBytes, offset = 0;
                InputStream fis = new FileInputStream(file);
                nBytes = fis.available();
                DataInputStream dis = new DataInputStream(fis);
                byte[] rulesFromAsset = new byte[nBytes];
                dis.readFully(rulesFromAsset);
                dis.close();
                // A file shorter than 4 bytes yields no rules.
                if (nBytes >= 4) {
                    // The first 4 bytes hold the length of the JSON header, little-endian
                    ByteBuffer buffer = ByteBuffer.wrap(rulesFromAsset, 0, 4);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int jsonSize = buffer.getInt();
                    offset += 4;

                    // If the declared header length runs past the end of the file, nothing is
                    // loaded.
                    if (nBytes >= offset + jsonSize) {
                        // parse json
                        String jsonString = new String(rulesFromAsset, offset, jsonSize, CharsetConstants.DEFAULT);
                        JSONObject json = new JSONObject(jsonString);
                        // sort json keys
                        JSONArray jsonKeys = json.names();
                        int keysLength = jsonKeys.length();
                        String[] sortedKeys = new String[keysLength];
                        for (int keyIndex = 0; keyIndex < keysLength; keyIndex++) {
                            sortedKeys[keyIndex] = jsonKeys.getString(keyIndex);
                        }
                        // Float blocks are consumed in sorted key order, not JSON order, so the
                        // file must store them sorted by key.
                        if (keysLength > 1) {
                            Arrays.sort(sortedKeys);
                        }
                        offset += jsonSize;

                        uncheckedRules = new HashMap<>();
                        for (String ruleKey : sortedKeys) {
                            if (ruleKey == null) {
                                continue;
                            }
                            // get the shape
                            JSONArray jsonShape = json.getJSONArray(ruleKey);
                            int[] shape = new int[jsonShape.length()];
                            // Element count is the product of the shape. For example, [2,3] gives
                            // 6 floats, which is 24 bytes. An empty shape gives 1.
                            int dataLength = 1;
                            for (int ii = 0; ii < shape.length; ++ii) {
                                shape[ii] = jsonShape.getInt(ii);
                                dataLength *= shape[ii];
                            }

                            int length = 4 * dataLength;

                            // One truncated block drops every key, including those already read.
                            if (nBytes < offset + length) {
                                uncheckedRules = null;
                                break;
                            }
                            // the values follow the header as little-endian floats
                            buffer = ByteBuffer.wrap(rulesFromAsset, offset, length);
                            offset += length;

                            buffer.order(ByteOrder.LITTLE_ENDIAN);

                            // read float data
                            Tensor array = new Tensor(shape);
                            FloatBuffer floatBuffer = buffer.asFloatBuffer();
                            floatBuffer.get(array.data, 0, dataLength);

                            uncheckedRules.put(ruleKey, array);
                        }
                    }
                }
            } catch (Exception e) {
                // Ordinary exceptions only discard the rules. Other throwables are also passed to
                // ExceptionGuard.
                uncheckedRules = null;
            } catch (Throwable th) {
                uncheckedRules = null;
                ExceptionGuard.handle(ModelFiles.class, th);
            }
        }
        HashMap<String, Tensor> cleanedRules = null;
        if (uncheckedRules != null) {
            cleanedRules = new HashMap<>();
            HashMap newTags = null;
            if (!ExceptionGuard.isBlocked(RuleModel.class)) {
                try {
                    newTags = RuleModel.keyRenames;
                } catch (Throwable th) {
                    ExceptionGuard.handle(RuleModel.class, th);
                }
            }
            // Replace keys that have a newer name
            for (Map.Entry<String, Tensor> entry : uncheckedRules.entrySet()) {
                String key = entry.getKey();
                String newKey;
                if (newTags.containsKey(entry.getKey())) {
                    newKey = (String) newTags.get(entry.getKey());
                    // A key renamed to null invalidates the whole set, so no model is built.
                    if (newKey == null) {
                        cleanedRules = null;
                        break;
                    }
                    key = newKey;
                }
                cleanedRules.put(key, entry.getValue());
            }
        }
        RuleModel rules = null;
        if (cleanedRules != null) {
            // If the model constructor throws, the result is the same as bad input: no task runs.
            try {
                rules = new RuleModel(cleanedRules);
            } catch (Exception e) {
                rules = null;
            }
        }
        if (rules != null) {
            for (ModelTasks.TaskParams taskParam : slaves) {
                // Each task has its own file, named name_id_rule, in the ModelFiles directory.
                String filename = taskParam.name + '_' + taskParam.id + "_rule";
                final String link = taskParam.fileUrl;
                FileDownloadTask.Callback handler = new androidx.media3.exoplayer.analytics.e_2(3, taskParam, rules);
                File rulesFile = new File(ModelFiles.getDirectory(), filename);
                // An existing file is reused without downloading. With no URL, the handler is
                // called at once with the local path, whether or not that file exists.
                if (link == null || rulesFile.exists()) {
                    handler.onComplete(rulesFile);
                } else {
                    // download asset
                    new FileDownloadTask(link, rulesFile, handler).execute(new String[0]);
                }
            }
        }
    }

    @Override
    public final Object applyCursor(Object obj) {
        EventDatabase store = (EventDatabase) c;
        Cursor cursor = (Cursor) obj;
        StoreConfig config = EventDatabase.STORE_CONFIG;
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String message = cursor.getString(1);
            store.recordDrop(count, DroppedEvent.Reason.MESSAGE_TOO_OLD, message);
        }
        return null;
    }

    @Override
    public final void onFailure(Exception exception) {
        CrashlyticsLogger.handleFailure((Activity) c);
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean isEnabled) {
        com.google.android.material.textfield.j_2 input = (com.google.android.material.textfield.j_2) c;
        TextView autoComplete = input.e;
        if (autoComplete != null) {
            if (autoComplete.getInputType() == 0) {
                // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO while touch exploration is on; 1 is YES when
                // it is off.
                ViewCompat.setImportantForAccessibility(input.d, isEnabled ? 2 : 1);
            }
        }
    }

    @Override
    public final FutureValue apply(Object obj) {
        return SimpleBasePlayer.K((FutureValue) c, obj);
    }

    @Override
    public final ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        ExtractorsFactory extractorsFactory = (ExtractorsFactory) c;
        return androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory.a(extractorsFactory, playerId);
    }

    @Override
    public final void execute(Object obj) {
        switch (b) {
            case 11:
                io.bidmachine.h_2.d_2.g((BMError) c, (AdProcessCallback) obj);
                return;
            case 13:
                ((Context.Device.Builder) c).setMccmnc((String) obj);
                return;
            case 14:
                ((ContextualData.ImpressionData.Builder) c).setImd((Integer) obj);
                return;
            default:
                ((Set) c).add((View) obj);
                return;
        }
    }

    @Override
    public final Object get() {
        switch (b) {
            case 12:
                return io.bidmachine.g0_2.b_2.a((BidToken) c);
            case 15:
                return RenderingValues.forEventName((Rendering.Phase.Event.EventName) c);
            default:
                return ValueCache.Entry.load((ValueCache.Entry) c);
        }
    }

    @Override
    public final void invoke(Object obj) {
        switch (b) {
            case 0:
                SimpleBasePlayer.x((Tracks) c, (Player.Listener) obj);
                return;
            case 17:
                io.bidmachine.media3.exoplayer.a_2.e((io.bidmachine.media3.exoplayer.a_2) c, (io.bidmachine.media3.common.Player.Listener) obj);
                return;
            case 18:
                io.bidmachine.media3.exoplayer.a_2.c_2.d((io.bidmachine.media3.common.VideoSize) c, (io.bidmachine.media3.common.Player.Listener) obj);
                return;
            default:
                DefaultAnalyticsCollector.T((AnalyticsListener.EventTime) c, (AnalyticsListener) obj);
                return;
        }
    }

    @Override
    public final void onDatabaseReset() {
        ((DBManager) c).nukeTable();
    }

    @Override
    public final void onDefaultDisplayChanged(Display display) {
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) c, display);
    }

    @Override
    public final void onProgress(long requestLength, long bytesCached, long newBytesCached) {
        ProgressiveDownloader.a((ProgressiveDownloader) c, requestLength, bytesCached, newBytesCached);
    }

    @Override
    public final void onUserAgentReceived(String string) {
        OpenWrapSDKInitializerImpl.b((OpenWrapSDKInitializer.Listener) c, string);
    }

    @Override
    public final long timeUsToTargetTime(long timeUs) {
        return ((FlacStreamMetadata) c).getSampleNumber(timeUs);
    }

    @Override
    public final void useCustomButtonUpdated() {
        ApsMraidHandler.e((ApsMraidHandler) c);
    }
}
