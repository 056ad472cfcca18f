/*
 * Coordinates third-party SDK startup around the user's consent to the privacy policy. init runs
 * once per process and sets up local config, the user id, online config, pre-consent analytics,
 * ads and the debug console. agreePrivacy then starts the consent-gated trackers and the ad
 * module. Before consent, the public onCreate, onPause and onResume calls are queued per Activity
 * by recordLifecycle, and agreePrivacy replays them in arrival order. onDestroy drops the queue
 * instead. SdkMessageFactory, registered during init, listens on "sys.ad" and calls agreePrivacy
 * for the home activity when the ad SDK reports onInitSuccess.
 */
package com.ixtafen.lib.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.x_2;

import com.adjust.sdk.Adjust;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.config.ConfigHelper;
import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.LogConfigSwitchCallback;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.message.IxtafenMessage;
import com.ixtafen.lib.message.Message;
import com.ixtafen.lib.message.MessageFactory;
import com.ixtafen.lib.message.MessageParam;
import com.ixtafen.lib.sdk.helper.LifeTimeHelper;
import com.ixtafen.lib.sdk.info.UserInfo;
import com.ixtafen.lib.status.IxtafenStatus;
import com.ixtafen.policy.dialog.PrivacyPolicyDialog;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import com.ixtafen.lib.ad.manager.ActivityManager;
import app.analytics2.Analytics;
import app.analytics2.EventLogSwitchCallback;
import appinfo.AppInfo;
import sdk.AppHolder;
import app.consent.ConsentListener;
import app.consent.LoggingExceptionHandler;
import callback.SdkListener;
import classcheck.ClassChecker;
import app.sdk.SdkFlags;
import feedback.FeedbackHelper;
import helper.CommonPrivacyDialog;
import helper.PolicyCallbackAdapter;
import helper.UserInfoHolder;
import onlineconfig.EwConfig;
import onlineconfig.ExtraConfig;
import onlineconfig.FirebaseConfigCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixtafen.dialog.rate.IxtafenRateDialog;
import app.ads.StartupTask;
import app.analytics4.AdjustTracker;
import app.analytics4.YfInitCallback;
import app.analytics4.YfTracker;
import ixtafen.util.GsonHolder;
import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;
import ixtafen.util.ToastUtils;

public class IxtafenSdk {

    /**
     * Keyed by System.identityHashCode of the Activity, so the map holds only Integer keys and
     * never the Activity itself. Each list keeps lifecycle names in the order they were recorded.
     */
    public static final HashMap<Integer, List<String>> lifecycleEvents = new HashMap<>();
    /**
     * The first init call flips this to true; every later call sees true and returns at once.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * agreePrivacy sets this to false at its end, so any later call returns immediately. The
     * consent setup therefore runs once unless the public field is set back to true.
     */
    public static boolean canAgreePrivacy = true;


    /**
     * 挂起生命周期，待同意隐私协议后执行
     */
    public static void recordLifecycle(Activity activity, String lifecycle) {
        // For example, onCreate followed by onResume on one activity leaves the list [onCreate,
        // onResume] under that activity's key. agreePrivacy later replays the list in that order.
        int activityKey = System.identityHashCode(activity);
        List<String> list = lifecycleEvents.containsKey(activityKey) ? lifecycleEvents.get(activityKey) : null;
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(lifecycle);
        lifecycleEvents.put(activityKey, list);
        IxtafenLog.logSdkInfo("挂起生命周期:" + lifecycle);
    }


    /**
     * Receives messages in the "sys.ad" namespace. A message named onInitSuccess whose SDK
     * parameter equals the AD value grants consent on behalf of the current home activity. Other
     * messages are ignored, and so is this one when there is no home activity.
     */
    public static class SdkMessageFactory extends MessageFactory {

        @Override
        public void onReceive(@NonNull Message message) {
            if (message.getName().equals("onInitSuccess")) {
                String sdk = message.getString(MessageParam.Sdk.SDK);
                if (MessageParam.Sdk.Values.AD.equals(sdk)) {
                    Activity activity = ActivityManager.getHomeActivity();
                    if (activity != null) {
                        IxtafenSdk.agreePrivacy(activity);
                    }
                }
            }
        }

