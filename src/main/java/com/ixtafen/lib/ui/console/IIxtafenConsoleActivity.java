/*
 * Builds a diagnostic console screen that shows the host app's identity, the status of registered
 * SDK services, the presence of optional libraries, check results, plugins and switches. onCreate
 * runs a fixed sequence: it inflates the layout, shows the SDK version, and registers two built-in
 * plugins. It then closes the activity unless the launching intent carries a token whose MD5
 * matches a stored digest. Only after that does it fill the sections from IxtafenConsole
 * registries, SdkFlags, ClassChecker and the local config. Status rows and tags share one tip
 * TextView through TipClickListener, which shows the message of whichever row was tapped.
 */
package com.ixtafen.lib.ui.console;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.abtest.ui.ClickDispatcher;
import app.console.ActionClickListener;
import app.console.CheckStatusComparator;
import app.console.DebugSwitchCallback;
import app.console.LogSwitchCallback;
import app.sdk.SdkFlags;
import classcheck.ClassChecker;
import plugin.PluginItemLayout;
import sdk.AppHolder;
import widget.CheckItemLayout;
import widget.MsgProvider;
import reflect.cache.ReflectiveLookup;

import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.console.info.SwitchInfo;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.ui.console.layout.StateItemLayout;
import com.ixtafen.lib.ui.console.layout.StateTagLayout;
import com.ixtafen.lib.ui.console.layout.SwitchLayout;
import com.ixtafen.lib.ui.console.plugins.BaseInfoActivity;
import com.ixtafen.lib.ui.console.plugins.SdkVersionActivity;
import com.galnero.out.hidden.objects.R;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class IIxtafenConsoleActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE;
    /**
     * Captured from AppHolder.localConfig when the activity is constructed; every config-driven
     * branch in onCreate that does not call AppHolder.localConfig directly reads this reference.
     */
    public final SdkLocalConfig config = AppHolder.localConfig;
    /**
     * Container that receives one StateItemLayout per custom service, appended after the fixed
     * service rows from the XML layout.
     */
    public LinearLayoutCompat serviceLayout;
    /**
     * Shared message area written by every TipClickListener; it is assigned in onCreate before any
     * listener is attached, so clicks can rely on it being set.
     */
    public TextView tipView;
    public LinearLayoutCompat switchLayout;
    public LinearLayoutCompat checkListLayout;

    /**
     * Copies a service's name, state, tip and content onto a status row and makes the row show its
     * tip when tapped; a null service leaves the row as inflated. Outside domestic mode a reported
     * state of 0 is rewritten to 4 on the returned ServiceStatus object itself before display. For
     * example, a non-domestic app whose service reports 0 shows state 4, while a domestic one
     * keeps 0.
     */
    public final void bindServiceLayout(StateItemLayout stateItemLayout, @Nullable ServiceImp service) {
        if (service == null) {
            return;
        }
        ServiceStatus serviceStatus = service.onGetStatus();
        stateItemLayout.setTitle(serviceStatus.getName());
        if (!AppHolder.isDomestic() && serviceStatus.getState() == 0) {
            serviceStatus.setState(4);
        }
        stateItemLayout.setState(serviceStatus.getState());
        stateItemLayout.setMsg(serviceStatus.getTip());
        stateItemLayout.setContent(serviceStatus.getContent());
        stateItemLayout.setOnClickListener(new TipClickListener(stateItemLayout));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All findViewById calls below depend on this layout being set first; they would return
        // null without it.
        setContentView(R.layout.ixtafen_console_activity_layout);

        tipView = findViewById(R.id.tvPluginTip);
        serviceLayout = findViewById(R.id.layoutService);
        switchLayout = findViewById(R.id.layoutSwitch);
        checkListLayout = findViewById(R.id.layoutCheckList);


        // application info
        TextView tvTitle = findViewById(R.id.tvTitle);
        // The SDK version is read reflectively from the public fields of the SDK BuildConfig
        // class, and only a final field named VERSION_NAME is used. If none is found or access
        // fails, versionName stays null and the title shows the text "null" inside the
        // parentheses.
        Object versionName = null;
        Field[] fields = com.ixtafen.lib.sdk.BuildConfig.class.getFields();
        for (Field field : fields) {
            if (Modifier.isFinal(field.getModifiers()) && field.getName().equals("VERSION_NAME")) {
                try {
                    versionName = field.get(null);
                    break;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        tvTitle.setText(String.format(Locale.getDefault(), "控制台(%s)", versionName));




        // The two built-in plugins are registered before the token gate, so they are registered
        // even when the activity then finishes; they later appear in the plugin grid with the
        // other entries from IxtafenConsole.getAllPlugin().
        IxtafenConsole.registerPlugin("SDK版本", R.drawable.ixtafen_console_ic_plugin_def, SdkVersionActivity.class);
        IxtafenConsole.registerPlugin("查看Key", R.drawable.ixtafen_console_ic_plugin_def, BaseInfoActivity.class);

        // Access gate: the activity needs an intent with a data URI whose query has a non-empty
        // "token" parameter. Each missing piece, whether no intent, no data or an absent or empty
        // token, calls finish() and returns, so none of the sections below are filled.
        Intent intent = getIntent();
        if (intent != null) {
            Uri url = intent.getData();
            if (url != null) {
                String token = url.getQueryParameter("token");
                if (token != null && !token.isEmpty()) {
                    // MD5 of the token as lowercase hex
                    String tokenMd5;
                    try {
                        if (token.isEmpty()) {
                            tokenMd5 = null;
                        } else {
                            // The digest is produced over the token's UTF-8 bytes, and each of the
                            // 16 result bytes becomes two lowercase hex digits, which gives a
                            // 32-character string.
                            MessageDigest digest = MessageDigest.getInstance("MD5");
                            digest.update(token.getBytes(StandardCharsets.UTF_8));
                            byte[] bytes = digest.digest();
                            StringBuilder builder = new StringBuilder();
                            for (byte b : bytes) {
                                // Java bytes are signed, so negative values are shifted into
                                // 0..255 before hex conversion; for example byte -1 becomes 255,
                                // which yields "ff".
                                int value = b;
                                if (value < 0) {
                                    value += 256;
                                }
                                // Integer.toHexString omits leading zeros, so values below 16 get
                                // a "0" prefix; for example 10 becomes "0a" rather than "a", which
                                // keeps every byte at two digits.
                                if (value < 16) {
                                    builder.append("0");
                                }
                                builder.append(Integer.toHexString(value));
                            }
                            tokenMd5 = builder.toString();
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        // When MD5 is unavailable the digest is set to the empty string, which can
                        // never equal the stored 32-character digest, so the check below closes
                        // the activity.
                        tokenMd5 = "";
                    }
                    // The builder produces lowercase hex while the stored digest is uppercase, so
                    // the comparison ignores case; any mismatch finishes the activity.
                    if (!"CEB53FF9A506AFB4B7C8011F7B1F6579".equalsIgnoreCase(tokenMd5)) {
                        finish();
                        return;
                    }
                } else {
                    finish();
                    return;
                }
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        TextView tvAppName = findViewById(R.id.tvAppName);
        String appName;
        synchronized (IIxtafenConsoleActivity.class) {
            try {
                // The app name is resolved from the manifest label resource ID under a lock on
                // this class; any failure, such as a label given as a literal string with no
                // resource ID, leaves appName null and the view shows "null".
                int labelRes = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
                appName = getResources().getString(labelRes);
            } catch (Exception e) {
                e.printStackTrace();
                appName = null;
            }
        }
        tvAppName.setText(String.format(Locale.getDefault(), "应用名:%s", appName));
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                String versionInfo;
                // getLongVersionCode exists only from API 28 (P), so older devices fall back to
                // the int versionCode field; both branches format the same "name(code)" text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionInfo = String.format(Locale.getDefault(), "版本号:%s(%d)", packageInfo.versionName, packageInfo.getLongVersionCode());
                    TextView tvAppVersion = findViewById(R.id.tvAppVersion);
                    tvAppVersion.setText(versionInfo);
                } else {
                    versionInfo = String.format(Locale.getDefault(), "版本号:%s(%d)", packageInfo.versionName, packageInfo.versionCode);
                    TextView tvAppVersion = findViewById(R.id.tvAppVersion);
                    tvAppVersion.setText(versionInfo);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tvAppPkg = findViewById(R.id.tvAppPkg);
        tvAppPkg.setText(String.format("包名:%s", getPackageName()));

        final TextView tvAppChannel = findViewById(R.id.tvAppChannel);
        String channel = config.getChannel();
        // A null or empty channel is shown in the failure colour with a fixed message instead of
        // the channel value.
        if (channel != null && !channel.isEmpty()) {
            tvAppChannel.setText(String.format("渠道:%s", channel));
        } else {
            //noinspection deprecation
            tvAppChannel.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_fail));
            tvAppChannel.setText("渠道不能为空");
        }

        {
            // The heading of the service list reflects config.isInChina(), whereas some tag checks
            // below branch on AppHolder.isDomestic(); the two sources are read independently.
            if (config.isInChina()) {
                TextView tvPluginCheck = findViewById(R.id.tvPluginCheck);
                tvPluginCheck.setText("服务列表 (国内)");
            } else {
                TextView tvPluginCheck = findViewById(R.id.tvPluginCheck);
                tvPluginCheck.setText("服务列表 (海外)");
            }
            // Only the five fixed keys are bound, each to its own row from the XML layout; a key
            // absent from the map leaves that row exactly as inflated.
            Map<String, ServiceImp> systemService = IxtafenConsole.getAllSystemService();
            if (systemService.containsKey("analysis")) {
                StateItemLayout stateItemLayout = findViewById(R.id.stateLayoutAnalysis);
                bindServiceLayout(stateItemLayout, systemService.get("analysis"));
            }
            if (systemService.containsKey("ad")) {
                StateItemLayout stateItemLayout = findViewById(R.id.stateLayoutAd);
                bindServiceLayout(stateItemLayout, systemService.get("ad"));
            }
            if (systemService.containsKey("config")) {
                StateItemLayout stateItemLayout = findViewById(R.id.stateLayoutConfig);
                bindServiceLayout(stateItemLayout, systemService.get("config"));
            }
            if (systemService.containsKey("event")) {
                StateItemLayout stateItemLayout = findViewById(R.id.stateLayoutEvent);
                bindServiceLayout(stateItemLayout, systemService.get("event"));
            }
            if (systemService.containsKey("billing")) {
                StateItemLayout stateItemLayout = findViewById(R.id.stateLayoutBilling);
                bindServiceLayout(stateItemLayout, systemService.get("billing"));
            }
            // Each custom service gets a freshly created row appended to serviceLayout at full
            // width; null entries are skipped rather than passed to bindServiceLayout.
            Collection<ServiceImp> customServices = IxtafenConsole.getAllCustomService();
            for (ServiceImp service : customServices) {
                if (service == null) {
                    continue;
                }
                final StateItemLayout stateItemLayout = new StateItemLayout(this, null);
                bindServiceLayout(stateItemLayout, service);
                serviceLayout.addView(stateItemLayout, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            }


            final StateTagLayout stateTagUmeng = findViewById(R.id.stateTagUmeng);
            stateTagUmeng.setOnClickListener(new TipClickListener(stateTagUmeng));
            // Each tag below uses the same pattern: a click shows its message, and the state comes
            // from a readiness flag, a class probe or a config switch. Here the tag is 1 when
            // ready, 2 when enabled in plugin config but not ready, and 3 otherwise.
            if (SdkFlags.isUmengReady()) {
                stateTagUmeng.setState(1);
            } else {
                if (config.getPluginConfig().umengEnabled) {
                    stateTagUmeng.setState(2);
                    stateTagUmeng.setMsg("已开启友盟分析，但未接入友盟分析库");
                } else {
                    stateTagUmeng.setState(3);
                }
            }

            final StateTagLayout stateTagUmengConfig = findViewById(R.id.stateTagUmengConfig);
            stateTagUmengConfig.setOnClickListener(new TipClickListener(stateTagUmengConfig));
            // Unlike the other analysis tags, no config switch is consulted: the tag is either
            // ready with state 1, or state 3 with its fixed message.
            if (SdkFlags.isUmengConfigReady()) {
                stateTagUmengConfig.setState(1);
            } else {
                stateTagUmengConfig.setState(3);
                stateTagUmengConfig.setMsg("海外不需接入umeng-config，有Firebase-config即可");
            }

            final StateTagLayout stateTagFirebase = findViewById(R.id.stateTagFirebase);
            stateTagFirebase.setOnClickListener(new TipClickListener(stateTagFirebase));
            if (SdkFlags.isFirebaseReady()) {
                stateTagFirebase.setState(1);
            } else {
                if (config.getPluginConfig().firebaseEnabled) {
                    stateTagFirebase.setState(2);
                    stateTagFirebase.setMsg("已开启Firebase分析，但未接入Firebase分析库");
                } else {
                    stateTagFirebase.setState(3);
                }
            }

            final StateTagLayout stateTagFirebaseConfig = findViewById(R.id.stateTagFirebaseConfig);
            stateTagFirebaseConfig.setOnClickListener(new TipClickListener(stateTagFirebaseConfig));
            // When the config mode is exactly "firebase", a missing library is reported as state 2
            // with a message; in any other mode it is state 3, and a present library is state 1 in
            // both modes.
            if (Objects.equals(config.getConfigMode(), "firebase")) {
                if (SdkFlags.isFirebaseConfigReady()) {
                    stateTagFirebaseConfig.setState(1);
                } else {
                    stateTagFirebaseConfig.setMsg("已开启Firebase在线配置，但未接入Firebase在线配置库");
                    stateTagFirebaseConfig.setState(2);
                }
            } else {
                if (SdkFlags.isFirebaseConfigReady()) {
                    stateTagFirebaseConfig.setState(1);
                } else {
                    stateTagFirebaseConfig.setState(3);
                }
            }

            final StateTagLayout stateTagFirebaseCrashlytics = findViewById(R.id.stateTagFirebaseCrashlytics);
            stateTagFirebaseCrashlytics.setOnClickListener(new TipClickListener(stateTagFirebaseCrashlytics));
            // In domestic mode the Crashlytics class probe picks state 2 when present and 3 when
            // absent, with the same message in both cases.
            if (AppHolder.isDomestic()) {
                boolean has = ClassChecker.exists("com.google.firebase.crashlytics.FirebaseCrashlytics");
                if (has) {
                    stateTagFirebaseCrashlytics.setMsg("国内应用不需要接入Firebase崩溃统计");
                    stateTagFirebaseCrashlytics.setState(2);
                } else {
                    stateTagFirebaseCrashlytics.setMsg("国内应用不需要接入Firebase崩溃统计");
                    stateTagFirebaseCrashlytics.setState(3);
                }
            } else {
                if (ClassChecker.exists("com.google.firebase.crashlytics.FirebaseCrashlytics")) {
                    stateTagFirebaseCrashlytics.setState(1);
                } else {
                    // Outside domestic mode, a missing Crashlytics class gives state 2 unless
                    // AppHolder.getChannel() is exactly "huawei", which gives state 3.
                    if (!Objects.equals(AppHolder.getChannel(), "huawei")) {
                        stateTagFirebaseCrashlytics.setMsg("海外应用必须接入Firebase崩溃统计");
                        stateTagFirebaseCrashlytics.setState(2);
                    } else {
                        stateTagFirebaseCrashlytics.setMsg("华为应用不一定需要接入Firebase崩溃统计");
                        stateTagFirebaseCrashlytics.setState(3);
                    }
                }
            }

            final StateTagLayout stateTagAdjust = findViewById(R.id.stateTagAdjust);
            stateTagAdjust.setOnClickListener(new TipClickListener(stateTagAdjust));
            if (SdkFlags.isAdjustReady()) {
                stateTagAdjust.setState(1);
            } else {
                if (config.getPluginConfig().adjustEnabled) {
                    stateTagAdjust.setMsg("已开启Adjust，但未接入Adjust库");
                    stateTagAdjust.setState(2);
                } else {
                    stateTagAdjust.setState(3);
                }
            }

            final StateTagLayout stateTagAdjustOaid = findViewById(R.id.stateTagAdjustOaid);
            stateTagAdjustOaid.setOnClickListener(new TipClickListener(stateTagAdjustOaid));
            // The state follows the pair (Adjust ID ready, in China). Ready in China requires one
            // of two MSA core classes for state 1, otherwise 2. Ready outside China gives 4. Not
            // ready gives 2 in China and 3 outside.
            if (SdkFlags.isAdjustIdReady()) {
                if (config.isInChina()) {
                    if ((ClassChecker.exists("com.bun.miitmdid.core.MainMdidSdk")
                            || ClassChecker.exists("com.bun.miitmdid.core.MdidSdk"))) {
                        stateTagAdjustOaid.setState(1);
                    } else {
                        stateTagAdjustOaid.setState(2);
                        stateTagAdjustOaid.setMsg("未接入MSA");
                    }
                } else {
                    stateTagAdjustOaid.setState(4);
                    stateTagAdjustOaid.setMsg("海外不需接入adjust-oaid");
                }
            } else {
                if (config.isInChina()) {
                    stateTagAdjustOaid.setState(2);
                    stateTagAdjustOaid.setMsg("国内必须接入adjust-oaid");
                } else {
                    stateTagAdjustOaid.setState(3);
                    stateTagAdjustOaid.setMsg("海外不需接入adjust-oaid");
                }
            }

            final StateTagLayout stateTagAdjustImei = findViewById(R.id.stateTagAdjustImei);
            stateTagAdjustImei.setOnClickListener(new TipClickListener(stateTagAdjustImei));
            // Same matrix as the OAID tag without the class probe: ready gives 1 in China and 4
            // outside; not ready gives 2 in China and 3 outside.
            if (SdkFlags.isAdjustIdReady()) {
                if (config.isInChina()) {
                    stateTagAdjustImei.setState(1);
                } else {
                    stateTagAdjustImei.setState(4);
                    stateTagAdjustImei.setMsg("海外不需接入adjust-imei");
                }
            } else {
                if (config.isInChina()) {
                    stateTagAdjustImei.setState(2);
                    stateTagAdjustImei.setMsg("国内必须接入adjust-imei");
                } else {
                    stateTagAdjustImei.setState(3);
                    stateTagAdjustImei.setMsg("海外不需接入adjust-imei");
                }
            }

            final StateTagLayout stateTagYFanEvent = findViewById(R.id.stateTagYFanEvent);
            stateTagYFanEvent.setOnClickListener(new TipClickListener(stateTagYFanEvent));
            // When the library is ready, state 1 needs auto-event enabled, otherwise 4. When it is
            // missing, the yfEventEnabled switch decides between 2 and 3.
            if (SdkFlags.isYFanEventReady()) {
                if (config.isAutoEvent()) {
                    stateTagYFanEvent.setState(1);
                } else {
                    stateTagYFanEvent.setState(4);
                    stateTagYFanEvent.setMsg("未打开自动埋点功能，请注意检查");
                }
            } else {
                if (config.getPluginConfig().yfEventEnabled) {
                    stateTagYFanEvent.setState(2);
                    stateTagYFanEvent.setMsg("已开启该功能，但未引入YFanEvent库");
                } else {
                    stateTagYFanEvent.setState(3);
                    stateTagYFanEvent.setMsg("YFanEvent是可选库，可以不引用");
                }
            }

            final StateTagLayout stateTagBilling = findViewById(R.id.stateTagBilling);
            stateTagBilling.setOnClickListener(new TipClickListener(stateTagBilling));
            // A missing library with billingEnabled off is state 4, not 3 as for the other
            // optional tags.
            if (SdkFlags.isBillingReady()) {
                stateTagBilling.setState(1);
            } else {
                if (config.getPluginConfig().billingEnabled) {
                    stateTagBilling.setState(2);
                    stateTagBilling.setMsg("已开启该功能，但未引入Billing库");
                } else {
                    stateTagBilling.setState(4);
                    stateTagBilling.setMsg("Billing是可选库，可以不引用，以需求为准");
                }
            }

            final StateTagLayout stateTagUmengApm = findViewById(R.id.stateTagUmengApm);
            stateTagUmengApm.setOnClickListener(new TipClickListener(stateTagUmengApm));
            // The same UMCrashUtils probe plus Umeng readiness gives opposite results by region:
            // present is 1 in domestic mode and 2 outside it, while absent is 2 in domestic mode
            // and 3 outside.
            if (AppHolder.isDomestic()) {
                if (SdkFlags.isUmengReady() && ClassChecker.exists("com.umeng.umcrash.UMCrashUtils")) {
                    stateTagUmengApm.setState(1);
                } else {
                    stateTagUmengApm.setState(2);
                    stateTagUmengApm.setMsg("国内必须接入APM");
                }
            } else {
                if (SdkFlags.isUmengReady() && ClassChecker.exists("com.umeng.umcrash.UMCrashUtils")) {
                    stateTagUmengApm.setState(2);
                    stateTagUmengApm.setMsg("海外禁止接入友盟APM");
                } else {
                    stateTagUmengApm.setState(3);
                }
            }

            final StateTagLayout stateTagYFanVerify = findViewById(R.id.stateTagYFanVerify);
            stateTagYFanVerify.setOnClickListener(new TipClickListener(stateTagYFanVerify));
            // With the VerifyHelper class present, China gives 2. Outside China, verifyEnabled
            // with auto-event on gives 1, while auto-event off or verifyEnabled off gives 4. With
            // the class absent, verifyEnabled gives 2, otherwise China gives 3 and other regions
            // 4.
            if (ClassChecker.exists("com.ralvodex.sdk.purchase.VerifyHelper")) {
                if (config.isInChina()) {
                    stateTagYFanVerify.setState(2);
                    stateTagYFanVerify.setMsg("国内无需引入YFanVerify库");
                } else {
                    if (AppHolder.localConfig.getPluginConfig().verifyEnabled) {
                        if (config.isAutoEvent()) {
                            stateTagYFanVerify.setState(1);
                        } else {
                            stateTagYFanVerify.setState(4);
                            stateTagYFanVerify.setMsg("未打开自动埋点功能，请注意检查");
                        }
                    } else {
                        stateTagYFanVerify.setState(4);
                        stateTagYFanVerify.setMsg("已关闭内购验证(ARS)功能，请注意检查");
                    }
                }
            } else {
                if (config.getPluginConfig().verifyEnabled) {
                    stateTagYFanVerify.setState(2);
                    stateTagYFanVerify.setMsg("已开启该功能，但未引入YFanVerify库");
                } else if (config.isInChina()) {
                    stateTagYFanVerify.setState(3);
                    stateTagYFanVerify.setMsg("国内无需引入YFanVerify库");
                } else {
                    stateTagYFanVerify.setState(4);
                    stateTagYFanVerify.setMsg("海外应用大多需要引入YFanVerify库，请检查");
                }
            }

            final StateTagLayout stateTagTaichi = findViewById(R.id.stateTagTaichi);
            stateTagTaichi.setOnClickListener(new TipClickListener(stateTagTaichi));
            // With totalAdsRevenue on, SdkX in use gives 2. Otherwise Firebase ready gives 1, and
            // a missing Firebase gives 3 in domestic mode or 2 elsewhere. With it off, domestic
            // gives 3, and elsewhere 2 without SdkX or 3 with it.
            if (AppHolder.localConfig.getPluginConfig().totalAdsRevenue) {
                if (!SdkFlags.useSdkX()) {
                    if (SdkFlags.isFirebaseReady()) {
                        stateTagTaichi.setState(1);
                    } else {
                        if (AppHolder.isDomestic()) {
                            stateTagTaichi.setState(3);
                            stateTagTaichi.setMsg("国内不需要开启太极埋点");
                        } else {
                            stateTagTaichi.setState(2);
                            stateTagTaichi.setMsg("已开启太极埋点，但未接入Firebase");
                        }
                    }
                } else {
                    stateTagTaichi.setState(2);
                    stateTagTaichi.setMsg("已接入sdkx，不能开启太极埋点");
                }
            } else {
                if (AppHolder.isDomestic()) {
                    stateTagTaichi.setState(3);
                } else {
                    if (!SdkFlags.useSdkX()) {
                        stateTagTaichi.setState(2);
                        stateTagTaichi.setMsg("未接入SdkX，必须开启太极埋点");
                    } else {
                        stateTagTaichi.setState(3);
                        stateTagTaichi.setMsg("已接入SdkX，不需开启太极埋点");
                    }
                }
            }

            final StateTagLayout stateTagLtv = findViewById(R.id.stateTagLtv);
            stateTagLtv.setOnClickListener(new TipClickListener(stateTagLtv));
            // With ltvEnabled on, the state is 1 without SdkX and 2 with it. With it off, SdkX or
            // domestic mode gives 3, and only a non-domestic app without SdkX gets 2.
            if (AppHolder.localConfig.getPluginConfig().ltvEnabled) {
                if (!SdkFlags.useSdkX()) {
                    stateTagLtv.setState(1);
                    stateTagLtv.setMsg("未接入sdkx，可以开启收益埋点");
                } else {
                    stateTagLtv.setState(2);
                    stateTagLtv.setMsg("已接入sdkx，不能开启收益埋点");
                }
            } else {
                if (SdkFlags.useSdkX()) {
                    stateTagLtv.setState(3);
                    stateTagLtv.setMsg("已接入sdkx，不需要开启收益埋点");
                } else {
                    if (AppHolder.isDomestic()) {
                        stateTagLtv.setState(3);
                        stateTagLtv.setMsg("国内不需要开启收益埋点");
                    } else {
                        stateTagLtv.setState(2);
                        stateTagLtv.setMsg("未接入sdkx，也未开启收益埋点");
                    }
                }
            }

            final StateTagLayout stateTagOkhttp = findViewById(R.id.stateTagOkhttp);
            stateTagOkhttp.setOnClickListener(new TipClickListener(stateTagOkhttp));
            // The okhttp version string is obtained reflectively from
            // okhttp3.internal.Version.userAgent; a null result skips the version check and marks
            // the tag as state 1.
            String userAgent = ReflectiveLookup.invokeStaticMethod("okhttp3.internal.Version", "userAgent");
            if (userAgent != null) {
                // Strips the "okhttp/" prefix so that a value like "okhttp/4.9.3" becomes "4.9.3"
                // for comparison.
                userAgent = userAgent.replaceAll("okhttp/", "");
                // ApplicationInfo.minSdkVersion is only readable from API 24 (N), so only there
                // can the warning depend on the app's real minimum SDK; older devices warn
                // whenever the version compares above the threshold.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // This is a plain String comparison, character by character; for example
                    // "4.9.3" compares greater than "3.12.10" because '4' is greater than '3', so
                    // with a min SDK of 19 the tag becomes state 4.
                    if (userAgent.compareTo("3.12.10") > 0) {
                        if (getApplicationInfo().minSdkVersion < 21) {
                            String msg = "okhttp大于3.12.10，minVersionApi不得小于21";

                            stateTagOkhttp.setState(4);
                            stateTagOkhttp.setMsg(msg);
                        } else {
                            stateTagOkhttp.setState(1);
                        }
                    } else {
                        stateTagOkhttp.setState(1);
                    }
                } else {
                    if (userAgent.compareTo("3.12.10") > 0) {
                        String msg = "注意，如果minVersionApi小于21，okhttp不能大于3.12.10";

                        stateTagOkhttp.setState(4);
                        stateTagOkhttp.setMsg(msg);
                    } else {
                        stateTagOkhttp.setState(1);
                    }
                }
            } else {
                stateTagOkhttp.setState(1);
            }
        }


        // Both fixed switches get callbacks constructed with this activity; further switches from
        // IxtafenConsole.getAllSwitch() are added further down.
        final SwitchLayout switchLogcat = findViewById(R.id.switchLogcat);
        switchLogcat.setSwitchCallback(new DebugSwitchCallback(this));

        final SwitchLayout switchLogcatLib = findViewById(R.id.switchLogcatLib);
        switchLogcatLib.setSwitchCallback(new LogSwitchCallback(this));

        {
            Collection<CheckImp> checkImps = IxtafenConsole.getAllCheckList();
            for (CheckImp checkImp : checkImps) {
                // The statuses are copied before sorting, so CheckStatusComparator reorders only
                // the local list and not whatever list onGetStatus returned.
                List<CheckStatus> statusList = checkImp.onGetStatus();
                ArrayList<CheckStatus> newList = new ArrayList<>(statusList);
                Collections.sort(newList, new CheckStatusComparator());

                // At most the first five sorted statuses of each check are shown, and the bound
                // check avoids reading past shorter lists. For example, 8 statuses show 5 rows and
                // 3 statuses show 3 rows.
                for (int i = 0; i < 5; i++) {
                    if (i < newList.size()) {
                        CheckStatus status = newList.get(i);
                        CheckItemLayout itemLayout = new CheckItemLayout(this, 0);
                        itemLayout.setTitle(status.getName());
                        itemLayout.setEventName(status.getTag());
                        itemLayout.setState(status.getState());
                        checkListLayout.addView(itemLayout, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
        }

        final FlexboxLayout pluginLayout = findViewById(R.id.pluginLayout);
        // The grid shows every registered plugin, including the two registered near the top of
        // onCreate, in the iteration order of the returned map.
        final Map<String, PluginInfo> allPlugin = IxtafenConsole.getAllPlugin();
        Collection<PluginInfo> pluginInfos = allPlugin.values();
        for (PluginInfo pluginInfo : pluginInfos) {
            PluginItemLayout itemLayout = new PluginItemLayout(this, 0);
            itemLayout.setIcon(pluginInfo.iconId);
            itemLayout.setName(pluginInfo.name);
            itemLayout.setClass(pluginInfo.activityClass);
            pluginLayout.addView(itemLayout);
        }


        {
            // Each registered switch becomes a new SwitchLayout appended below the two fixed ones,
            // wired to the callback stored in its SwitchInfo.
            List<SwitchInfo> switchInfos = IxtafenConsole.getAllSwitch();
            for (SwitchInfo switchInfo : switchInfos) {
                SwitchLayout itemLayout = new SwitchLayout(this, null);
                itemLayout.setName(switchInfo.name);
                itemLayout.setSwitchCallback(switchInfo.callback);
                switchLayout.addView(itemLayout, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            }
        }


        View ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(new app.nativead.ActionClickListener(this, 1));
        // The more button is visible when SdkFlags.isMaxEnabled() is true or the Unity mediation
        // adapter class is present; it is hidden otherwise.
        if (SdkFlags.isMaxEnabled() || ClassChecker.exists("com.google.ads.mediation.unity.UnityAdapter") && ClassChecker.exists("com.google.ads.mediation.unity.UnityAdapter")) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }


        // The check-list "more" link and the back button get listeners constructed with this
        // activity and an int argument, 1 for the link and 0 for the back button.
        findViewById(R.id.tvCheckListMore).setOnClickListener(new ClickDispatcher(this, 1));

        findViewById(R.id.ivBlack).setOnClickListener(new ActionClickListener(this, 0));
    }

    /**
     * Click handler shared by status rows and tags, each passed in as its MsgProvider. It is an
     * inner class because it writes the outer activity's tipView.
     */
    public final class TipClickListener implements View.OnClickListener {
        public final MsgProvider tipSource;

        public TipClickListener(MsgProvider tipSource) {
            this.tipSource = tipSource;
        }

        @Override
        public final void onClick(View v) {
            // The message is read at click time, not at construction, so a setMsg call made after
            // the listener was attached is still shown; a null or empty message shows a fixed
            // default prompt instead.
            String msg = tipSource.getMsg();
            if (msg == null || msg.isEmpty()) {
                tipView.setText("温馨提示");
            } else {
                tipView.setText(msg);
            }
        }
    }


    static {
        DEFAULT_VALUE = 0;
    }
}
