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

/**
 * Static helpers plus a track-selector invalidation listener; instances hold no state.
 */
public final class PolicyHelper implements TrackSelector.InvalidationListener {
    /**
     * Returns the enum ordinal, so reordering the XmlParser.Attribute constants changes every
     * returned value.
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
     * Entries in newData replace same-key entries of oldData; buildPartial skips the
     * initialization check that build() performs.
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
     * Appends to the caller's builder and returns its full contents, including anything already in
     * it.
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

    public static String appendBooleanChar(StringBuilder sb, boolean flag, char c) {
        sb.append(flag);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Only the first count args are used; a larger count pads with nulls and a negative one
     * throws. Nothing is logged here; logTag only labels the null check.
     */
    public static String formatAndLog(Object[] args, int count, String format, String logTag) {
        String formatted = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(formatted, logTag);
        return formatted;
    }

    public static StringBuilder buildStringInt(String param, int value, String openMsg, int writeLen, String openId) {
        return new StringBuilder().append(param).append(value).append(openMsg).append(writeLen).append(openId);
    }

    public static StringBuilder buildStringMixed(String a, String b, String c, int value, String d) {
        return new StringBuilder().append(a).append(b).append(c).append(value).append(d);
    }

    public static void logWarning(String message, int i, String logTag) {
        Log.w(logTag, message + i);
    }

    /**
     * The Throwable is appended through toString(), so no stack trace is included.
     */
    public static void logError(String message, Throwable e, String logTag) {
        o0_2.b(logTag, message + e);
    }

    public static void appendStringLong(StringBuilder sb, String prefix, long value, String suffix) {
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
    }

    /**
     * The adapter receives the whole buffer, including any earlier contents.
     */
    public static void logWithAdapter(StringBuilder sb, String prefix, ByteDanceMediationAdapter adapter) {
        sb.append(prefix);
        adapter.log(sb.toString());
    }

    public static int[] getValueIndexes() {
        return ValueSourceMapper.values(12);
    }

    /**
     * Valid accounts are 1 to 12; any other value throws NullPointerException through throw null.
     */
    public static String getAccountDisplayName(int account) {
        if (account == 1) return "Sample Mainland Co.";
        if (account == 2) return "Studio Alpha";
        if (account == 3) return "Studio Beta";
        if (account == 4) return "Studio Gamma";
        if (account == 5) return "Studio Delta";
        if (account == 6) return "Studio Epsilon";
        if (account == 7) return "Studio Zeta";
        if (account == 8) return "Studio Eta";
        if (account == 9) return "Studio Theta";
        if (account == 10) return "Studio Iota";
        if (account == 11) return "Studio Kappa";
        if (account == 12) return "Studio Theta";
        throw null;
    }

    /**
     * Returns the id unchanged for 1 to 12 and throws NullPointerException otherwise.
     */
    public static int validateAccountId(int account) {
        if (account == 1) return 1;
        if (account == 2) return 2;
        if (account == 3) return 3;
        if (account == 4) return 4;
        if (account == 5) return 5;
        if (account == 6) return 6;
        if (account == 7) return 7;
        if (account == 8) return 8;
        if (account == 9) return 9;
        if (account == 10) return 10;
        if (account == 11) return 11;
        if (account == 12) return 12;
        throw null;
    }

    /**
     * Plain int arithmetic that wraps on overflow. For example, a=2, constA=3, constB=4 and
     * multiplier=5 give (3*2+4)*5 = 50.
     */
    public static int computeFormula(int a, int constA, int constB, int multiplier) {
        return (constA * a + constB) * multiplier;
    }

    /**
     * Unknown types return the four-character string "null", not a null reference.
     */
    public static String messageTypeName(int type) {
        if (type == 1) return "INITIALIZE";
        if (type == 2) return "SWITCH_TO_SOURCE_SERVICE";
        if (type == 3) return "DECODE_DATA";
        return "null";
    }

    /**
     * As in messageTypeName, any other value yields the string "null".
     */
    public static String statusName(int status) {
        if (status == 1) return "OK";
        if (status == 2) return "BAD_CONFIG";
        if (status == 3) return "AUTH_ERROR";
        return "null";
    }

    /**
     * Exact, case-sensitive match to ids 1..12, the range the other account methods accept. Null
     * throws NullPointerException and unknown names throw IllegalArgumentException.
     */
    public static int parseAccountName(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("MAINLAND_CHINA")) return 1;
        if (name.equals("GP_FOCUS_APPS")) return 2;
        if (name.equals("GP_IXTAFEN")) return 3;
        if (name.equals("GP_CREATIVE_APPS")) return 4;
        if (name.equals("GP_PUZZLE_GAME_FOR_FREE")) return 5;
        if (name.equals("GP_HAPPY_COLORING")) return 6;
        if (name.equals("GP_COLOR_FIT")) return 7;
        if (name.equals("GP_DRAW_APP")) return 8;
        if (name.equals("GP_Hydodo")) return 9;
        if (name.equals("GP_COLOR_JOY")) return 10;
        if (name.equals("GP_HUNDONG_SOULBOX")) return 11;
        if (name.equals("GP_HAPPY_DRAW")) return 12;
        throw new IllegalArgumentException("No enum constant com.ixtafen.policy.EwPolicySDK.PolicyAccount.".concat(name));
    }

    @Override
    public void onRendererCapabilitiesChanged(Renderer renderer) {
        androidx.media3.exoplayer.trackselection.k_2.a(this, renderer);
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        DownloadHelper.b();
    }
}
