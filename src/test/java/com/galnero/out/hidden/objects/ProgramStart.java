/*
 * Runs the app under Robolectric the way a device would. The test starts the local server, makes
 * the package look installed, opens the launcher, then advances the main looper in 100 ms steps
 * until start.seconds of app time pass or the launcher finishes. After each step, device() turns
 * the activity starts Robolectric recorded into a stack of Screen entries, closes finished top
 * screens and hands back their results, focuses newly shown dialogs, and prints new toasts, ad and
 * store requests and notifications, using counters and identity sets to skip what was already
 * printed. Script lines reach play() through UnityScript.device and act on the top window or on
 * shadowed system services. A permission request waits in permissionRequest until an allow or deny
 * line answers it.
 */
package com.galnero.out.hidden.objects;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.applovin.sdk.AppLovinSdk;
import com.ew.unity.agent.UnityScript;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.LocalServer;

/**
 * The start command (README): runs the manifest's Application and launcher activity under Robolectric, lets
 * the main looper run for -Dstart.seconds (default 15) of app time, and prints what the app shows. The Unity
 * stand-in prints what the app sends to Unity and plays the script named by -Dunity.script; the script's other
 * lines (click, type, back, rate, volume, background, foreground, allow, deny, offline, online, product, push,
 * account, view, show) are what the player and the phone do, played here. This class does what a device does and
 * Robolectric leaves out: the screens the app starts open and close, shown windows get the focus, the process and
 * the package carry their name and signing certificate, toasts and notifications are printed. The local server (stubs/server) stands in
 * for the maker's servers while the app runs, with this app registered. Run alone:
 * mvn -B -q test -Dtest=ProgramStart -Dunity.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port") // a phone's screen: lists show as many rows as on one
public class ProgramStart {

    /** A screen open now: the launcher at the bottom, each screen the app started above the one that started it. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * The screen that started this one, whose result handling gets this screen's result on
         * close; null for the launcher.
         */
        final Screen requester;
        /**
         * Kept so the result handed back matches the intent the requester started; for a
         * permission request it also carries the permission names.
         */
        final Intent intent;
        /**
         * -1 when no result is wanted; open() and close() hand back a result only when this is
         * zero or more.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen requester, Intent intent, int requestCode) {
            this.controller = controller;
            this.requester = requester;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        /**
         * Only for screens built in open(); the permission request's entry has a null controller.
         */
        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Stack of open screens: index 0 is the launcher, whose finishing ends run(), and the last
     * entry is the top, which gets clicks, Back and results.
     */
    private final List<Screen> screens = new ArrayList<>();
    /**
     * Dialogs already focused and printed, compared by identity, so each dialog object is handled
     * once however its equals is defined.
     */
    private final Set<Dialog> focused = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Notifications already printed, by identity; the shadow's full list is read on every step,
     * and this set keeps each notification printed once.
     */
    private final Set<Notification> posted = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The permission request the system's dialog shows now (its screen: the request and who asked), or null. */
    private Screen permissionRequest;
    /**
     * The network info an offline line took away and the next online line puts back; null before
     * any offline line.
     */
    private NetworkInfo lostNetwork;
    private Application app;
    /**
     * Toasts already accounted for, compared with ShadowToast.shownToastCount() on each step.
     */
    private int toasts;
    /**
     * Index of the next unread entry of AppLovinSdk.requests; every entry is read, but only those
     * starting with show are printed.
     */
    private int adRequests;
    /**
     * Index of the next unread entry of BillingClient.requests; every entry is printed.
     */
    private int storeRequests;

    private static LocalServer server;

    /**
     * Up before the Application starts, whose start fetches the online config: the server serves the values of
     * the JSON file -Dremote.config names (README), none without it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
        String values = System.getProperty("remote.config");
        // The whole file is handed to remoteConfig.putAll as a single string; when the property is
        // unset, the server keeps no values.
        if (values != null) server.remoteConfig.putAll(Files.readString(Path.of(values)));
    }

    @Test
    public void start() throws Exception {
        // Robolectric has already created the manifest's Application by the time the test body
        // runs.
        app = RuntimeEnvironment.getApplication();
        System.out.println("app: started " + app.getClass().getName());
        // Must come before run(), so the launcher and the app's work see the process name,
        // signature, notification state and foreground importance set here.
        installed();
        // Registers the app with the server's feedback part under the same id and secret the app
        // reads from its string resources.
        server.feedback.registerApp(app.getString(com.ixtafen.lib.sdk.R.string.sdkX_ixtafen_app_id),
                app.getString(com.ixtafen.lib.sdk.R.string.sdkX_ixtafen_app_secret));
        // From here on, script lines reach play(); the finally block clears this, so nothing calls
        // into this instance after the test.
        UnityScript.device = this::play;
        try {
            run();
        } finally {
            UnityScript.device = null;
            server.stop();
        }
    }

    /**
     * What an installed app has: its process carries the package's name (WorkManager runs work only in the main
     * process), its package a signing certificate (made for this run), and notifications wait for the user's leave
     * (POST_NOTIFICATIONS, asked at run time from Android 13).
     */
    private void installed() throws Exception {
        ShadowApplication.setProcessName(app.getPackageName());
        // The encoding of a fresh RSA public key serves as the certificate bytes, so every run has
        // a different signature.
        Signature certificate = new Signature(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        // The package manager's own PackageInfo is edited in place, so later lookups of the
        // package return these fields.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Both the package's copy and the live ApplicationInfo get the process name, since code
        // may read either one.
        info.applicationInfo.processName = app.getPackageName();
        app.getApplicationInfo().processName = app.getPackageName();
        // The certificate is set both as the signatures array and inside a SigningInfo, so both
        // APIs return the same certificate.
        info.signatures = new Signature[] {certificate};
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(info.signatures);
        // Notifications start disabled; answerPermissions enables them when a POST_NOTIFICATIONS
        // request is allowed.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The app starts in the foreground; background and foreground lines switch this later.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /** How the system ranks the process: in the foreground while a screen shows, cached once the user left it. */
    private void importance(int importance) {
        // Replaces the whole process list with a single entry for this pid and package, so each
        // call overrides the previous importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
    }

    private void run() throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = launch.getComponent().getClassName();
        try {
            // Only checks that the class exists; when it does not, no screen opens and the loop
            // never runs.
            Class.forName(launcher);
        } catch (ClassNotFoundException e) {
            System.out.println("app: the launcher " + launcher + " is not built yet: the Application runs alone,"
                    + " and the Unity script is played once the launcher creates the player");
            return;
        }
        // No requester and request code -1, so the launcher hands back no result.
        open(launch, null, -1);
        long begin = SystemClock.uptimeMillis();
        long realBegin = System.nanoTime();
        // For example, -Dstart.seconds=30 gives end = begin + 30000 ms of looper time; the default
        // gives 15000.
        long end = begin + 1000 * Long.getLong("start.seconds", 15);
        // Ends early once the launcher finishes; close() never removes index 0 because it stops at
        // one screen.
        while (SystemClock.uptimeMillis() < end && !screens.get(0).activity().isFinishing()) {
            // Each step moves the app clock 100 ms and runs every main-looper task due in that
            // span; device() then reacts to what those tasks did.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            device();
            // the app's clock keeps to the real one, as on a phone: the servers answer in real time
            long ahead = SystemClock.uptimeMillis() - begin - (System.nanoTime() - realBegin) / 1_000_000;
            if (ahead > 0) Thread.sleep(ahead);
        }
        // Prints the final state of screens and dialogs, whether time ran out or the launcher
        // finished.
        show();
    }

    /** What the phone does between two moments: screens open and close, windows get the focus, messages show. */
    private void device() {
        // All pending starts are drained before any is opened; add(0) reverses the order in which
        // the shadow hands them out. Starts made while these screens set up wait for the next
        // step.
        ShadowActivity.IntentForResult started;
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) starts.add(0, started);
        // Each start opens over whatever is on top at that moment, which after the first is the
        // screen just opened.
        for (ShadowActivity.IntentForResult start : starts) open(start.intent, top(), start.requestCode);
        while (screens.size() > 1 && top().activity().isFinishing()) close();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // focused.add is true only the first time, so focus is given and texts are printed
            // once per dialog.
            if (dialog.isShowing() && dialog.getWindow() != null && focused.add(dialog)) {
                // Robolectric gives dialogs no focus, so the dialog's window callback is told here
                // that it has it.
                dialog.getWindow().getCallback().onWindowFocusChanged(true);
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
        // When several toasts showed in one step, only the latest is printed, though the counter
        // moves past all of them.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            // A toast with a custom view prints its visible texts joined by spaces; a plain toast
            // prints its text.
            System.out.println("toast: " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
        }
        // Loads and other requests are counted past silently; only show requests print.
        while (adRequests < AppLovinSdk.requests.size()) {
            String request = AppLovinSdk.requests.get(adRequests++);
            if (request.startsWith("show")) System.out.println("ad: " + request);
        }
        while (storeRequests < BillingClient.requests.size()) System.out.println("store: " + BillingClient.requests.get(storeRequests++));
        // Every notification still posted is read; the posted set skips those already printed.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (posted.add(notification)) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Opens the activity the intent resolves to in this package over the top screen, as the system would. */
    private void open(Intent intent, Screen requester, int requestCode) {
        // The intent Activity.requestPermissions starts is not a screen; it is held until an allow
        // or deny line answers it, and a newer request replaces one that is still unanswered.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            System.out.println("device: the app asks for " + String.join(", ",
                    intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + " (allow or deny)");
            // Only the requester, intent and request code are kept; the controller is null.
            permissionRequest = new Screen(null, requester, intent, requestCode);
            return;
        }
        // a library's screen named by its class (the sign-in stand-ins') opens as its merged manifest entry would
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo info = resolved == null ? null : resolved.activityInfo;
        // An alias resolves to its targetActivity, otherwise the activity's own name is used; name
        // is null when nothing resolves.
        String name = info == null ? null : info.targetActivity != null ? info.targetActivity : info.name;
        // An explicit component in this package wins over resolution, even when the class is not
        // in the manifest.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            name = intent.getComponent().getClassName();
        } else if (info == null || !info.packageName.equals(app.getPackageName())) {
            System.out.println("screen: " + intent + " goes out of the app (not opened here)");
            // A caller waiting for a result gets RESULT_CANCELED with no data.
            if (requester != null && requestCode >= 0) {
                shadowOf(requester.activity()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        try {
            // asSubclass throws ClassCastException for a class that is not an Activity; only
            // ClassNotFoundException is caught below.
            Class<? extends Activity> screenClass = Class.forName(name).asSubclass(Activity.class);
            // The requester pauses before the new screen is set up and stops after it, the order a
            // device runs the two lifecycles in.
            if (requester != null) requester.controller.pause();
            // Added to the stack before setup, so a start or finish made during setup finds this
            // screen as the top when device() next runs.
            Screen screen = new Screen(Robolectric.buildActivity(screenClass, intent), requester, intent, requestCode);
            screens.add(screen);
            // Runs create, start, postCreate, resume and visible in turn.
            screen.controller.setup();
            if (requester != null) requester.controller.stop();
            // what a device's window manager does once the window shows (Robolectric leaves it out): its views
            // learn they are visible (animations play), and the window gets the focus
            visible(screen.activity().getWindow().getDecorView());
            screen.controller.windowFocusChanged(true);
            // A screen that finished during its own setup is reported as such and its texts are
            // skipped; device() closes it on the next step.
            System.out.println("screen: " + name + (screen.activity().isFinishing() ? " opened and finished" : " opened"));
            if (!screen.activity().isFinishing()) printTexts(screen.activity().getWindow().getDecorView(), "  ");
        } catch (ClassNotFoundException e) {
            System.out.println("screen: " + name + " is not built");
        }
    }

    /** Closes the finished top screen, hands its result to the screen that asked for it, and shows the one below. */
    private void close() {
        // Called only while at least two screens are open, so the launcher is never removed and
        // top() below always exists.
        Screen screen = screens.remove(screens.size() - 1);
        Activity activity = screen.activity();
        // The closing screen's lifecycle runs through to destroy before its result is delivered.
        screen.controller.pause().stop().destroy();
        System.out.println("screen: " + activity.getClass().getName() + " closed, result " + shadowOf(activity).getResultCode());
        // The result goes back only when a request code was given and the requester is still open;
        // a requester that closed earlier gets nothing.
        if (screen.requestCode >= 0 && screen.requester != null && screens.contains(screen.requester)) {
            shadowOf(screen.requester.activity()).receiveResult(screen.intent, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
        }
        // The screen now on top restarts, resumes and regains the focus.
        top().controller.restart().resume().windowFocusChanged(true);
    }

    private Screen top() {
        return screens.get(screens.size() - 1);
    }

    /** The top window: the newest dialog still shown, else the top screen. */
    private View topWindow() {
        // Clicks, typing and Back go to a shown dialog in preference to any screen.
        return (topDialog() != null ? topDialog().getWindow() : top().activity().getWindow()).getDecorView();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the end, so the most recently shown dialog wins; dialogs no longer showing
        // are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) return dialogs.get(i);
        }
        return null;
    }

    /** Plays a script line of the player or the phone (README). */
    private void play(List<String> words, String line) {
        // rest is the line after its first word: "click  Play now " gives "Play now".
        String rest = line.trim().substring(words.get(0).length()).trim();
        switch (words.get(0)) {
            case "click": {
                // Finds the first visible view, depth first, that shows the text; find throws when
                // nothing matches.
                View view = find(topWindow(), rest);
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                (target.isClickable() ? target : view).performClick();
                break;
            }
            case "type": {
                // Splits at the first '|': "type #nick|player1" sets the text of the view with id
                // nick to "player1".
                int bar = rest.indexOf('|');
                ((TextView) find(topWindow(), rest.substring(0, bar))).setText(rest.substring(bar + 1));
                break;
            }
            case "back": {
                // the Back key as the phone delivers it: down and up through the top window's key dispatch
                long now = SystemClock.uptimeMillis();
                View window = topWindow();
                window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                break;
            }
            case "rate": {
                RatingBar bar = (RatingBar) find(topWindow(), RatingBar.class);
                // Aims at the middle of star n: with width 500, paddings 0 and 5 stars, "rate 3"
                // gives x = 500 × 2.5 / 5 = 250.
                float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                        * (Integer.parseInt(words.get(1)) - 0.5f) / bar.getNumStars();
                // A down and an up at the same point make a tap; each event is recycled after
                // dispatch.
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                            x, bar.getHeight() / 2f, 0);
                    bar.dispatchTouchEvent(event);
                    event.recycle();
                }
                System.out.println("device: the rating bar shows " + bar.getProgress());
                break;
            }
            case "volume": {
                AudioManager audio = app.getSystemService(AudioManager.class);
                int wanted = Integer.parseInt(words.get(1));
                int volume;
                // Moves one unit at a time toward the wanted level, as key presses would: from 3
                // to 5 it sets 4, then 5.
                while ((volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)) != wanted) {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, wanted > volume ? volume + 1 : volume - 1, 0);
                    // Stops when a step leaves the volume unchanged, for example at the stream's
                    // limit, so an out-of-range wish cannot loop forever.
                    if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == volume) break;
                    // Each step is announced with the broadcast the system sends on a volume
                    // change, naming the music stream.
                    app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                            .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
                    shadowOf(Looper.getMainLooper()).idle(); // each press reaches the app before the next
                }
                // volume holds the level reached, which differs from the wanted one when a limit
                // stopped the loop.
                System.out.println("device: music volume " + volume);
                break;
            }
            case "background":
                // Only the top screen is paused and stopped; the screens below it were stopped
                // when they were covered.
                top().controller.pause().stop();
                importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
                break;
            case "foreground":
                importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                // Importance is restored first, so the app already counts as in the foreground
                // when its screen resumes.
                top().controller.restart().resume().windowFocusChanged(true);
                break;
            case "allow":
            case "deny":
                answerPermissions(words.get(0).equals("allow"));
                break;
            case "push": {
                // The explicit package lets queryIntentServices find this app's own messaging
                // service in its manifest.
                Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
                // rest holds key=value pieces split by ';': "title=Hi;body=Come back" adds the
                // extras title and body. Keys are trimmed, values are kept as written, and pieces
                // without '=' are ignored.
                for (String pair : rest.split(";")) {
                    if (pair.contains("=")) push.putExtra(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1));
                }
                // The first service declared for the action takes the message; get(0) throws when
                // none is declared.
                String service = app.getPackageManager().queryIntentServices(push, 0).get(0).serviceInfo.name;
                try {
                    // The service is created and given start id 1; it is never destroyed here.
                    Robolectric.buildService(Class.forName(service).asSubclass(android.app.Service.class), push)
                            .create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("the messaging service " + service + " is not built", e);
                }
                break;
            }
            case "offline":
            case "online":
                network(words.get(0).equals("online"));
                break;
            case "product":
                // Words are id, type and price, for example "product coins inapp $1.99".
                putOnSale(words.get(1), words.get(2), words.get(3));
                break;
            case "account":
                if (words.get(1).equals("google")) {
                    // The next Google sign-in returns an account built from words 2 to 4, with
                    // word 3's surrounding quotes removed.
                    GoogleSignIn.nextAccount = new GoogleSignInAccount(words.get(2), unquote(words.get(3)), words.get(4));
                } else if (words.get(1).equals("facebook")) {
                    // A fifth word "gaming" sets the user's flag; any other fifth word, or none,
                    // leaves it false.
                    LoginManager.nextUser = new LoginManager.User(words.get(2), unquote(words.get(3)),
                            words.size() > 4 && words.get(4).equals("gaming"));
                } else {
                    throw new IllegalArgumentException("unknown account kind: " + words.get(1));
                }
                break;
            case "view":
                // Opens the link over the top screen with request code -1, so no result is handed
                // back; a link this package does not handle is only reported.
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), top(), -1);
                break;
            case "show":
                show();
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + words.get(0));
        }
    }

    /**
     * The phone loses or regains its network: the connectivity service's active network goes or comes back, and
     * the callbacks the app registered are told.
     */
    private void network(boolean online) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Nothing happens when the network is already in the asked state, so a second offline line
        // cannot overwrite lostNetwork with null.
        if (online == (connectivity.getActiveNetworkInfo() != null)) return;
        // Coming back restores the saved info before the active network is read, so the callbacks
        // get the returning network.
        if (online) shadowOf(connectivity).setActiveNetworkInfo(lostNetwork);
        // Read before going offline, so onLost is handed the network that was active.
        Network network = connectivity.getActiveNetwork();
        if (!online) {
            // The info is saved for the next online line; setting the active info to null is what
            // makes the phone offline here.
            lostNetwork = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        // Every registered callback is called directly on this thread, whatever request it was
        // registered with.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (online) callback.onAvailable(network);
            else callback.onLost(network);
        }
        System.out.println("device: network " + (online ? "back" : "lost"));
    }

    /**
     * Puts a product on sale in the Play Store stand-in, its price as the store shows it in the device's currency.
     * Purchases still end unpaid: the user cancels.
     */
    private static void putOnSale(String id, String type, String price) {
        try {
            // priceAmountMicros uses only the digits and dots of price: "$1.99" gives 1.99, moved
            // six places to 1990000. More than six decimals makes longValueExact throw.
            JSONObject offer = new JSONObject().put("formattedPrice", price)
                    .put("priceAmountMicros", new BigDecimal(price.replaceAll("[^0-9.]", "")).movePointRight(6).longValueExact())
                    .put("priceCurrencyCode", Currency.getInstance(Locale.getDefault()).getCurrencyCode());
            JSONObject product = new JSONObject().put("productId", id).put("type", type).put("title", id).put("description", id);
            // A subscription carries the price as the single pricing phase of one offer, with a
            // token made from the id; any other type becomes a one-time purchase.
            if (type.equals(BillingClient.ProductType.SUBS)) {
                product.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject().put("offerIdToken", "offer-" + id)
                        .put("pricingPhases", new JSONArray().put(offer))));
            } else {
                product.put("oneTimePurchaseOfferDetails", offer);
            }
            // Keyed by id, so a later product line with the same id replaces the earlier one.
            BillingClient.products.put(id, new ProductDetails(product.toString()));
        } catch (JSONException e) {
            // The checked JSONException becomes an unchecked one, because play declares no
            // exceptions.
            throw new IllegalArgumentException(e);
        }
        System.out.println("device: the store sells " + id + " (" + type + ") at " + price);
    }

    /** Answers the permission request the app made, as the system's permission dialog: its result goes back. */
    private void answerPermissions(boolean allow) {
        // device() runs first, so a request the app has just started is taken into
        // permissionRequest before the check below.
        device(); // the system's permission dialog shows once the app asks
        // An allow or deny line with no pending request stops the script.
        if (permissionRequest == null) throw new IllegalStateException("no permission was asked for");
        String[] permissions = permissionRequest.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[permissions.length];
        // Every permission in the request gets the same answer.
        for (int k = 0; k < results.length; k++) {
            results[k] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (allow) shadowOf(app).grantPermissions(permissions[k]);
            else shadowOf(app).denyPermissions(permissions[k]);
            // after a refusal the app is to explain the permission before it asks again (the rationale is due)
            if (!allow) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[k], true);
            // Answering POST_NOTIFICATIONS also switches the notification setting that installed()
            // turned off.
            if (permissions[k].equals(Manifest.permission.POST_NOTIFICATIONS)) {
                shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(allow);
            }
        }
        // Cleared before the result is delivered, so the same request cannot be answered twice.
        Screen request = permissionRequest;
        permissionRequest = null;
        // The answer goes to the requesting screen as a result of the request intent, with the
        // names and their grant results in the request's extras.
        shadowOf(request.requester.activity()).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        System.out.println("device: " + (allow ? "allowed " : "denied ") + String.join(", ", permissions));
    }

    /** The visible view showing this text, hint or description, or "#name" its resource id. */
    private View find(View root, String what) {
        String wanted = what.trim();
        // "#name" is looked up as an id resource of this package and matched by id. Any other text
        // must equal, after trimming, a TextView's text or hint, or any view's content
        // description.
        View found = find(root, view -> wanted.startsWith("#")
                ? view.getId() == app.getResources().getIdentifier(wanted.substring(1), "id", app.getPackageName())
                : view instanceof TextView && (wanted.equals(String.valueOf(((TextView) view).getText()).trim())
                        || wanted.equals(String.valueOf(((TextView) view).getHint()).trim()))
                        || wanted.equals(String.valueOf(view.getContentDescription()).trim()));
        if (found == null) throw new IllegalArgumentException("nothing shows \"" + wanted + "\" in the top window");
        return found;
    }

    private View find(View root, Class<?> type) {
        // Matches the first visible view of the class or of a subclass.
        View found = find(root, type::isInstance);
        if (found == null) throw new IllegalArgumentException("no " + type.getSimpleName() + " in the top window");
        return found;
    }

    /**
     * Walks depth first, parent before children; a view that is not VISIBLE hides its whole
     * subtree, and the first match ends the walk.
     */
    private static View find(View view, java.util.function.Predicate<View> wanted) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String unquote(String word) {
        // Strips one pair of surrounding double quotes, so "\"Big Player\"" gives Big Player; a
        // lone quote stays because the length must exceed 1.
        return word.startsWith("\"") && word.endsWith("\"") && word.length() > 1 ? word.substring(1, word.length() - 1) : word;
    }

    /** Prints the screens open (top first) and the dialogs shown, with their texts and fields. */
    private void show() {
        // Dialogs printed in this call, by identity, so a dialog listed twice is printed once.
        Set<Dialog> shown = Collections.newSetFromMap(new IdentityHashMap<>());
        // Goes from the top of the stack down to the launcher.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).activity();
            System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            printTexts(activity.getWindow().getDecorView(), "  ");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && shown.add(dialog)) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    /**
     * Walks only visible views and tells each one it is now visible; hidden subtrees are left as
     * they are.
     */
    private static void visible(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        view.onVisibilityAggregated(true);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visible(group.getChildAt(i));
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // The walk is used only to visit views: the predicate always returns false, so every
        // visible view is seen and its non-empty text appended.
        find(view, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append(' ');
            return false;
        });
        return out.toString().trim();
    }

    /** The page a WebView holds: its title or its text, else its URL. */
    private static String page(WebView web) {
        // Data from loadDataWithBaseURL wins over loadData; with neither, the last loaded URL is
        // returned, or "null" when there is none.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        String html = data != null ? data.data : shadowOf(web).getLastLoadData() != null ? shadowOf(web).getLastLoadData().data : null;
        if (html == null) return String.valueOf(shadowOf(web).getLastLoadedUrl());
        // A title anywhere in the html, matched case-insensitively and across lines, wins over the
        // body text.
        Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(html);
        if (title.find()) return title.group(1).trim();
        // Otherwise style, script and head elements are dropped with their content, other tags are
        // removed and whitespace is collapsed; text over 200 chars is cut to 200 plus "...".
        String text = html.replaceAll("(?is)<(style|script|head)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
        return text.length() > 200 ? text.substring(0, 200) + "..." : text;
    }

    /** Prints the texts shown; a field as [hint] text, a control with no text as its #id. */
    private void printTexts(View view, String indent) {
        // Returns false for every view, so each visible view prints its line in depth-first order.
        find(view, v -> {
            if (v instanceof WebView) {
                System.out.println(indent + "[page] " + page((WebView) v));
            } else if (v instanceof EditText) {
                System.out.println(indent + "[" + ((EditText) v).getHint() + "] " + ((EditText) v).getText());
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + ((TextView) v).getText());
            } else if (v.hasOnClickListeners() && v.getId() > 0 && !(v instanceof ViewGroup && texts(v).length() > 0)) {
                try {
                    System.out.println(indent + "#" + app.getResources().getResourceEntryName(v.getId()));
                } catch (android.content.res.Resources.NotFoundException e) {
                    // an id made at run time: no name to click it by
                }
            }
            return false;
        });
    }
}
