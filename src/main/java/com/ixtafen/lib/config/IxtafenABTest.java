/*
 * Runs client-side A/B tests and serves configuration values by merging remote test definitions,
 * fixed values, earlier assignments and platform defaults into one lookup. initConfig parses
 * remote JSON, registers fixed values, then passes each test to addTest, which filters by version,
 * test count and parameter overlap before pickPlan draws a weighted plan and stores it in
 * testHistory. The typed getters all go through getString, which checks active tests, the
 * parameter cache, fixed values, test history, unclaimed test definitions and finally the
 * platform, recording the result so later calls return the same value. All state is static and
 * shared, and histories are saved as JSON through AbStorage.prefs, so init must run before any
 * save. A null value is stored as the marker "*#null#*" and turned back into null when read.
 */
package com.ixtafen.lib.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.device.ads.n_2;
import com.ixtafen.lib.config.abtest.config.ABConfig;
import com.ixtafen.lib.config.abtest.config.ABFixed;
import com.ixtafen.lib.config.abtest.config.ABPlan;
import com.ixtafen.lib.config.abtest.config.ABTestConfig;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import storage.AbStorage;
import listener.ABTestListener;
import sdk.AppHolder;
import appinfo.AppInfo;
import app.analytics2.Analytics;
import ixtafen.util.GsonHolder;
import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;

