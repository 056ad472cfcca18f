/*
 * Drives the handlers MainActivity registers by playing Unity-side lines and reading the answers
 * recorded in NativeAgent.sent. setUp resets the sign-in and auth singletons, seeds the local
 * server's remote config, then fetches and activates it while the server runs. Only after that
 * does it start MainActivity through Host, so the handlers answer from the activated values.
 * Host.sent waits for the newest answer of an id, while lastLine matches a recorded line's prefix.
 * answerScreen completes screens started for a result so the sign-in flows can return, and
 * tearDown resets Remote Config and unregisters every handler.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.ew.unity.agent.NativeAgent;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.cyvanix.framework.utils.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.JsonSyntaxException;
import java.nio.charset.StandardCharsets;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import ad.card.AdCardManager;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.IxtafenServiceConfig;
import app.nativead.NativeAdDialog;
import server.LocalServer;
import ixtafen.util.PrefsCache;

/**
 * The messages other areas answer, each reaching its area through the handler MainActivity registers:
 * online config and A/B, gift codes, billing, the ad card, sign-in, rating, notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.SANDBOX)
public class HandlerRoutesTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The sign-in classes are reset before MainActivity starts, because signInTokenAndSignOut
        // checks their current user and last account afterwards.
        GoogleSignIn.reset();
        LoginManager.reset();
        FirebaseAuth.reset();
        // the online config as the app's start fetches it from Firebase's backend (its local replacement)
        LocalServer server = LocalServer.start();
        try {
            // The tests below expect exactly these values: petUnlock 7, ABTools B, decodeTime 20,
            // GPRankPlant 3, InsAB's two places and the GIFT7 code worth 50 coin.
            server.remoteConfig.putAll("{\"petUnlock\":\"7\",\"ABTools\":\"B\",\"decodeTime\":20,\"GPRankPlant\":3,"
                    + "\"InsAB\":{\"insLocation\":{\"NextLevel\":false,\"Restart\":true}},"
                    + "\"cdkConfig\":[{\"code\":\"GIFT7\",\"rewards\":{\"coin\":50}}]}");
            // The fetch must finish before finally stops the server and before MainActivity
            // starts, or the handlers would answer without these values.
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } finally {
            server.stop();
        }
        activity = Host.start().get();
    }

    @After
    public void tearDown() {
        // Reset so the next test's setUp activates its own values rather than inheriting this
        // run's.
        FirebaseRemoteConfig.reset();
        Host.stop();
    }

    /** Runs the screen the app started for a result and hands its result back. */
    private void answerScreen() throws Exception {
        // The handler must already have started a screen for a result, which is why callers idle
        // first; with none, request is null.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The class comes from the intent's component name, so whichever screen the handler chose
        // runs with the intent it was started with.
        Class<? extends Activity> screenClass = Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs the screen through create, start and resume, during which it sets its result;
        // the shadow keeps the code and intent.
        Activity screen = Robolectric.buildActivity(screenClass, request.intent).setup().get();
        // Hands that result to MainActivity through the original request, which is how the sign-in
        // handler learns the outcome.
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void onlineConfigAndAbAnswers() throws Exception {
        // The lines run in order; the return line reads 1057's returned value for the key ABTools,
        // and the delayed 1023 and 1018 answers are covered by Host.sent's waiting.
        Host.play("msg 1057 0 text {\"key\":\"petUnlock\"}", "return 1057 s:ABTools", "msg 1016 0", "msg 1031 0",
                "msg 1044 0", "msg 8000 0", "msg 8001 0", "msg 2001 0", "msg 1028 0", "msg 1024 0", "msg 1050 0",
                "msg 1023 0 text ABTools", "msg 1018 0");
        // The msg form of 1057 answers with a line whose JSON holds the value under context, 7 for
        // petUnlock.
        assertTrue(lastLine("msg 1057 1 text ").contains("\"context\":\"7\""));
        // The return form of the same id is recorded with native and the quoted string B, the
        // seeded ABTools value.
        assertEquals("return 1057 native s:\"B\"", lastLine("return 1057"));
        assertEquals("7", Host.text(Host.sent(1016)));
        assertEquals("B", Host.text(Host.sent(1031)));
        assertEquals("A", Host.text(Host.sent(1044)));
        // Numbers come back in the state, not the text: 20 matches decodeTime and 3 matches
        // GPRankPlant in the seeded JSON.
        assertEquals(20, Host.sent(8000).state);
        assertEquals(2, Host.sent(8001).state);
        assertEquals(3, Host.sent(2001).state);
        assertEquals("B", Host.text(Host.sent(1028)));
        assertEquals(1, new JSONObject(Host.text(Host.sent(1024))).getInt("decode"));
        assertEquals(0, Host.sent(1050).state);
        // the A/B query 2 s later, the interstitial places 3 s later
        JSONObject ab = new JSONObject(Host.text(Host.sent(1023)));
        assertEquals("ABTools", ab.getString("key"));
        assertEquals("B", ab.getString("result"));
        // The places object is InsAB.insLocation from the seeded config, NextLevel false and
        // Restart true.
        JSONObject places = new JSONObject(Host.text(Host.sent(1018)));
        assertFalse(places.getBoolean("NextLevel"));
        assertTrue(places.getBoolean("Restart"));
    }

    /**
     * Unlike Host.last it matches the line's text prefix, so it can tell a msg answer from a
     * return answer of the same id; null if none matches.
     */
    private static String lastLine(String prefix) {
        // The same lock Host.last and Host.count take while reading the shared list.
        synchronized (NativeAgent.class) {
            // Walks backwards so the newest matching line wins.
            for (int i = NativeAgent.sent.size() - 1; i >= 0; i--) {
                if (NativeAgent.sent.get(i).line.startsWith(prefix)) return NativeAgent.sent.get(i).line;
            }
        }
        return null;
    }

    @Test
    public void giftCodesRedeemOnce() throws Exception {
        // GIFT7 is the seeded cdkConfig code; its rewards object {coin: 50} comes back as an array
        // of id/num entries, with num as the string 50.
        Host.play("msg 1014 0 text GIFT7");
        NativeAgent.Sent redeemed = Host.sent(1014);
        assertEquals(1, redeemed.state);
        JSONObject reward = new JSONArray(Host.text(redeemed)).getJSONObject(0);
        assertEquals("coin", reward.getString("id"));
        assertEquals("50", reward.getString("num"));

        // Without the reset Host.sent would return the first answer at once instead of waiting for
        // the new one.
        NativeAgent.reset();
        Host.play("msg 1014 0 text GIFT7");
        // A second redemption of the same code answers -1, and an unknown code answers 2, so the
        // three outcomes stay distinct.
        assertEquals(-1, Host.sent(1014).state);
        NativeAgent.reset();
        Host.play("msg 1014 0 text NOPE");
        assertEquals(2, Host.sent(1014).state);
    }

    @Test
    public void purchasesUnpaidThenPaid() throws Exception {
        // The product must be registered before 1082 starts billing; Host.sent(1003) then blocks
        // until 1003 arrives.
        BillingClient.products.put("noads", HostMessagesTest.product("noads", "$2.49", 2_490_000));
        Host.play("msg 1082 0");
        Host.sent(1003);
        // connected: no weekly card, and the auto-renew switch answers 0
        Host.play("msg 1052 0", "msg 1056 0");
        assertEquals(0, Host.sent(1052).state);
        assertEquals(0, Host.sent(1056).state);

        // the store stand-in is unpaid: the flow ends cancelled and Unity hears nothing
        Host.play("msg 1004 0 text {\"order_id\":\"noads\"}");
        // Waits until the client has recorded the purchase request, then gives 500 ms more so a
        // late answer would show before checking that none came.
        Host.waitFor(() -> BillingClient.requests.stream().anyMatch(r -> r.equals("purchase noads")));
        Host.idle(500);
        assertNull(Host.last(1004));
        // Unpaid, the remove-ads flag is never stored, so the default false comes back.
        assertFalse(SharedPreferencesHelper.getValue("is_remove_ad", false));

        // With nextPurchase set the same request completes: 1004 answers the product id and the
        // flag is stored.
        BillingClient.nextPurchase = HostMessagesTest.purchase("GPA.3", "noads");
        Host.play("msg 1004 0 text {\"order_id\":\"noads\"}");
        assertEquals("noads", Host.text(Host.sent(1004)));
        assertTrue(SharedPreferencesHelper.getValue("is_remove_ad", false));
    }

    @Test
    public void adCardOpensAndReportsItsAvailability() throws Exception {
        // the cards as the cloud config names them, from the maker's server (its local replacement)
        LocalServer server = LocalServer.start();
        // the start's own load (no server then) may still be failing: its answer would reach this load's callback
        Host.waitFor(() -> IxtafenServiceConfig.downloadState != 2 && IxtafenServiceConfig.pendingCallbacks.isEmpty());
        // The cached config, the downloaded card file, the ready flag and the config are cleared
        // so init must load again from this server instead of finding configReady already set.
        IxtafenServiceConfig.cleanCache();
        FileDownloader.getFile(server.adCard.cardUrl).delete();
        AdCardManager.configReady = false;
        AdCardManager.config = null;
        try {
            AdCardManager.init(activity);
            Host.waitFor(() -> AdCardManager.configReady);
            // Called inside the try so the server stays up while the cards are opened.
            cards();
        } finally {
            server.stop();
        }
    }

    /**
     * 1064 reports availability in its state, 1.5 s of looper time passes, then 1063 opens a card,
     * which shows as a NativeAdDialog.
     */
    private void cards() {
        Host.play("msg 1064 0");
        assertEquals(0, Host.sent(1064).state);
        Host.idle(1500);
        Host.play("msg 1063 0");
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NativeAdDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signInTokenAndSignOut() throws Exception {
        // The account the next Google sign-in returns; state 0 of 5001 selects Google, as
        // platformName confirms.
        GoogleSignIn.nextAccount = new GoogleSignInAccount("g-5", "Fay", "fay@example.com");
        Host.play("msg 5001 0");
        // The 100 ms lets the handler start the sign-in screen for a result before answerScreen
        // takes it.
        Host.idle(100);
        answerScreen();
        NativeAgent.Sent signedIn = Host.sent(5001);
        assertEquals(1, signedIn.state);
        assertEquals("google", new JSONObject(Host.text(signedIn)).getString("platformName"));

        Host.play("msg 5002 0");
        assertEquals(1, Host.sent(5002).state);

        // 5003 signs out of both Firebase and Google, so neither keeps a current user or a last
        // account.
        Host.play("msg 5003 0");
        Host.idle(100);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        // state 1 is Facebook; with no user given its screen cancels
        NativeAgent.reset();
        // The recorded answers were cleared just before, so the 5001 read here is the Facebook
        // one, and a cancelled sign-in answers state 0.
        Host.play("msg 5001 1");
        Host.idle(100);
        answerScreen();
        assertEquals(0, Host.sent(5001).state);
    }

    @Test
    public void rateRunsTheReviewOnceThenTheDialog() {
        // The first 1005 runs the review and clears isFirstRate; the second finds it false and
        // shows one dialog more than before.
        Host.play("msg 1005 0");
        Host.idle(500);
        assertFalse(PrefsCache.getBoolean("isFirstRate", true));
        int dialogs = ShadowDialog.getShownDialogs().size();
        Host.play("msg 1005 0");
        Host.idle(500);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aMalformedEventPayloadIsRefusedAndNothingIsTracked() {
        // Cleared so the check below sees only what this payload produced.
        YFDataAgent.reset();
        // Called directly with state 1, the byte 1 and a JSON body cut off after its opening
        // bracket; the Gson parse error comes back out of message.
        assertThrows(JsonSyntaxException.class, () -> NativeAgent.message(3004, 1, (byte) 1,
                "{\"id\": [".getBytes(StandardCharsets.UTF_8)));
        Host.idle(100);
        // A well-formed 3004 payload leads to an ad_btnshow event in HostAdsTest, so no ad_ name
        // here means nothing was tracked.
        assertTrue(YFDataAgent.events.stream().noneMatch(e -> e.name.startsWith("ad_")));
    }

    @Test
    public void surveyOpens() {
        // 1087 adds the survey as a DialogFragment tagged QuestionnaireDialogTag; the 100 ms lets
        // the transaction run and its dialog show.
        Host.play("msg 1087 0");
        Host.idle(100);
        Fragment survey = activity.getSupportFragmentManager().findFragmentByTag("QuestionnaireDialogTag");
        assertTrue(survey instanceof DialogFragment && ((DialogFragment) survey).getDialog().isShowing());
    }

    @Test
    public void notificationsScheduleAndPermission() throws Exception {
        // Epoch seconds one hour ahead, passed as the l: argument.
        long end = System.currentTimeMillis() / 1000 + 3600;
        // The call's first argument, daily, is the tag the scheduled WorkManager work carries;
        // return 1083 then reads whether notifications are on.
        Host.play("call 1079 s:daily z:true l:" + end + " s:\"Come back\" I:", "return 1083");
        // get blocks on WorkManager's future until the work list is known.
        List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosByTag("daily").get();
        assertEquals(1, work.size());
        // not granted yet: notifications are off
        assertEquals("return 1083 native b:0", lastLine("return 1083"));
        // never asked before (no rationale to show): the app's notification settings open
        Host.play("msg 1084 0");
        Host.idle(100);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
