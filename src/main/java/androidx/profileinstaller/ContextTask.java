/*
 * Runs a single job on whatever thread executes it: a short toast on the stored Context, or a
 * blocking survey of library versions. The survey sleeps three seconds and gathers version strings
 * from static fields, static getters, an instance getter and a classpath properties file. It puts
 * each under a fixed name in the shared static map ReflectiveLookup.lookupCache, then copies that
 * map into a named preferences store unless the store already holds the IxtafenSdk key. The sleep
 * blocks the calling thread, so the survey kind would stall the UI if run on the main thread.
 */
package androidx.profileinstaller;

import android.content.Context;
import android.widget.Toast;

import com.zenratra.sdk.dataacqu.YFDataAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import reflect.cache.ReflectiveLookup;
import ixtafen.util.PrefsCache;

/**
 * Runs one of the jobs that need a Context; kind chooses which.
 */
public final class ContextTask implements Runnable {
  /**
   * Value 1 selects the toast; every other value, including 0, selects the survey, so an
   * unexpected kind runs the survey rather than nothing.
   */
  public final int kind;

  /**
   * Used both to show the toast and to open the preferences store at the end of the survey.
   */
  public final Context context;

  public ContextTask(Context context, int kind) {
    this.kind = kind;
    this.context = context;
  }

