/*
 * Unrelated static helpers for XML attribute lookup, billing results, protobuf struct merging,
 * report building, string concatenation, logging and status names. The class also acts as a
 * track-selector invalidation listener that forwards both callbacks to other static methods. No
 * static method reads or writes shared state, so they can be called in any order.
 */
package app.policy;

import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import com.android.billingclient.api.BillingResult;
import com.applovin.mediation.adapters.ByteDanceMediationAdapter;
import com.explorestack.protobuf.Struct;
import com.mbridge.msdk.foundation.tools.o0_2;

import java.util.Arrays;

import enums.ValueSourceMapper;

import kotlin.jvm.internal.Intrinsics;

import org.xml.sax.Attributes;

public final class PolicyHelper implements TrackSelector.InvalidationListener {
    /**
     * Maps the local name of the attribute at index i to an XmlParser.Attribute constant and
     * returns that constant's position in its enum's declaration order.
     */
    public static int getAttributeType(Attributes attributes, int i) {
        return XmlParser.Attribute.fromName(attributes.getLocalName(i)).ordinal();
    }

    public static BillingResult newBillingResult(int responseCode, String message) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(responseCode);
        builder.setDebugMessage(message);
        return builder.build();
    }

    /**
     * Starts from a copy of oldData, merges newData over it and returns the result via
     * buildPartial, which skips the initialization check.
     */
    public static Struct mergeStruct(Struct oldData, Struct newData) {
        return Struct.newBuilder(oldData).mergeFrom(newData).buildPartial();
    }

    public static com.mbridge.msdk.foundation.same.report.l_2 buildReport(String name) {
        return new com.mbridge.msdk.foundation.same.report.l_2.b_2(name).a();
    }

    public static String concatStringInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatStringLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatStringLongString(String prefix, long value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * Appends to the caller's builder, so sb is changed as well as returned as a string; for
     * example, an empty sb with "id", "=" and 7 gives id=7.
     */
    public static String appendStringsAndInt(StringBuilder sb, String a, String b, int value) {
        sb.append(a);
        sb.append(b);
        sb.append(value);
        return sb.toString();
    }

    public static String appendFourStrings(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    /**
     * Appends the boolean as the text true or false, then the char; for example, true and ',' add
     * true, to the builder.
     */
    public static String appendBooleanChar(StringBuilder sb, boolean flag, char c) {
        sb.append(flag);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Formats with only the first count args: a count below args.length drops trailing args, and a
     * count above it pads with nulls. logTag serves only as the message of the Kotlin non-null
     * check.
     */
    public static String formatAndLog(Object[] args, int count, String format, String logTag) {
        String formatted = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(formatted, logTag);
        return formatted;
    }

    /**
     * Builds a fresh builder holding the five values in argument order, with no separators.
     */
    public static StringBuilder buildStringInt(String param, int value, String openMsg, int writeLen, String openId) {
        return new StringBuilder().append(param).append(value).append(openMsg).append(writeLen).append(openId);
    }

    public static StringBuilder buildStringMixed(String a, String b, String c, int value, String d) {
        return new StringBuilder().append(a).append(b).append(c).append(value).append(d);
    }

    /**
     * Logs at warning level under logTag, with i appended directly after message and no separator.
     */
    public static void logWarning(String message, int i, String logTag) {
        Log.w(logTag, message + i);
    }

    /**
     * Appends the throwable's string form to message and passes the result with logTag to o0_2.b.
     */
    public static void logError(String message, Throwable e, String logTag) {
        o0_2.b(logTag, message + e);
    }

    /**
     * Changes only the caller's builder and returns nothing, so the caller reads the result from
     * sb.
     */
    public static void appendStringLong(StringBuilder sb, String prefix, long value, String suffix) {
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
    }

    /**
     * Appends prefix, then passes the builder's whole content, including anything already in it,
     * to the adapter's log method.
     */
    public static void logWithAdapter(StringBuilder sb, String prefix, ByteDanceMediationAdapter adapter) {
        sb.append(prefix);
        adapter.log(sb.toString());
    }

    public static int[] getValueIndexes() {
        return ValueSourceMapper.values(12);
    }

    /**
     * Computes (constA*a + constB)*multiplier in int arithmetic, so large results wrap around; for
     * example, a=2, constA=3, constB=1 and multiplier=4 give 28.
     */
    public static int computeFormula(int a, int constA, int constB, int multiplier) {
        return (constA * a + constB) * multiplier;
    }

    /**
     * Maps 1 to 3 to message type names; any other value, including 0, returns the text "null",
     * not a null reference.
     */
    public static String messageTypeName(int type) {
        if (type == 1) return "INITIALIZE";
        if (type == 2) return "SWITCH_TO_SOURCE_SERVICE";
        if (type == 3) return "DECODE_DATA";
        return "null";
    }

    /**
     * Same scheme as messageTypeName, applied to status codes 1 to 3.
     */
    public static String statusName(int status) {
        if (status == 1) return "OK";
        if (status == 2) return "BAD_CONFIG";
        if (status == 3) return "AUTH_ERROR";
        return "null";
    }

    @Override
    public void onRendererCapabilitiesChanged(Renderer renderer) {
        // Forwards the renderer callback, together with this listener, to a static helper.
        androidx.media3.exoplayer.trackselection.k_2.a(this, renderer);
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        // Ignores this listener and calls the static DownloadHelper.b().
        DownloadHelper.b();
    }
}