        @NonNull
        @Override
        public String onGetNameSpace() {
            return "sys.ad";
        }
    }


    /**
     * 同意隐私协议
     */
    public static void agreePrivacy(Activity activity) {
        // Both the privacy dialog and the ad message factory can call this method. The guard makes
        // sure only the first call does the work.
        if (!canAgreePrivacy) {
            return;
        }
        SdkLocalConfig localConfig = getSdkLocalConfig();
        // 隐私协议v2版标识
        PrefsCache.putBoolean("is_agree_privacy_v2", true);
        // The consent flag is stored before any SDK starts. The tracker block below runs only if
        // Analytics.checkEnabled was still false, because getAndSet makes it run at most once per
        // process, and only if local config allows events.
        IxtafenLog.logSdkInfo("同意隐私协议");

        // 初始化事件
        if (!Analytics.checkEnabled.getAndSet(true) && localConfig.canInitEvent()) {
            // 初始化洋芋
            if (SdkFlags.isYfEnabled()) {
                // YFDataAgent's log output follows AppHolder's debug state.
                boolean debug = AppHolder.isDebug();
                YFDataAgent.setLogSwitch(debug);
                YFDataAgent.init(activity, new YfInitCallback());
            }
            // 初始化友盟
            if (SdkFlags.umengEnabled()) {
                String umengKey = localConfig.getUmengKey();
                // A null or empty Umeng key skips UMConfigure.init and only logs an error. Adjust
                // and the rest of the method still run.
                if (umengKey != null && !umengKey.isEmpty()) {
                    String channel = localConfig.getChannel();
                    String umengPushSecret = localConfig.getUmengPushSecret();
                    IxtafenLog.logSdkInfo("【友盟】初始化成功");
                    UMConfigure.init(activity, umengKey, channel, 1, umengPushSecret);
                } else {
                    IxtafenLog.logSdkError("Umeng初始化失败:umengKey不能为空");
                }
            }
            // 初始化adjust
            if (SdkFlags.isAdjustEnabled()) {
                // The IMEI read is attempted only when ClassChecker reports the AdjustImei class
                // and the plugin config switch is on. Both identifier reads are issued before
                // AdjustTracker.init.
                if (ClassChecker.exists("com.adjust.sdk.imei.AdjustImei") && localConfig.getPluginConfig().enableAdjustImei) {
                    AdjustTracker.readImei();
                }
                if (SdkFlags.adjustExtensionEnabled()) {
                    AdjustTracker.readOaid();
                }
                String adjustKey = localConfig.getAdjustKey();
                if (adjustKey != null && !adjustKey.isEmpty()) {
                    AdjustTracker.init(activity, adjustKey, localConfig.isDebug());
                } else {
                    IxtafenLog.logSdkError("Adjust初始化失败:adjustKey不能为空");
                }
            }
        }


        // 初始化Ad
        IxtafenAd.agreePrivacy(activity.getApplication());

        // 初次渠道
        AppInfo appInfo = AppHolder.appInfo;
        // The first channel is sent only on first launch, as a once-set user property through
        // YfTracker.setUserSet. It is skipped when the channel is null or YF is disabled.
        if (appInfo.isFirstLaunch) {
            String channel = appInfo.firstChannel;
            if (channel != null && SdkFlags.isYfEnabled()) {
                HashMap<String, Object> firstChannel = new HashMap<>();
                firstChannel.put("first_channel", channel);
                YfTracker.setUserSet(firstChannel);
                IxtafenLog.i("【设置用户属性-once】key=first_channel,value=" + channel);
            }
        }
        // 最新渠道
        Analytics.setUserProperty(AppHolder.getChannel(), "latest_channel");
        // 是否调试包
        if (isDebug()) {
            // is_debug is set only on debug builds; release builds do not send the property at
            // all.
            Analytics.setUserProperty(true, "is_debug");
        }

        // Replays only this activity's queued events, through the same handlers the post-consent
        // paths use. Queues for other activities stay in the map. Names the switch does not list
        // are skipped.
        int activityKey = System.identityHashCode(activity);
        if (lifecycleEvents.containsKey(activityKey)) {
            List<String> heldEvents = lifecycleEvents.get(activityKey);
            if (heldEvents != null) {
                for (String lifecycle : heldEvents) {
                    IxtafenLog.logSdkInfo("释放并恢复生命周期:" + activity.getClass().getName() + "." + lifecycle);
                    switch (lifecycle) {
                        case "onCreate": {
                            IxtafenAd.onCreate(activity);
                            break;
                        }
                        case "onResume": {
                            handleResume(activity);
                            break;
                        }
                        case "onPause": {
                            handlePause(activity);
                            break;
                        }
                        case "onDestroy": {
                            IxtafenAd.onDestroy(activity);
                            break;
                        }
                    }
                }
            }
            // The entry is dropped after replay so the map no longer holds the processed list.
            lifecycleEvents.remove(activityKey);
        }
        canAgreePrivacy = false;
    }