  @Override
  public final void run() {
    // Kind 1 shows a toast, and any other value collects and saves library versions (IxtafenConsole.init
    // starts it with kind 2).
    switch (this.kind) {
      case 1: {
        Context toastContext = this.context;
        // Toast.makeText needs a thread with a Looper, so a kind 1 task has to be run on such a
        // thread, such as the main one.
        Toast.makeText(toastContext, com.ixtafen.lib.sdk.R.string.feedback_permission_denied, Toast.LENGTH_SHORT).show();
        return;
      }
      default: {
        // Collects SDK versions by reflection and saves them if they are not stored yet.
        Context context = this.context;
        PrefsCache previousPrefs = ReflectiveLookup.configSource;

        try {
          // The fixed three-second wait blocks this thread; an interrupt ends the wait early,
          // prints a stack trace and the survey carries on.
          Thread.sleep(3000L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        // Each of these calls names a class and a static field that holds its version string; the
        // strings are only gathered here and are written into the map further down.
        String adCardVersion = ReflectiveLookup.getStaticField("com.ixtafen.ad.card.BuildConfig", "VERSION_NAME");
        String sdkVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.sdk.BuildConfig", "VERSION_NAME");
        String coreVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.core.BuildConfig", "VERSION_NAME");
        String eventVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.event.BuildConfig", "VERSION_NAME");
        String configVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.config.BuildConfig", "VERSION_NAME");
        String adVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.ad.BuildConfig", "VERSION_NAME");
        String logVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.log.BuildConfig", "VERSION_NAME");
        String unionConfigVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.union.config.BuildConfig", "VERSION_NAME");
        String consoleVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.console.BuildConfig", "VERSION_NAME");
        String rateVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.rate.BuildConfig", "VERSION_NAME");
        String billingVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.billing.BuildConfig", "VERSION_NAME");
        String billingGoogleVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.billing.google.BuildConfig", "VERSION_NAME");
        String billingHuaweiVersion = ReflectiveLookup.getStaticField("com.ixtafen.lib.billing.huawei.BuildConfig", "VERSION_NAME");
        String appLovinVersion = ReflectiveLookup.getStaticField("com.applovin.sdk.AppLovinSdk", "VERSION");
        String bytedanceVersion;
        try {
          // This library gives its version only through an instance, so the static getAdManager()
          // is called first and getSDKVersion() is then called on the manager it returns; a null
          // manager or any of the caught reflection errors leaves the version null.
          Class<?> ttadsdk = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
          Method getAdManager = ttadsdk.getMethod("getAdManager");

          // Passing null as the receiver relies on getAdManager being static, since Method.invoke
          // ignores the receiver for static methods.
          Object adManager = getAdManager.invoke((Object) null, new Object[0]);
          if (adManager != null) {
            Method getSdkVersion = adManager.getClass().getMethod("getSDKVersion");
            // String.valueOf turns a null return into the four-letter text "null", not a null
            // reference, so the stored value is then a non-null string.
            bytedanceVersion = String.valueOf(getSdkVersion.invoke(adManager));
          } else {
            bytedanceVersion = null;
          }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException |
                 InvocationTargetException e) {
          bytedanceVersion = null;
        }

        // invokeStaticMethod is used for libraries that report their version through a static
        // getter instead of a constant.
        String chartboostVersion = ReflectiveLookup.invokeStaticMethod("com.chartboost.sdk.Chartboost", "getSDKVersion");
        String facebookVersion = ReflectiveLookup.getStaticField("com.facebook.ads.BuildConfig", "VERSION_NAME");
        String fyberVersion = ReflectiveLookup.invokeStaticMethod("com.fyber.inneractive.sdk.external.InneractiveAdManager", "getVersion");
        // This line and the next call the same getter, so the GoogleAdManager and Google entries
        // get the same string.
        String adManagerVersion = ReflectiveLookup.invokeStaticMethod("com.google.android.gms.ads.MobileAds", "getVersionString");
        String googleVersion = ReflectiveLookup.invokeStaticMethod("com.google.android.gms.ads.MobileAds", "getVersionString");
        String inmobiVersion = ReflectiveLookup.invokeStaticMethod("com.inmobi.sdk.InMobiSdk", "getVersion");
        String ironSourceVersion = ReflectiveLookup.invokeStaticMethod("com.ironsource.mediationsdk.utils.IronSourceUtils", "getSDKVersion");
        String mintegralVersion = ReflectiveLookup.getStaticField("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION");
        String smaatoVersion = ReflectiveLookup.invokeStaticMethod("com.smaato.sdk.core.SmaatoSdk", "getVersion");
        String tapjoyVersion = ReflectiveLookup.invokeStaticMethod("com.tapjoy.Tapjoy", "getVersion");
        String unityVersion = ReflectiveLookup.invokeStaticMethod("com.unity3d.ads.UnityAds", "getVersion");
        String vungleVersion = ReflectiveLookup.getStaticField("com.vungle.warren.BuildConfig", "VERSION_NAME");
        String adjustVersion = ReflectiveLookup.invokeStaticMethod("com.adjust.sdk.Adjust", "getSdkVersion");
        String umengAnalyticsVersion = ReflectiveLookup.getStaticField("com.umeng.common.AnalyticsSdkVersion", "SDK_VERSION");
        Properties properties = new Properties();

        String firebaseAnalyticsVersion;
        try {
          // This version is read from a properties file at the classpath root rather than from a
          // class; a missing resource or an IOException leaves it null.
          InputStream resourceStream = ReflectiveLookup.class.getResourceAsStream("/firebase-analytics.properties");
          if (resourceStream != null) {
            properties.load(resourceStream);
            resourceStream.close();
            // getProperty returns null when the file has no version key.
            firebaseAnalyticsVersion = properties.getProperty("version");
          } else {
            firebaseAnalyticsVersion = null;
          }
        } catch (IOException e) {
          firebaseAnalyticsVersion = null;
        }

        String umengConfigVersion = ReflectiveLookup.invokeStaticMethod("com.umeng.cconfig.UMRemoteConfig", "getVersion");
        String firebaseConfigVersion = ReflectiveLookup.getStaticField("com.google.firebase.remoteconfig.BuildConfig", "VERSION_NAME");

        String yfAnalyticsVersion;
        // The labeled blocks give the lookup one success exit: break versionFound skips the null
        // assignment below, while a null agent or any caught reflection error falls through to it.
        versionFound:
        {
          Class yfDataAgent;
          Object agent;
          versionMissing:
          {
            try {
              yfDataAgent = YFDataAgent.class;
              Field agentField = yfDataAgent.getDeclaredField("analyticsSDK");
              // setAccessible lets the read succeed even when the field is not public; passing
              // null to get reads it as a static field.
              agentField.setAccessible(true);
              agent = agentField.get((Object) null);
              if (agent == null) {
                break versionMissing;
              }

              Class agentClass = agent.getClass();
              Method getVer = agentClass.getMethod("getVersion");
              // As with the earlier instance lookup, a null getVersion result becomes the text
              // "null" here.
              yfAnalyticsVersion = String.valueOf(getVer.invoke(agent));
              break versionFound;
            } catch (NoSuchFieldException | IllegalAccessException |
                     NoSuchMethodException | InvocationTargetException e) {
            }
          }

          yfAnalyticsVersion = null;
        }

        String topOnVersion = ReflectiveLookup.getStaticField("com.anythink.sdk.china.BuildConfig", "SDK_VERSION_NAME");
        // Each version is put under a fixed display name; the map is shared static state, so
        // entries written into it elsewhere are also copied out below.
        Map versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenAdCard", adCardVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenSdk", sdkVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenCore", coreVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenEvent", eventVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenConfig", configVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenAd", adVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenLog", logVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenUnionConfig", unionConfigVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenConsole", consoleVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenRate", rateVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenBilling", billingVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenBilling-Google", billingGoogleVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("IxtafenBilling-Huawei", billingHuaweiVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Applovin", appLovinVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Bytedance", bytedanceVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Chartboost", chartboostVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Facebook", facebookVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Fyber", fyberVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("GoogleAdManager", adManagerVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Google", googleVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Inmobi", inmobiVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Ironsource", ironSourceVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Mintegral", mintegralVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Smooto", smaatoVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Tapjoy", tapjoyVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("UnityAds", unityVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Vungle", vungleVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("TopOn", topOnVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Adjust", adjustVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Umeng-Analytics", umengAnalyticsVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Firebase-Analytics", firebaseAnalyticsVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Umeng-Config", umengConfigVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("Firebase-Config", firebaseConfigVersion);
        versions = ReflectiveLookup.lookupCache;
        versions.put("YF-Analytics", yfAnalyticsVersion);
        // The store named ixtafen-sdk_version is opened and kept in the static configSource; once
        // it holds IxtafenSdk, later runs skip the copy, so stored versions are not refreshed even
        // if the libraries change.
        if (!(ReflectiveLookup.configSource = PrefsCache.getInstance(context, "ixtafen-sdk_version")).prefs.contains("IxtafenSdk")) {
          // Iterating the key set and looking each value up copies every map entry through
          // writeString, one key at a time.
          Set names = ReflectiveLookup.lookupCache.keySet();
          Iterator iterator = names.iterator();

          while (iterator.hasNext()) {
            String name = (String) iterator.next();
            String value = (String) ReflectiveLookup.lookupCache.get(name);
            ReflectiveLookup.configSource.writeString(name, value);
          }
        }
      }
    }
  }
}
