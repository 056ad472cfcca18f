/*
 * Feeds Unity-side lines into the bridge through UnityScript.play and NativeAgent.call, callReturn
 * and callCallback, then reads what the bridge sent back from NativeAgent.sent. Native payloads
 * are decoded with NativeDataReader. Handlers registered with MessageFlow and proxies installed on
 * the UnityAgent singleton outlive a test, so tearDown removes both, and setUp clears the sent
 * list and creates a UnityPlayer for a fresh activity.
 */
package com.ew.unity.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ew.unity.agent.NativeAgent;
import com.ew.unity.agent.UnityScript;
import com.ew.unity.android.data.BooleanNativeData;
import com.ew.unity.android.data.OnEventNativeData;
import com.ew.unity.android.data.StringNativeData;
import com.ew.unity.android.data.UnityAgentAdsData;
import com.ew.unity.android.iap.InAppResponse;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Unity's calls through the native agent's stand-in into MessageFlow and UnityAgent, and the replies back. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    /**
     * Every decoded message the handler saw, null included, in arrival order.
     */
    private final List<Object> received = new ArrayList<>();
    /**
     * Decodes an OnEventNativeData and replies on the same id with state 1, doubling platform and
     * appending "!" to event, so the reply proves data went both ways. A null decode is recorded
     * but gets no reply.
     */
    private final MessageFlow.MessageCallback handler = msg -> {
        OnEventNativeData in = msg.covertNativeData(OnEventNativeData.class);
        received.add(in);
        if (in != null) {
            UnityMessage.sendMessageWithNativeData(msg.getMsgId(), 1, new UnityAgentAdsData(in.platform * 2, in.event + "!"));
        }
    };

    @Before
    public void setUp() {
        NativeAgent.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(activity);
    }

    @After
    public void tearDown() {
        MessageFlow.unregister(handler);
        // Passing null restores the default bodies that withoutProxyTheDefaultBodiesAnswer depends
        // on.
        UnityAgent.getInstance().replaceAllProxy(null);
    }

    private static NativeAgent.Sent lastSent() {
        // Throws IndexOutOfBoundsException when nothing was sent, which fails the test.
        return NativeAgent.sent.get(NativeAgent.sent.size() - 1);
    }

    private static <T extends NativeData> T decode(NativeAgent.Sent sent, T data) {
        // Reads the sent bytes into the given empty object and returns it, so one call both
        // decodes and types the payload.
        data.reader(new NativeDataReader(sent.data));
        return data;
    }

    @Test
    public void nativeMessageReachesItsHandlerAndTheReplyReachesUnity() {
        MessageFlow.register(3011, handler);
        // The line carries id 3011, state 0 and native data of an int 3 followed by a string.
        UnityScript.play(Collections.singletonList("msg 3011 0 native i:3 s:\"level done\""));

        OnEventNativeData in = (OnEventNativeData) received.get(0);
        assertEquals(3, in.platform);
        assertEquals("level done", in.event);
        NativeAgent.Sent reply = lastSent();
        // The reply holds 3 doubled to 6 and the event with "!" appended, under the same id with
        // state 1.
        assertEquals("msg 3011 1 native i:6 s:\"level done!\"", reply.line);
        UnityAgentAdsData out = decode(reply, new UnityAgentAdsData());
        // The reply's int lands in Status and its string in Error, the order UnityAgentAdsData
        // reads them.
        assertEquals(6, out.Status);
        assertEquals("level done!", out.Error);
    }

    @Test
    public void aCallbackThatUnregistersItselfLeavesTheNextItsMessage() {
        MessageFlow.register(3011, new MessageFlow.MessageCallback() {
            @Override
            public void onReceived(MessageFlow.Message msg) {
                // Removing itself during dispatch must not make the loop skip the handler
                // registered after it, which still receives the message exactly once.
                MessageFlow.unregister(this);
            }
        });
        MessageFlow.register(3011, handler);
        UnityScript.play(Collections.singletonList("msg 3011 0 native i:3 s:\"level done\""));

        assertEquals(1, received.size());
    }

    @Test
    public void callIdReachesTheProxyAndItsResultComesBack() {
        UnityAgent.getInstance().replaceAllProxy(new UnityAgentProxyCollection() {
            @Override
            public NativeData unityCallReturn(Activity activity, int what, NativeDataCreator data) {
                return new StringNativeData(what + ":" + data.create(StringNativeData.class).data);
            }

            @Override
            public boolean hasInterstitial(Activity activity) {
                return true;
            }
        });

        // The proxy joins the id and the decoded string, which gives 1057:petUnlock.
        assertEquals("1057:petUnlock", decode(NativeAgent.callReturn(1057, Arrays.asList("s:petUnlock")),
                new StringNativeData()).data);
        // a system code goes to the typed proxy method, not to the connection proxy
        assertTrue(decode(NativeAgent.callReturn(0xF000002, Collections.emptyList()), new BooleanNativeData()).data);
        // one that no case handles returns nothing
        assertNull(NativeAgent.callReturn(0xF0000FF, Collections.emptyList()).data);
    }

    @Test
    public void withoutProxyTheDefaultBodiesAnswer() {
        // With no proxy installed, 0xF000004 answers false.
        assertFalse(decode(NativeAgent.callReturn(0xF000004, Collections.emptyList()), new BooleanNativeData()).data);

        // A callback id answers by sending, so its reply is read from the last sent line.
        NativeAgent.callCallback(0xF000005, Arrays.asList("s:level_end"));
        UnityAgentAdsData video = decode(lastSent(), new UnityAgentAdsData());
        assertEquals(1, video.Status);
        assertEquals("Not Impl", video.Error);

        // the in-app default answers, then refuses
        assertThrows(UnsupportedOperationException.class,
                () -> NativeAgent.callCallback(0xF00000F, Arrays.asList("s:noads", "i:1")));
        // The answer sent before the exception decodes as an InAppResponse with state 1.
        assertEquals(1, decode(lastSent(), new InAppResponse()).state);
    }

    @Test
    public void systemCallsDecodeTheirArguments() {
        List<Object> got = new ArrayList<>();
        UnityAgent.getInstance().replaceAllProxy(new UnityAgentProxyCollection() {
            @Override
            public void onEventPlus(Activity activity, int type, String eventId, Map<String, Object> paramMap) {
                got.add(type + " " + eventId);
                got.add(paramMap);
            }

            @Override
            public void onQueryDetails(Activity activity, int type, List<String> productIds,
                                       UnityAgentCallback<com.ew.unity.android.iap.ProductsResult> callback) {
                got.add(productIds);
            }
        });

        // platform, event, present map of 3: int 7, string "A B", int[] {1, 2} (AnyNativeData tags 4, 8, -4)
        NativeAgent.call(0xF000013, Arrays.asList("i:2", "s:level", "z:true", "i:3",
                "s:n", "i:4", "i:7", "s:name", "i:8", "s:\"A B\"", "s:arr", "i:-4", "i:2", "i:1", "i:2"));
        // i:1 is the type and i:2 the count of product ids that follow, which reach onQueryDetails
        // as a list.
        NativeAgent.callCallback(0xF00000D, Arrays.asList("i:1", "i:2", "s:sku_a", "s:sku_b"));

        assertEquals("2 level", got.get(0));
        Map<?, ?> map = (Map<?, ?>) got.get(1);
        assertEquals(7, map.get("n"));
        assertEquals("A B", map.get("name"));
        assertArrayEquals(new int[]{1, 2}, (int[]) map.get("arr"));
        assertEquals(Arrays.asList("sku_a", "sku_b"), got.get(2));
    }

    @Test
    public void unregisteredIdsAndMissingDataTakeTheErrorPaths() {
        // Id 4242 has no registered handler, so neither the native line nor the text line gets a
        // reply.
        UnityScript.play(Arrays.asList("msg 4242 0 native i:1 s:x", "msg 4242 0 text hello"));
        assertTrue(NativeAgent.sent.isEmpty());

        MessageFlow.register(3011, handler);
        UnityScript.play(Collections.singletonList("msg 3011 0 native"));
        // A native message with no fields decodes to null; the handler records it but sends
        // nothing.
        assertEquals(Collections.singletonList(null), received);
        assertTrue(NativeAgent.sent.isEmpty());

        // an event without its data is refused before any proxy is reached
        assertThrows(NullPointerException.class, () -> NativeAgent.call(0xF000009, Collections.emptyList()));
    }

    @Test
    public void aCallbackAnswersOnce() {
        // The first call sends a callback line for id 7; a second call on the same object throws,
        // so a reply can't be sent twice.
        UnityAgent.Callback callback = new UnityAgent.Callback(7, 1);
        callback.call(new StringNativeData("once"));
        assertEquals("callback 7 native s:\"once\"", lastSent().line);
        assertThrows(IllegalStateException.class, () -> callback.call(null));
    }
}