    @NonNull
    public static Context attachBaseContext(@NonNull Context newBase, @NonNull Activity activity) {
        // Returns whatever IxtafenAd.attachBaseContext builds from newBase, unchanged.
        return IxtafenAd.attachBaseContext(newBase, activity);
    }


    /**
     * Activity生命周期-onPause
     */
    public static void handlePause(Activity activity) {
        // The ad module is always paused. Adjust and Umeng are paused only when local config
        // allows events and each one's flag is on. Used both for live onPause calls after consent
        // and for replaying queued ones.
        IxtafenAd.onPause(activity);
        if (getSdkLocalConfig().canInitEvent()) {

            if (SdkFlags.isAdjustEnabled()) {
                Adjust.onPause();
            }
            if (SdkFlags.umengEnabled()) {
                MobclickAgent.onPause(activity);
            }
        }
    }

    /**
     * Activity生命周期-onResume
     */
    public static void handleResume(Activity activity) {
        // Mirror of handlePause, except that Umeng is resumed before Adjust.
        IxtafenAd.onResume(activity);
        if (getSdkLocalConfig().canInitEvent()) {
            if (SdkFlags.umengEnabled()) {
                MobclickAgent.onResume(activity);
            }
            if (SdkFlags.isAdjustEnabled()) {
                Adjust.onResume();
            }
        }
    }

    public static void exit(Activity activity) {
        // Only Umeng is told about the process exit; nothing else is shut down here.
        if (SdkFlags.umengEnabled()) {
            MobclickAgent.onKillProcess(activity);
        }
    }


    /**
     * 获取配置类
     */
    public static SdkLocalConfig getSdkLocalConfig() {
        // Returns the object held in AppHolder.localConfig, so changes such as setDebug or
        // initConfig are seen by every other call in this class.
        return AppHolder.localConfig;
    }

    /**
     * 初始化基础工具
     */
    public static void init(Application application) {

        // getAndSet lets only the first caller in the process get past this point, even when init
        // is called from several threads.
        if (initialized.getAndSet(true)) {
            return;
        }

        // 必须最先初始化
        AppHolder.init(application);
        // 输出基本信息
        if (isDebug()) {
            AppInfo appInfo = AppHolder.appInfo;
            IxtafenLog.logSdkInfo("【App启动信息】\n" +
                    "\t首次启动：" + appInfo.firstLaunchDate + "\n" +
                    "\t首个版本：" + appInfo.firstVersion + "\n" +
                    "\t当前版本：" + appInfo.currentVersion + "\n" +
                    "\t首次渠道：" + appInfo.firstChannel + "\n" +
                    "\t当前渠道：" + AppHolder.getChannel() + "\n" +
                    "\t安装天数：" + appInfo.installDays() + "\n" +
                    "\t活跃天数：" + PrefsCache.getInt("ixtafen_sdk_active_days", 0));
        }


        if (getSdkLocalConfig().isDebug()) {
            // The current default handler is read first and passed to LoggingExceptionHandler, so
            // it is wrapped rather than lost. This happens only when local config is in debug mode
            // at the time init runs.
            Thread.UncaughtExceptionHandler defalultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(defalultHandler));
        }



        // 注册Sdk中间件
        IxtafenMessage.registerMessage(new SdkMessageFactory());