@SuppressWarnings("unused")
public class IxtafenABTest {
    /**
     * Checked by isInit and addTest; init returns early when it is true but does not set it
     * itself.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    // 远程配置是否读取
    public static boolean configLoaded = false;
    /**
     * isNewUser compares this object's first-install version code with the current one.
     */
    public static final AppInfo appInfo = AppHolder.appInfo;
    // ABTest监听
    public static final ArrayList<ABTestListener> listeners = new ArrayList<>();
    // ABTest配置
    public static final ABTestConfig config = new ABTestConfig();
    // 每个测试的当前值
    public static ConcurrentHashMap<String, ABValueInfo> testHistory, activeInfos;
    // 每个参数的缓存历史
    public static ConcurrentHashMap<String, String> parameterHistory, parameterCache;
    /**
     * Index is the plan position, so position 0 is "A" and position 15 is "P"; getPlanLetter falls
     * back to a number past the end.
     */
    public static final String[] planLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};

    /**
     * 添加具体的ABTest
     *
     * @param abConfig 需要添加的ABTest的配置
     * @return true则加入成功，false表示不符合加入ABTest的条件
     */
    public static boolean addTest(ABConfig abConfig) {
        // Rejected tests are only logged; the caller learns the result solely from the returned
        // boolean.
        if (!isInit()) {
            logError("不参与，请先调用初始化方法");
            return false;
        }
        if (abConfig == null) {
            logError("不参与，空的ABTest配置");
            return false;
        }
        // init must run before check, so the check sees the prepared config.
        abConfig.init();
        if (!abConfig.check()) {
            logError("不参与，空的ABTest配置");
            return false;
        }
        // Test names are unique within config.abList; a second config with the same name is
        // ignored.
        if (config.findTest(abConfig.name) != null) {
            logError("不参与，存在的测试:" + abConfig.name);
            return false;
        }
        // The test is registered even if a later check rejects it, which lets getString still find
        // it in config.abList when handing out unclaimed values.
        config.abList.add(abConfig);
        // 先检测有没有固定值
        ABFixed fixed = config.getFixed(abConfig.name);
        ABValueInfo valueInfo;
        // Any non-empty fixed entry rejects the test: without isOnlyNew a placeholder is built,
        // and with isOnlyNew either a placeholder or the existing history entry is found, so
        // valueInfo is non-null in both branches.
        if (fixed != null && !fixed.parameterMap.isEmpty()) {
            if (!fixed.isOnlyNew || (valueInfo = findInfo(abConfig.name)) == null) {
                valueInfo = new ABValueInfo(abConfig.name, fixed.desc);
                valueInfo.position = -1;
                valueInfo.isValid = false;
                valueInfo.parameterMap = fixed.parameterMap;
            }
        } else {
            valueInfo = null;
        }
        if (valueInfo != null) {
            logError("不参与，已经有固定值:" + abConfig.name);
            return false;
        }
        // 检测之前是否参与过
        valueInfo = findInfo(abConfig.name);
        // Each test name is drawn at most once per user; an earlier entry, valid or not, blocks a
        // new draw.
        if (valueInfo != null) {
            logError("不参与，之前参与过该AB了:" + abConfig.name);
            return false;
        }
        // 已经达到最大测试数量，则不再添加AB
        int count = countValidTests();
        if (count >= config.maxABSize) {
            logError("不参与，超过最大测试参与次数限制:" + abConfig.name + "," + count);
            return false;
        }
        // 检测目标版本啥的
        if (!checkABTestCondition(abConfig)) {
            logError("不参与，不满足当前ABTest条件:" + abConfig.name);
            return false;
        }
        // 之前取或者AB有没有参与过同样的参数
        if (!abConfig.ignoreGetHistory
                && (abConfig.getData() == null || containAnyParameter(abConfig.getData()))) {
            logError("不参与，之前已经获取过相同参数的值:" + abConfig.name);
            return false;
        }
        // 选择一个方案并返回
        valueInfo = pickPlan(abConfig);
        // Values are cached only for keys not yet in parameterCache, so an earlier cached value
        // wins over the new plan.
        cacheParameters(valueInfo);
        logInfo("参与了测试【" + abConfig.name + "】【" + getPlanLetter(valueInfo.position) + "】方案\n" + valueInfo.toParameterString());
        // The user property name is the test name plus plan letter, e.g. "btn_B" for position 1.
        Analytics.setUserProperty(getPlanFullName(abConfig.name), "abtest");
        // 通知监听
        for (ABTestListener listener : listeners) {
            listener.onTestAdded();
        }

        return true;
    }

    /**
     * 固定值
     * @param name AB名字
     * @param parameterMap 固定值
     */
    public static void fixValue(@NonNull String name, @NonNull Map<String, String> parameterMap) {
        fixValue(name, parameterMap, true);
    }

    /**
     * 固定值
     * @param name AB名字
     * @param parameterMap 固定值
     * @param isOnlyNew 是否只对新用户固定
     */
    public static void fixValue(@NonNull String name, @NonNull Map<String, String> parameterMap, boolean isOnlyNew) {
        ABFixed fixed = new ABFixed();
        fixed.isOnlyNew = isOnlyNew;
        fixed.parameterMap = parameterMap;
        config.fixed.put(name, fixed);
    }

    /**
     * 固定值
     * @param name AB名字
     * @param fixed 固定值的配置
     */
    public static void fixValue(@NonNull String name, @NonNull ABFixed fixed) {
        config.fixed.put(name, fixed);
    }

    /**
     * 监听ABTest事件
     * @param listener 事件监听
     */
    public static void addOnABTestListener(@Nullable ABTestListener listener) {
        // Removing before adding keeps each listener at most once and moves a re-added one to the
        // end.
        synchronized (listeners) {
            listeners.remove(listener);
            listeners.add(listener);
        }
    }

    /**
     * 移除ABTest事件监听
     *
     * @param listener 需要移除的ABTest事件
     */
    public static void removeOnABTestListener(@NonNull ABTestListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 获取所有的ABTest数据测试历史
     * @return 返回所有的ABTest的值
     */
    public static List<ABValueInfo> getAllTest() {
        // Returns a copy, so callers can iterate it while tests are being added.
        return new ArrayList<>(testHistory.values());
    }

    @NonNull
    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * 获取获取的String配置值
     * @param name    String的key
     * @param dataDef 默认值
     * @return 返回获取到的值
     */
    public static String getString(@NonNull String name, @Nullable String dataDef) {
        // 是否在激活的ABTest中存在
        ABValueInfo info = null;
        // Active entries take priority over every other source; the first active entry holding the
        // key wins, in the map's iteration order.
        if (activeInfos != null) {
            for (String key : activeInfos.keySet()) {
                ABValueInfo activeInfo = activeInfos.get(key);
                if (activeInfo != null && !activeInfo.parameterMap.isEmpty() && activeInfo.parameterMap.containsKey(name)) {
                    info = activeInfo;
                    break;
                }
            }
        }
        if (info != null) {
            String value = info.parameterMap.get(name);
            return "*#null#*".equals(value) ? null : value;
        }

        // 是否在缓存中存在
        if (parameterCache.containsKey(name)) {
            String data = parameterCache.get(name);
            if (data == null || data.isEmpty()) {
                parameterCache.put(name, dataDef == null ? "*#null#*" : dataDef);
                // 异步执行
                TaskExecutor.execute(new n_2(1));
                return dataDef;
            }
            return "*#null#*".equals(data) ? null : data;
        }

        // 是否在固定值中存在
        info = pickFixedPlan(name);
        if (info == null) {
            // 是否在历史测试中存在
            info = findInfoByParameter(name);
            if (info == null) {
                // 是否能赋予一个未被任何AB获取到的值
                for (ABConfig abConfig : config.abList) {
                    // Tests that already hold a valid assignment are skipped; only tests without a
                    // valid draw can lend their first plan's values here.
                    if (abConfig == null || canTest(abConfig.name)) {
                        continue;
                    }
                    if (abConfig.getData() == null || abConfig.getData().size() <= 0) {
                        continue;
                    }
                    // Takes the first plan of the test; the map is used as is, so the history
                    // write below changes that plan's own map.
                    Map<String, String> parameterMap = abConfig.getData().get(0).parameter;
                    if (!parameterMap.containsKey(name)) {
                        continue;
                    }
                    // 使用之前记录的参数值
                    if (parameterHistory.containsKey(name)) {
                        // A value recorded earlier for this name replaces the plan value, so the
                        // user keeps the value first served.
                        parameterMap.put(name, parameterHistory.get(name));
                    }
                    // 找到有同样的Key的，保存进去
                    info = new ABValueInfo(abConfig.name, abConfig.desc);
                    // Position -1 and isValid false mark the entry as a non-test placeholder that
                    // is kept in history but not counted toward maxABSize.
                    info.position = -1;
                    info.isValid = false;
                    info.parameterMap = parameterMap;
                    break;
                }
            } else {
                // 缓存参数
                cacheParameters(info);
                String value = info.parameterMap.get(name);
                return "*#null#*".equals(value) ? null : value;
            }

            if (info == null) {
                // 尝试从平台获取值
                dataDef = PlatformConfigReader.getPlatformValue(name, dataDef);
                // 记录缓存
                synchronized (parameterHistory) {
                    parameterHistory.put(name, dataDef == null ? "*#null#*" : dataDef);
                    saveString("ab_test_parameter_history", GsonHolder.getGson().toJson(parameterHistory));
                }
            } else {
                // 记录历史
                testHistory.put(info.name, info);
                saveString("ab_test_ab_history_v3", GsonHolder.getGson().toJson(testHistory));
                cacheParameters(info);
                dataDef = info.parameterMap.get(name);
                return "*#null#*".equals(dataDef) ? null : dataDef;
            }
        } else {
            // 记录历史
            testHistory.put(info.name, info);
            saveString("ab_test_ab_history_v3", GsonHolder.getGson().toJson(testHistory));
            cacheParameters(info);
            dataDef = info.parameterMap.get(name);
            return "*#null#*".equals(dataDef) ? null : dataDef;
        }
        return dataDef;
    }

    /**
     * 获取获取的Boolean配置值
     * @param name    Boolean的key
     * @param dataDef 默认值
     * @return 返回获取到的值
     */
    public static boolean getBoolean(@NonNull String name, boolean dataDef) {
        // The default goes in as text, so a name with no source comes back as the same value.
        String value = getString(name, String.valueOf(dataDef));
        if (value != null && !value.isEmpty()) {
            try {
                // parseBoolean does not throw; any text other than "true" in any letter case gives
                // false, e.g. "1" gives false.
                dataDef = Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataDef;
    }

    /**
     * 获取获取的Int配置值
     * @param name    Int的key
     * @param dataDef 默认值
     * @return 返回获取到的值
     */
    public static int getInt(@NonNull String name, int dataDef) {
        String value = getString(name, String.valueOf(dataDef));
        if (value != null && !value.isEmpty()) {
            try {
                // Text such as "abc" or "1.5" throws NumberFormatException, which is caught so the
                // default is returned.
                dataDef = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataDef;
    }

    /**
     * 获取获取的Long配置值
     * @param name    Long的key
     * @param dataDef 默认值
     * @return 返回获取到的值
     */
    public static long getLong(@NonNull String name, long dataDef) {
        String value = getString(name, String.valueOf(dataDef));
        if (value != null && !value.isEmpty()) {
            try {
                // Integer text beyond the long range also throws and falls back to the default.
                dataDef = Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataDef;
    }

    /**
     * 获取获取的Float配置值
     * @param name    Float的key
     * @param dataDef 默认值
     * @return 返回获取到的值
     */
    public static float getFloat(@NonNull String name, float dataDef) {
        String value = getString(name, String.valueOf(dataDef));
        if (value != null && !value.isEmpty()) {
            try {
                // Accepts forms such as "1.5" or "2e3"; malformed text keeps the default.
                dataDef = Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataDef;
    }

    /**
     * 获取获取的配置值
     *
     * @param name 对象的名字
     * @param cls  对象的类型
     * @param <T>  对象类型
     * @return 获取的对象，也可能是空的。
     */
    @Nullable
    public static <T> T getFormJson(@NonNull String name, Class<T> cls) {
        // null is passed as default, so a name with no source gives null rather than parsing a
        // default.
        String value = getString(name, null);
        if (value != null && !value.isEmpty()) {
            try {
                // A Gson syntax error is caught and the method returns null instead of throwing.
                return GsonHolder.getGson().fromJson(value, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取获取的配置值
     *
     * @param name 对象的名字
     * @param type 对象的类型
     * @param <T>  对象类型
     * @return 获取的对象，也可能是空的。
     */
    @Nullable
    public static <T> T getFormJson(@NonNull String name, Type type) {
        String value = getString(name, null);
        if (value != null && !value.isEmpty()) {
            try {
                // Type overload is used for generic targets such as lists, which a Class cannot
                // express.
                return GsonHolder.getGson().fromJson(value, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 返回当前玩家是否属于新用户
     *
     * @return true则是新用户，false则是老用户
     */
    public static boolean isNewUser() {
        // True only while the current version equals the version first installed; any upgrade
        // makes the user old.
        return appInfo.firstVersionCode == appInfo.versionCode;
    }

    /**
     * 是否初始化了
     *
     * @return 是否初始化
     */
    public static boolean isInit() {
        return initialized.get();
    }

    /**
     * 远程配置是否读取成功了
     */
    public static boolean isInitConfigSuccess() {
        return configLoaded;
    }

    public static void showAdminActivity(Context context) {
        // The activity is addressed by class name within the app's own package, so this works only
        // if such an activity is declared there.
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.ixtafen.abtest.activity.ABTestActivity");
        Intent intent = new Intent();
        Uri uri = Uri.parse("ew://panel.example/main?token=ADMIN_TOKEN_PLACEHOLDER");
        intent.setData(uri);
        intent.setComponent(componentName);
        // NEW_TASK is required when context is not an Activity, e.g. an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void setMaxABSize(int count) {
        // Only affects tests added later; earlier assignments are kept even if they now exceed the
        // limit.
        config.maxABSize = count;
    }

    public static int countValidTests() {
        int count = 0;
        Collection<ABValueInfo> values = testHistory.values();
        for (ABValueInfo value : values) {
            if (value.isValid()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 设置事件ABTest监听
     */
    public static void setListenEvent(List<String> listenEvent) {
        // Replaces the whole list; updateEvent only rewrites events named in it.
        config.listenEvent = listenEvent;
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public static void init(Context context, boolean isDebug) {
        if (initialized.get()) {
            return;
        }
        // Preferences must be set before the background task, since saveString writes through
        // AbStorage.prefs.
        AbStorage.prefs = PrefsCache.getInstance(context, "ab-test");
        TaskExecutor.execute(new ConfigInitTask(0));
    }

    /**
     * 初始化配置
     */
    public static void initConfig(@Nullable String config) {
        // 如果读取过了
        if (configLoaded) {
            return;
        }

        if (config != null && !config.isEmpty()) {
            // 解析abtest配置，并立刻写入abtest执行
            try {
                ABTestConfig abTestConfig = GsonHolder.getGson().fromJson(config, ABTestConfig.class);
                if (abTestConfig != null) {
                    initConfig(abTestConfig);
                }
            } catch (Exception e) {
                // A parse failure leaves configLoaded false, so a later call with valid text can
                // still load.
                IxtafenLog.e("【ABTest】解析ABTest在线配置失败", e);
            }
        }
    }

    public static void initConfig(ABTestConfig abTestConfig) {
        // maxABSize is copied even when the remote config omits it, so the remote default replaces
        // any value set by setMaxABSize.
        config.maxABSize = abTestConfig.maxABSize;

        // 监听事件
        if (abTestConfig.listenEvent != null && !abTestConfig.listenEvent.isEmpty()) {
            config.listenEvent = abTestConfig.listenEvent;
        }

        // 固定值
        for (String key : abTestConfig.fixed.keySet()) {
            ABFixed fixed = abTestConfig.fixed.get(key);
            if (fixed == null) {
                continue;
            }

            config.fixed.put(key, fixed);

            for (String key1 : fixed.parameterMap.keySet()) {
                String value = fixed.parameterMap.get(key1);
                if (value != null) {
                    // Unlike cacheParameters, this overwrites existing cache entries, so remote
                    // fixed values replace earlier cached ones.
                    parameterCache.put(key1, value);
                }
            }
        }

        // A/B TEST
        if (!abTestConfig.abList.isEmpty()) {
            for (ABConfig abConfig : abTestConfig.abList) {
                // Each test runs the full addTest filter; rejected tests are only logged and do
                // not stop the loop.
                addTest(abConfig);
            }
        }

        logInfo("解析ABTest在线配置成功");
        // Set last, so isInitConfigSuccess turns true only after all tests have been processed.
        configLoaded = true;
    }

    private static boolean checkABTestCondition(ABConfig abConfig) {
        // Version rule, e.g. appVer 30: with isOnlyNew and no isOnlyEqualVer, a user installed and
        // still on 32 passes, one who upgraded from 28 fails; with isOnlyEqualVer, only version 30
        // exactly passes.
        return abConfig != null
                && abConfig.getData() != null
                && (abConfig.ctrl == null || abConfig.ctrl.check())
                && (abConfig.isOnlyNew
                    ? abConfig.isOnlyEqualVer
                        ? appInfo.firstVersionCode == appInfo.versionCode
                            && appInfo.firstVersionCode == abConfig.appVer
                        : appInfo.firstVersionCode == appInfo.versionCode
                            && appInfo.firstVersionCode >= abConfig.appVer
                    : abConfig.isOnlyEqualVer
                        ? appInfo.versionCode == abConfig.appVer
                        : appInfo.versionCode >= abConfig.appVer);
    }

    // 是否是有效的ABTest
    public static boolean canTest(String name) {
        // True only for a stored entry with isValid, so fixed and placeholder entries count as not
        // testable.
        ABValueInfo tempInfo = findInfo(name);
        return (tempInfo != null && tempInfo.isValid());
    }

    /**
     * 创建一个被无效化的ABTest，找到了则返回找到的这个，没有则创建一个新的。
     * @param name    测试命名的key
     * @param strings 测试的命名集合
     * @return 如果找到了则返回找到的这个，没有则创建一个新的
     */
    public static ABValueInfo createInvalidABTest(String name, List<String> strings) {
        // An existing entry is returned unchanged, even if it is valid.
        ABValueInfo info = findInfo(name);
        if (info == null) {
            ABConfig abConfig = new ABConfig();
            abConfig.name = name;

            ArrayList<ABPlan> plans = new ArrayList<>();
            // Each string becomes one weight-1 plan mapping name to that string, so every string
            // is equally likely, e.g. three strings each have a one-in-three chance.
            for (int i = 0; i < strings.size(); i++) {
                ABPlan plan = new ABPlan();
                HashMap<String, String> map = new HashMap<>();
                map.put(name, strings.get(i));

                plan.weight = 1;
                plan.parameter = map;

                plans.add(plan);
            }
            abConfig.setData(plans);

            // pickPlan also stores the entry in testHistory; clearing isValid afterwards keeps it
            // out of countValidTests and canTest.
            info = pickPlan(abConfig);
            info.isValid = false;
        }

        return info;
    }

    public static String getPlanLetter(int num) {
        // Positions -1 and 0 both map to "A", so an unassigned user shares a label with the first
        // plan.
        if (num <= -1) {
            return "A";
        }
        // Past the table the label is 1-based, e.g. position 16 gives "17".
        return num < planLetters.length ? planLetters[num] : String.valueOf(num + 1);
    }

    public static String getPlanName(String abName) {
        ABValueInfo valueInfo = findInfo(abName);
        // Invalid or missing entries report "A", the same label as plan 0.
        return valueInfo == null || !valueInfo.isValid() ? getPlanLetter(-1) : getPlanLetter(valueInfo.position);
    }

    public static String getPlanFullName(String abName) {
        ABValueInfo valueInfo = findInfo(abName);
        return valueInfo == null || !valueInfo.isValid() ? abName + "_" + getPlanLetter(-1) : abName + "_" + getPlanLetter(valueInfo.position);
    }

    @Nullable
    public static ABValueInfo findInfo(String abName) {
        // Looks up only testHistory, not config.abList, so a registered test with no draw yet
        // returns null.
        if (testHistory.containsKey(abName)) {
            return testHistory.get(abName);
        }
        return null;
    }

    @Nullable
    public static ABValueInfo pickFixedPlan(String abName) {
        Set<String> keys = config.fixed.keySet();
        for (String key : keys) {
            ABFixed plan = config.fixed.get(key);
            // The scan stops, rather than skipping, at the first null or empty entry, so entries
            // after it are not checked.
            if (plan == null || plan.parameterMap.isEmpty()) {
                break;
            }

            // 是否只有新用户才固定为这个值
            if (plan.isOnlyNew && !isNewUser()) {
                continue;
            }

            // 有没有这个key
            if (!plan.parameterMap.containsKey(abName)) {
                continue;
            }

            // The placeholder takes the fixed entry's key as its name, so getString stores it in
            // history under that key.
            ABValueInfo info = new ABValueInfo(key, plan.desc);
            info.position = -1;
            info.isValid = false;
            info.parameterMap = plan.parameterMap;

            return info;
        }
        return null;
    }

    @Nullable
    public static ABValueInfo findInfoByParameter(String parameter) {
        for (String key : testHistory.keySet()) {
            ABValueInfo info = testHistory.get(key);
            if (info == null) {
                continue;
            }

            // Returns the first history entry containing the parameter, in the map's iteration
            // order.
            if (info.parameterMap.containsKey(parameter)) {
                return info;
            }
        }
        return null;
    }

    private static boolean containAnyParameter(List<ABPlan> plans) {
        for (ABPlan plan : plans) {
            Set<String> keys = plan.parameter.keySet();
            for (String key : keys) {
                // True if any key in any plan is claimed by a fixed value, a past test or a
                // recorded plain value.
                if (pickFixedPlan(key) != null
                        || findInfoByParameter(key) != null
                        || parameterHistory.containsKey(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void cacheParameters(ABValueInfo info) {
        for (String key : info.parameterMap.keySet()) {
            String value = info.parameterMap.get(key);
            // Existing entries are kept and null values skipped, so the first value cached for a
            // key wins.
            if (value != null && !parameterCache.containsKey(key)) {
                parameterCache.put(key, value);
            }
        }
    }

    /**
     * 根据当前的配置和权重，随机从测试中选择一个方案
     */
    @NonNull
    public static ABValueInfo pickPlan(ABConfig test) {
        int plansWeightCount = 0;
        // 计算总权重
        for (ABPlan plan : test.getData()) {
            if (plan.weight > 0) {
                // Zero or negative weights add nothing, so those plans are never chosen.
                plansWeightCount += plan.weight;
            }
        }

        // rand is in 0..total-1; at least one positive weight is required, since with a total of 0
        // position stays -1 and get(-1) throws.
        int rand = (int) (Math.random() * plansWeightCount);
        int currentWeight = 0;
        int position = -1;

        int i = 0;
        for (ABPlan plan : test.getData()) {
            // 权重小于0则默认为0处理
            if (plan.weight > 0) {
                currentWeight += plan.weight;
            }

            // 比当前权重还小，表示已经找到了
            if (rand < currentWeight) {
                position = i;
                break;
            }
            i++;
        }

        ABValueInfo info = new ABValueInfo(test.name, test.desc);
        info.position = position;
        info.isValid = true;
        Map<String, String> parameterMap = test.getData().get(position).parameter;
        for (String key : parameterMap.keySet()) {
            String value = parameterMap.get(key);
            // Null or empty plan values are dropped, so such keys fall through to other sources in
            // getString.
            if (value != null && !value.isEmpty()) {
                info.parameterMap.put(key, value);
            }
        }

        testHistory.put(test.name, info);
        // 更新历史数据到本地
        saveString("ab_test_ab_history_v3", GsonHolder.getGson().toJson(testHistory));

        return info;
    }

    public static void logInfo(String message) {
        IxtafenLog.i("【ABTest】" + message);
    }

    public static void logError(String message) {
        IxtafenLog.e("【ABTest】" + message);
    }

    /**
     * 保存数据
     */
    public static void saveString(String key, String value) {
        // Requires init to have set AbStorage.prefs first.
        AbStorage.prefs.writeString(key, value);
    }


    public static void setChannel(String s) {
        // no action
    }


    public static void event(String eventName, Map<String, Object> map) {

    }


    public static void event(String eventName, String value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", value);
        event(eventName, map);
    }


    public static void updateEvent(String eventName, Map<String, Object> map) {
        List<String> listenEvent = config.listenEvent;
        if (listenEvent == null || !listenEvent.contains(eventName)) {
            return;
        }

        for (ABConfig abConfig : config.abList) {
            if (abConfig == null) {
                continue;
            }

            // Iterates a copy of the keys because new keys are added to the same map inside the
            // loop.
            Set<String> keySet = new HashSet<>(map.keySet());
            for (String key : keySet) {
                Object value = map.get(key);
                if (value != null) {
                    ABValueInfo info = findInfo(abConfig.name);
                    // 有效的AB
                    if (info != null && info.isValid()) {
                        String name = getPlanName(info.name);
                        // Adds a tagged key alongside the original, e.g. "data" with "x" and test
                        // "btn" at position 1 adds "data_AB_btn" = "x_B".
                        map.put(key + "_AB_" + info.name, value + "_" + name);
                    }
                }
            }
        }
    }


    public static void updateEvent(String eventName, String value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", value);
        event(eventName, map);
    }


    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored rather than passed to startActivity.
        if (intent == null) return;
        context.startActivity(intent);
    }
}
