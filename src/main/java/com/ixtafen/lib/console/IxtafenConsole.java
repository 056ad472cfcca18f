/*
 * Keeps static registries that SDK parts fill during start-up and the console screen reads later.
 * They hold services, split into a fixed set of known keys and custom ones, plus plugin tiles,
 * switches, check-list sources and launcher callbacks. init must be called with the Application
 * before the console opens, since it attaches the lifecycle watcher that runs the launcher
 * callbacks. Registration only adds or replaces entries in these collections, and the getters
 * return the same collections rather than copies.
 */
package com.ixtafen.lib.console;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.profileinstaller.ContextTask;

import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.imp.LauncherCallback;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.SwitchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixtafen.util.TaskExecutor;

/**
 * Registry of the debug console. The SDK layers register their services, plugin screens,
 * switches, check lists and launcher callbacks; the console screen reads them when it opens.
 */
public final class IxtafenConsole {
    /**
     * The services that have fixed rows on the console; any other key is a custom service.
     */
    private static final List<String> SYSTEM_SERVICES = Arrays.asList("analysis", "ad", "config", "event", "billing");
    private static final String CONSOLE_ACTIVITY = "com.ixtafen.lib.ui.console.IIxtafenConsoleActivity";

    /**
     * A HashMap, so the known services come back in no defined order and are reached by their key.
     */
    private static final Map<String, ServiceImp> systemServices = new HashMap<>();
    /**
     * A LinkedHashMap keeps first-registration order, and registering a key again replaces the
     * service but keeps its place; e.g. registering "x", "y", then "x" again still iterates x, y.
     */
    private static final Map<String, ServiceImp> customServices = new LinkedHashMap<>();
    private static final Map<String, PluginInfo> plugins = new LinkedHashMap<>();
    /**
     * A list, so two switches with the same name are both kept.
     */
    private static final List<SwitchInfo> switches = new ArrayList<>();
    private static final List<CheckImp> checkLists = new ArrayList<>();
    private static final List<LauncherCallback> launcherCallbacks = new ArrayList<>();

    /**
     * Watches the app's activities so that the launcher callbacks run each time the console
     * screen is created, and starts the probe of the bundled SDKs' versions that the SDK-version
     * screen compares with the stored ones.
     */
    public static void init(Application application) {
        // Each call registers another watcher, so init is meant to be called once; a second call
        // would run every launcher callback twice per console creation.
        application.registerActivityLifecycleCallbacks(new ConsoleLauncher());
        TaskExecutor.execute(new ContextTask(application, 2));
    }

    /**
     * A key registered again replaces the earlier service.
     */
    public static void registerService(String key, ServiceImp service) {
        // The match is exact and case-sensitive, so "ad" goes to the system map while "Ad" or
        // "ads" becomes a custom service.
        if (SYSTEM_SERVICES.contains(key)) {
            systemServices.put(key, service);
        } else {
            customServices.put(key, service);
        }
    }

    /**
     * Plugins are kept by name, in the order they were first registered.
     */
    public static void registerPlugin(String name, int iconId, Class<?> activityClass) {
        plugins.put(name, new PluginInfo(iconId, name, activityClass));
    }

    public static void registerSwitch(String name, SwitchCallback callback) {
        switches.add(new SwitchInfo(name, callback));
    }

    public static void registerCheckList(CheckImp checkImp) {
        checkLists.add(checkImp);
    }

    public static void registerLauncherCallback(LauncherCallback callback) {
        launcherCallbacks.add(callback);
    }

    /**
     * Returns the map itself, so a caller sees later registrations and any change made through it
     * reaches the registry.
     */
    public static Map<String, ServiceImp> getAllSystemService() {
        return systemServices;
    }

    public static Collection<ServiceImp> getAllCustomService() {
        return customServices.values();
    }

    public static Collection<CheckImp> getAllCheckList() {
        return checkLists;
    }

    public static Map<String, PluginInfo> getAllPlugin() {
        return plugins;
    }

    public static List<SwitchInfo> getAllSwitch() {
        return switches;
    }

    /**
     * Runs the launcher callbacks with the console activity. Activity.onCreate reports the
     * creation before the console binds its views, so the callbacks see it first.
     */
    private static final class ConsoleLauncher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // The exact class name has to match, so a subclass of the console activity never
            // triggers the callbacks, while a recreated console (e.g. after rotation) triggers
            // them again.
            if (CONSOLE_ACTIVITY.equals(activity.getClass().getName())) {
                // Callbacks run in registration order, on the main thread that delivers activity
                // lifecycle events.
                for (LauncherCallback callback : launcherCallbacks) {
                    callback.onCreate(activity);
                }
            }
        }

        /**
         * Only creation matters here; these empty bodies are required by the interface.
         */
        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