        // 加载用户信息
        UserInfo userInfo = UserInfoHolder.userInfo;
        // The user id comes from the stored user_info JSON. If that JSON is missing, empty or
        // unparseable, a random UUID is made and the whole UserInfo is saved again via Gson. Valid
        // JSON without a uuid field gives an empty string from optString and is not regenerated.
        String json = PrefsCache.getString("user_info", null);
        if (json == null || json.isEmpty()) {
            userInfo.uuid = UUID.randomUUID().toString();
            PrefsCache.putString("user_info", GsonHolder.getGson().toJson(userInfo));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                userInfo.uuid = jsonObject.optString("uuid");
            } catch (JSONException e) {
                userInfo.uuid = UUID.randomUUID().toString();
                PrefsCache.putString("user_info", GsonHolder.getGson().toJson(userInfo));
            }
        }
        IxtafenLog.logSdkInfo("【用户id】" + userInfo.uuid);
        SdkLocalConfig sdkConfig = getSdkLocalConfig();
        // initConfig runs after the user id is set and before canInitConfig and canInitEvent are
        // checked below.
        sdkConfig.initConfig(application);

        // 初始化EyewindStatus
        IxtafenStatus.init();


        AppInfo appInfo = AppHolder.appInfo;
        // A stored version that differs from the current versionCode counts as an upgrade. For
        // example, savedVersion 12 with versionCode 13 gives true, and the result is passed to the
        // AB test setup.
        boolean isUpgrade = appInfo.savedVersion != appInfo.versionCode;

        // 在线参数初始化
        if (!ConfigHelper.initialized.getAndSet(true)) {
            AppHolder.init(application);
            // EwConfig needs both local config permission and its feature flag. The Firebase,
            // Huawei and AB test setup below does not check canInitConfig.
            if (sdkConfig.canInitConfig() && SdkFlags.ewConfigEnabled()) {
                EwConfig.init();
            }
            if (SdkFlags.firebaseConfigEnabled()) {
                boolean debug = AppHolder.isDebug();
                ConfigHelper.ConfigSource configListener = ConfigHelper.configSource;
                IxtafenLog.logSdkInfo("【Firebase在线参数】初始化成功");
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                // Sets the minimum fetch interval to 250 seconds in debug and 7200 seconds (two
                // hours) otherwise.
                builder.setMinimumFetchIntervalInSeconds(debug ? 250L : 7200L);
                // The completion listener and the failure listener are both given
                // ConfigHelper.configSource as the target they report to.
                remoteConfig.setConfigSettingsAsync(builder.build())
                        .addOnCompleteListener(new FirebaseConfigCompleteListener(remoteConfig, configListener))
                        .addOnFailureListener(new x_2(configListener, 3));
            }
            if (SdkFlags.isHuaweiEnabled()) {
                ExtraConfig.init(AppHolder.isDebug());
            }
            IxtafenABTest.init(application, isUpgrade);
            if (AppHolder.isDebug()) {
                // Debug-only console wiring. Each plugin is registered only when
                // ToastUtils.loadClass returns a non-null class, so builds without those UI
                // classes skip it.
                IxtafenConsole.registerService("config", new ConfigHelper.OnlineConfigStatusService());
                Class configPlugin = ToastUtils.loadClass("com.ixtafen.lib.ui.config.IIxtafenConfigActivity");
                if (configPlugin != null) {
                    IxtafenConsole.registerPlugin("在线配置", R.drawable.ixtafen_config_plugin_icon, configPlugin);
                }
                Class abTestPlugin = ToastUtils.loadClass("com.ixtafen.lib.ui.config.IABTestActivity");
                if (abTestPlugin != null) {
                    IxtafenConsole.registerPlugin("ABTest", 0, abTestPlugin);
                }
                IxtafenConsole.registerSwitch("在线配置日志", new LogConfigSwitchCallback());
            }
        }

        // 事件收集初始化
        if (!Analytics.collectEnabled.getAndSet(true)) {

            AppHolder.init(application);
            // StartupTask is submitted to TaskExecutor only in debug builds. The Analytics class
            // lock is held only while the check and the submission happen.
            synchronized (Analytics.class) {
                if (AppHolder.isDebug()) {
                    TaskExecutor.execute(new StartupTask(1));
                }
            }


            // 预初始化友盟
            if (sdkConfig.canInitEvent() && SdkFlags.umengEnabled()) {
                // The pre-initialization passes only the key and channel. The full
                // UMConfigure.init with the push secret waits until agreePrivacy.
                String umengKey = sdkConfig.getUmengKey();
                if (umengKey != null && !umengKey.isEmpty()) {
                    String preInitKey = sdkConfig.getUmengKey();
                    String channel = sdkConfig.getChannel();
                    IxtafenLog.logSdkInfo("【友盟】预初始化成功");
                    UMConfigure.setLogEnabled(AppHolder.isDebug());
                    UMConfigure.preInit(application, preInitKey, channel);
                } else {
                    IxtafenLog.logSdkError("Umeng初始化失败:umengKey不能为空");
                }
            }

            // 上报全局属性
            if (SdkFlags.firebaseAnalyticsEnabled()) {
                // Firebase Analytics receives the SDK uuid from AppInfo, not the user_info uuid
                // loaded earlier in init.
                String uuid = appInfo.sdkUuid;
                FirebaseAnalytics.getInstance(application).setUserProperty("ixtafen_sdk_uuid", uuid);
            }

            if (AppHolder.isDebug()) {
                // Event console services, plugins, the log switch, the launcher callback and the
                // check list are registered only in debug builds.
                IxtafenConsole.registerService("event", new Analytics.DeepEventServiceImp());
                IxtafenConsole.registerService("analysis", new Analytics.AnalyticsServiceImp());
                Class eventPlugin = ToastUtils.loadClass("com.ixtafen.lib.ui.event.IIxtafenEventActivity");
                if (eventPlugin != null) {
                    IxtafenConsole.registerPlugin("埋点统计", R.drawable.ixtafen_event_plugin_icon, eventPlugin);
                }
                Class verifyPlugin = ToastUtils.loadClass("com.ixtafen.lib.ui.event.IIxtafenEventCheckedActivity");
                if (verifyPlugin != null) {
                    IxtafenConsole.registerPlugin("埋点检查", R.drawable.ixtafen_event_plugin_icon, verifyPlugin);
                }

                IxtafenConsole.registerSwitch("埋点日志", new EventLogSwitchCallback());
                IxtafenConsole.registerLauncherCallback(new Analytics.EasConfigLoader());
                IxtafenConsole.registerCheckList(new Analytics.CheckListServiceImp());
            }
        }

        // 广告初始化
        IxtafenAd.init(application);

        // Activity栈追踪
        application.registerActivityLifecycleCallbacks(new ActivityStackCallbacks());

        // Console init is skipped when ClassChecker does not report the console class.
        if (ClassChecker.exists("com.ixtafen.lib.console.IxtafenConsole")) {
            IxtafenConsole.init(application);
        }

    }

    /**
     * 是否同意隐私协议
     */
    public static boolean isAgreePrivacy() {
        // Reads consent state from AppHolder. The lifecycle methods below use it to decide whether
        // a call runs now or is queued.
        return AppHolder.isAgreePrivacy();
    }

    /**
     * 是否调试包
     */
    public static boolean isDebug() {
        return AppHolder.isDebug();
    }

    /**
     * onCreate 生命周期绑定
     */
    public static void onCreate(Activity activity) {
        // Before consent, the call is queued for agreePrivacy to replay instead of reaching the ad
        // module.
        if (isAgreePrivacy()) {
            IxtafenAd.onCreate(activity);
        } else {
            recordLifecycle(activity, "onCreate");
        }
    }

    /**
     * onDestroy 生命周期绑定
     */
    public static void onDestroy(Activity activity) {
        // Before consent, a destroyed activity's queued events are discarded, so a later
        // agreePrivacy never replays anything for it.
        if (isAgreePrivacy()) {
            IxtafenAd.onDestroy(activity);
        } else {
            int activityKey = System.identityHashCode(activity);
            lifecycleEvents.remove(activityKey);
            IxtafenLog.logSdkInfo("清除生命周期:" + activity.getClass().getName());
        }
    }

    /**
     * onPause 生命周期绑定
     */
    public static void onPause(Activity activity) {

        // LifeTimeHelper.onPause runs in both cases, after the handler or after queueing.
        if (isAgreePrivacy()) {
            handlePause(activity);
        } else {
            recordLifecycle(activity, "onPause");
        }
        LifeTimeHelper.onPause();
    }

    /**
     * onResume 生命周期绑定
     */
    public static void onResume(Activity activity) {
        // LifeTimeHelper.onResume runs in both cases, after the handler or after queueing.
        if (isAgreePrivacy()) {
            handleResume(activity);
        } else {
            recordLifecycle(activity, "onResume");
        }
        LifeTimeHelper.onResume();
    }


    /**
     * 设置是否输出调试log
     */
    public static void setDebug(boolean isDebug) {
        // init reads this flag once to decide on the crash handler. To affect that, setDebug has
        // to be called before init.
        getSdkLocalConfig().setDebug(isDebug);
    }

    /**
     * 显示控制台页面
     */
    public static void showAdminActivity(Context context) {
        // Targets the console activity by class name inside the app's own package.
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
        ComponentName launcher = new ComponentName(context.getPackageName(), "com.ixtafen.lib.console.activity.IxtafenSdkActivity");
        Intent intent = new Intent();
        intent.setData(Uri.parse("ew://sdk.appvendor.example/main?token=YOUR_CONSOLE_TOKEN"));
        intent.setComponent(launcher);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showFeedbackDialog(FragmentActivity activity) {
        // Passes the current version, the app id and the app secret from string resources to
        // FeedbackHelper.
        FeedbackHelper.show(activity, AppHolder.appInfo.currentVersion, AppHolder.getAppId(), activity.getString(R.string.sdkX_ixtafen_app_secret));
    }

    public static void setSdkListener(@Nullable SdkListener listener) {

    }


    public static void showPrivacyDialog(Activity activity, final ConsentListener listener) {
        // The dialog is chosen by which class ClassChecker reports. If neither class is present,
        // nothing is shown and listener is never called. The first path tracks a popup_window
        // event and shows CommonPrivacyDialog without using listener.
        if (ClassChecker.exists("com.ixtafen.common.PrivatePolicyDialog")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("popup_id", "privacy");
            Analytics.trackEvent("popup_window", params);
            CommonPrivacyDialog.show(activity);
        } else if (ClassChecker.exists("com.ixtafen.policy.EwPolicySDK")) {

            // The wrapper applies consent through agreePrivacy before forwarding onAccept, so the
            // caller's onAccept sees consent already in place. A back press is ignored.
            ConsentListener consentasd = new ConsentListener() {
                @Override
                public void onAccept() {
                    IxtafenLog.i("【showPrivacyDialog】onAccept");
                    agreePrivacy(activity);
                    listener.onAccept();
                }

                @Override
                public void onDisagree() {
                    listener.onDisagree();
                }

                @Override
                public void onBackPressed() {
                }
            };
            PrivacyPolicyDialog.Builder builder = new PrivacyPolicyDialog.Builder(activity);
            // PublishArea is 1 for domestic and 2 otherwise, and the CN-account flag is true only
            // when it is 1.
            int publishArea = AppHolder.isDomestic() ? 1 : 2;
            builder.getBundle().putInt("PublishArea", publishArea);
            builder.getBundle().putBoolean("PolicyIsCNAccount", publishArea == 1);
            builder.getBundle().putInt("DisagreeState", 2);
            builder.getBundle().putInt("DisagreeAction", 2);
            builder.setPolicyConfig(new PolicyCallbackAdapter(consentasd));
            builder.show();
        }
    }

    public static void showRateDialog(FragmentActivity activity, boolean canShowRate) {

        // A popup_window event with popup_id rate is tracked before the dialog is even built.
        HashMap<String, Object> params = new HashMap<>();
        params.put("popup_id", "rate");
        Analytics.trackEvent("popup_window", params);


        String ixtafenAppId = AppHolder.getAppId();
        // 评星控件展示
        IxtafenRateDialog rateDialog = new IxtafenRateDialog.Builder()
                .setCustomProgress(3)
                .enableJump(true)
                .build(activity, ixtafenAppId, activity.getString(R.string.sdkX_ixtafen_app_secret), !isDebug());
        // Each rating the dialog reports is tracked as a button_click event with the rating as a
        // string in flags. For example, 4 stars gives flags "4".
        rateDialog.setListener(new IxtafenRateDialog.OnRateDialogListener() {
            @Override
            public void onRate(int rating) {
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put("button_id", "rate");
                params2.put("flags", String.valueOf(rating));
                Analytics.trackEvent("button_click", params2);
            }
        });
        rateDialog.show();
    }


}
