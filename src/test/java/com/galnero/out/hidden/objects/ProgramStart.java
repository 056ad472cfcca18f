package com.galnero.out.hidden.objects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import server.LocalServer;

/**
 * The start command (README): runs the manifest's Application and launcher activity under Robolectric, lets
 * the main looper run for -Dstart.seconds (default 15) of app time, and prints what the app shows. The Unity
 * stand-in prints what the app sends to Unity and plays the script named by -Dunity.script. The local server
 * (stubs/server) stands in for the maker's servers while the app runs, with this app registered. Run alone:
 * mvn -B -q test -Dtest=ProgramStart -Dunity.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    private static LocalServer server;

    /**
     * Up before the Application starts, whose start fetches the online config: the server serves the values of
     * the JSON file -Dremote.config names (README), none without it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
        String values = System.getProperty("remote.config");
        if (values != null) server.remoteConfig.putAll(Files.readString(Path.of(values)));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app: started " + app.getClass().getName());
        server.feedback.registerApp(app.getString(com.ixtafen.lib.sdk.R.string.sdkX_ixtafen_app_id),
                app.getString(com.ixtafen.lib.sdk.R.string.sdkX_ixtafen_app_secret));
        try {
            run(app);
        } finally {
            server.stop();
        }
    }

    private void run(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = launch.getComponent().getClassName();
        Class<? extends Activity> launcherClass;
        try {
            launcherClass = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("app: the launcher " + launcher + " is not built yet: the Application runs alone,"
                    + " and the Unity script is played once the launcher creates the player");
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcherClass, launch).setup();
        Activity activity = controller.get();
        // what a device's window manager does once the window shows (Robolectric leaves it out): its views
        // learn they are visible (the launch animation plays), and the window gets the focus
        visible(activity.getWindow().getDecorView());
        controller.windowFocusChanged(true);
        long end = SystemClock.uptimeMillis() + 1000 * Long.getLong("start.seconds", 15);
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answerScreens(activity);
        }
        System.out.println("screen: " + launcher + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    private static void visible(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        view.onVisibilityAggregated(true);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visible(group.getChildAt(i));
        }
    }

    /**
     * Plays each screen the app started for a result (the sign-in stand-ins' screens: with no account
     * given they cancel) and hands its result back, as the system would.
     */
    private static void answerScreens(Activity host) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(host).getNextStartedActivityForResult()) != null) {
            try {
                Class<? extends Activity> screenClass = Class.forName(request.intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity screen = Robolectric.buildActivity(screenClass, request.intent).setup().get();
                System.out.println("screen: " + screenClass.getName() + " answered " + shadowOf(screen).getResultCode());
                shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("screen: " + request.intent + " not answered: " + e);
            }
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
