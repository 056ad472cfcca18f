/*
 * Turns a JSON remote-config document into one chosen value per parameter, evaluated on the
 * device. parseConfig works in a fixed order. First it restores A/B assignments saved through
 * PrefsCache. Then it fills the variables map with device facts and stored random numbers, and
 * evaluates each named filter against those variables into filterResults. Last, for each
 * parameter, it keeps the first conditional value whose listed filters all hold. Condition
 * matching runs matchFilter → matchVariable/matchArray/compareValue → matchSet and the typed
 * compare helpers. All state lives in static maps that later parseConfig calls add to but never
 * clear, so entries from an earlier config stay visible.
 */
package com.ixtafen.service.core;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.info.ValueInfo;
import com.vdurmont.semver4j.Semver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appinfo.AppInfo;
import ixtafen.util.PrefsCache;
import sdk.AppHolder;

/**
 * 负责按规则解析在线参数，获取正确的在线参数值
 *
 * @see ValueInfo
 */
public class RuleConfig {

    /**
     * 存储AB测试结果到sharedpreferences中的key名称
     */
    private static final String KEY_SAVE_AB_TEST_KEY = "ixtafen_service_ab_test_history";
    /**
     * Read once, when the class is first initialized, so AppHolder must already hold the app info
     * by then; later changes to AppHolder are not seen here.
     */
    public static final AppInfo appInfo = AppHolder.getAppInfo();

    /**
     * 存储了变量相关的信息<变量名,变量和类型值>
     */
    public static final Map<String, VariableInfo> variables = new HashMap<>();

    /**
     * 记录条件组的比较结果<条件名，结果>
     */
    public static final Map<String, Boolean> filterResults = new HashMap<>();
    /**
     * 存储所有参数<参数名,参数>
     */
    public static final Map<String, ValueInfo> parameters = new HashMap<>();
    /**
     * 存储当前已参与的AB测试<参数名，ABTestInfo>
     */
    public static final Map<String, ABTestInfo> abTests = new HashMap<>();

    /**
     * 解析配置信息
     *
     * @param config config
     */
    public static void parseConfig(@NonNull JSONObject config, boolean isTest) {
        //当参与过的ABTest内容为空时，从sharedpreferences中获取
        if (abTests.isEmpty()) {
            // History is read only while no assignment is in memory. Once chooseValue has recorded
            // an assignment, later calls keep the in-memory map and skip storage.
            String strHistory = PrefsCache.getString(KEY_SAVE_AB_TEST_KEY, null);
            if (strHistory != null) {
                try {
                    JSONObject history = new JSONObject(strHistory);
                    Iterator<String> keys = history.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getJSONObject throws for an entry that is not an object, and the catch
                        // sits outside the loop. Entries after a malformed one are dropped, while
                        // those already put are kept.
                        JSONObject valueJson = history.getJSONObject(key);
                        String name = getOptString(valueJson, "name");
                        String plan = getOptString(valueJson, "plan");
                        String filter = getOptString(valueJson, "filter");
                        ABTestInfo info = new ABTestInfo();
                        info.name = name;
                        info.plan = plan;
                        info.filter = filter;
                        abTests.put(key, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //第一步：填充内置变量
        variables.put("version", new VariableInfo(appInfo.currentVersion, ValueType.Version));
        variables.put("platform", new VariableInfo("android", ValueType.String));
        variables.put("channel", new VariableInfo(AppHolder.getChannel(), ValueType.String));
        // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving local
        // midnight in millis. A date condition written as the same day's string then compares
        // equal.
        variables.put("date", new VariableInfo(parseDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date())), ValueType.Date));
        variables.put("region", new VariableInfo(Locale.getDefault().getCountry().toLowerCase(), ValueType.String));
        // Integer division truncates to whole days: 36 hours since first launch is 129600000 ms,
        // which gives 1.5 days, stored as 1. If firstLaunchDate cannot be parsed, parseDate
        // returns 0 and the count runs from the epoch.
        long first_date = parseDate(appInfo.firstLaunchDate);
        Integer days = (int) ((System.currentTimeMillis() - first_date) / 1000 / 3600 / 24);
        variables.put("days", new VariableInfo(days, ValueType.Integer));
        variables.put("first_version", new VariableInfo(appInfo.firstVersion, ValueType.Version));
        variables.put("isTest", new VariableInfo(isTest, ValueType.Boolean));

        //第二步：解析在线参数的挂件值(变量）
        if (config.has("variables")) {
            try {
                JSONObject variablesJson = config.getJSONObject("variables");
                Iterator<String> keys = variablesJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object object = variablesJson.get(key);
                    if (object instanceof JSONObject) {
                        JSONObject valueJson = variablesJson.getJSONObject(key);
                        if (valueJson.has("$random")) {
                            JSONArray array = valueJson.getJSONArray("$random");
                            if (array.length() == 2) {
                                // The draw is stored under "com.service.value_" plus the variable
                                // name and reused on later launches, so a device keeps its bucket.
                                // A stored value below zero counts as absent, since -1 is the
                                // default. Arrays of any length other than 2 are ignored.
                                int value = PrefsCache.getInt("com.service.value_" + key, -1);
                                if (value < 0) {
                                    int start = array.getInt(0);
                                    int end = array.getInt(1);
                                    //noinspection NumericCastThatLosesPrecision
                                    value = (int) (Math.random() * (double) (end - start) + (double) start);
                                    PrefsCache.putInt("com.service.value_" + key, value);
                                }
                                variables.put(key, new VariableInfo(value, ValueType.Integer));
                            }
                        }
                    } else if (object instanceof String) {
                        // "$rand" yields a float in [0, 1), stored and reused like $random. It is
                        // registered as Double while holding a Float, which compareValue's Double
                        // branch reads by casting to float.
                        if ("$rand".equals(variablesJson.getString(key))) {
                            float rand = PrefsCache.getFloat("com.service.value_" + key, -1.0f);
                            if (rand < 0) {
                                rand = (float) Math.random();
                                PrefsCache.putFloat("com.service.value_" + key, rand);
                            }
                            variables.put(key, new VariableInfo(rand, ValueType.Double));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (AppHolder.isDebug()) {
            //第三步：在log面板打印出所有变量，用于debug查看
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("【在线参数变量】\n");
            for (String key : variables.keySet()) {
                VariableInfo variableInfo = variables.get(key);
                if (variableInfo != null){
                    strBuilder.append("【变量】")//
                            .append(key)//
                            .append("=")//
                            .append(variableInfo.value)//
                            .append("\n");
                }
            }
            logDebug(strBuilder.toString());
        }
        //第四步：解析在线参数的判断规则
        if (config.has("filters")) {
            try {
                // matchFilter reads only variables, never filterResults. The order in which
                // filters are evaluated does not change their results, and one filter cannot refer
                // to another.
                JSONObject filters = config.getJSONObject("filters");
                Iterator<String> keys = filters.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Boolean result;
                    Object object = filters.get(key);
                    // A filter whose value is neither an object nor an array is skipped. Any
                    // result stored under its name by an earlier call then stays in effect.
                    if (object instanceof JSONObject) {
                        result = matchFilter((JSONObject) object);//当条件组的值为json条件时，检查此条件是否成立
                        filterResults.put(key, result);
                    } else if (object instanceof JSONArray) {
                        //如果过滤器为数组时，循环所有子过滤器，只要有一个成立，就返回true
                        JSONArray array = (JSONArray) object;
                        filterResults.remove(key);
                        for (int i = 0; i < array.length(); i++) {
                            // Array members must be objects; otherwise getJSONObject throws, and
                            // the catch ends parsing of all remaining filters.
                            JSONObject valueJosn = array.getJSONObject(i);
                            result = matchFilter(valueJosn);//当条件组的值为json条件时，检查此条件是否成立
                            if (result) {
                                filterResults.put(key, result);
                                break;
                            }
                        }
                        // This records false only when no member matched. A result stored under
                        // this key by an earlier call was removed before the loop.
                        if (!filterResults.containsKey(key)) {
                            filterResults.put(key, false);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (AppHolder.isDebug()) {
            //第五步：在log面板打印出所有条件，用于debug查看
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("【在线参数条件】\n");
            for (String key : filterResults.keySet()) {
                Boolean result = filterResults.get(key);
                if (result != null){
                    strBuilder.append("【条件】")//
                            .append(key)//
                            .append("=")//
                            .append(result)//
                            .append("\n");
                }
            }
            logDebug(strBuilder.toString());
        }
        //第六步：选择参数
        if (config.has("parameters")) {
            // The catch wraps the whole loop. A parameter missing value_type, default_value or
            // conditional_values (all read with throwing getters) stops the remaining parameters
            // and skips logParameters. Parameters stored before it are kept.
            try {
                JSONObject paramsJson = config.getJSONObject("parameters");
                Iterator<String> paramKeys = paramsJson.keys();
                while (paramKeys.hasNext()) {
                    String paramKey = paramKeys.next();
                    JSONObject paramValueJson = paramsJson.getJSONObject(paramKey);
                    String remark = paramValueJson.optString("remark");//备注
                    String value_type = paramValueJson.getString("value_type");//明确的类型
                    Object default_value = paramValueJson.get("default_value");//默认值
                    JSONArray jsonArray = paramValueJson.getJSONArray("conditional_values");
                    // chooseValue never returns null. When nothing matches, a fresh ValueInfo
                    // comes back, and remark, type and default value are still attached to it
                    // below.
                    ValueInfo parameter = chooseValue(paramKey, jsonArray);
                    parameter.remark = remark;
                    parameter.valueType = value_type;
                    parameter.defaultValue = default_value;
                    parameters.put(paramKey, parameter);
                }
                logParameters();
            } catch (JSONException e) {
                e.printStackTrace();
                IxtafenLog.e("解析在线参数", e);
            }
        }
    }

    @Nullable
    public static ValueInfo getParameter(String key) {
        // Returns null for a name that no parse has stored. A name stored by an earlier config is
        // still returned even if the current config dropped it.
        if (parameters.containsKey(key)) {
            return parameters.get(key);
        } else {
            return null;
        }
    }

    /**
     * 在log面板打印参数
     */
    public static void logParameters() {
        if (AppHolder.isDebug()) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("【路由参数】\n");
            for (String key : parameters.keySet()) {
                ValueInfo value = parameters.get(key);
                if (value != null){
                    strBuilder.append("【参数】")//
                            .append("【")//
                            .append(value.remark)//
                            .append("】")//
                            .append(key)//
                            .append("=")//
                            .append(value.getString())//
                            .append("\n");
                }
            }
            logDebug(strBuilder.toString());
        }
    }

    /**
     * 选择参数值
     *
     * @param paramKey 参数名
     * @param jsonArray value的json数组
     * @return value
     */
    public static ValueInfo chooseValue(String paramKey, JSONArray jsonArray) {
        // Entries are tried in array order and the first one that qualifies is returned, so
        // narrower entries must come before broader ones. A JSONException, for example an entry
        // lacking "value", ends the search and gives the same empty ValueInfo as no match.
        try {
            int length = jsonArray.length();
            logDebug("开始遍历所有value：数量" + length);
            for (int i = 0; i < length; i++) {
                JSONObject valueJson = jsonArray.getJSONObject(i);//获取第i个value
                String valueTitle = String.valueOf(i);//第i个value的标题
                Object value = valueJson.get("value");
                String type = valueJson.optString("type");
                if ("abtesting".equals(type)) {
                    //如果是ABTest，额外检查，若已参与过此ABTest，获取相同的值
                    String name = valueJson.getString("name");//ABTest名称
                    String variant = valueJson.getString("variant");//ABTest变体名称
                    // Plan example: name "exp" and variant "b" give "exp_b". Assignments are keyed
                    // by parameter name, so a parameter holds at most one plan at a time.
                    String plan = name + "_" + variant;
                    ABTestInfo abTestInfo = null;
                    if (abTests.containsKey(paramKey)) {
                        abTestInfo = abTests.get(paramKey);
                    }
                    // After an assignment exists, only the entry with the same plan is returned,
                    // and its filters are not rechecked. If no entry carries the stored plan,
                    // every abtesting entry is skipped, but a later plain entry can still match.
                    if (abTestInfo != null) {
                        //如果曾经参与过此ABTest
                        if (abTestInfo.plan.equals(plan)) {
                            //如果等于上次的AB测试方案，则直接返回
                            logDebug("已参与的ABTest:" + plan);
                            ValueInfo valueInfo = new ValueInfo();
                            valueInfo.isABTest = true;
                            valueInfo.valueTitle = valueTitle;
                            //noinspection ConstantConditions
                            valueInfo.exp = name;
                            valueInfo.name = name;
                            valueInfo.variant = variant;
                            valueInfo.abTestName = plan;
                            valueInfo.value = value;
                            return valueInfo;
                        } else {
                            //noinspection UnnecessaryContinue
                            logDebug("拒绝参与ABTest:" + plan + "，因为已参与ABTest:" + abTestInfo.plan);
                            continue;
                        }
                    } else {
                        //从没参与过此ABTest，需要检查条件
                        boolean pass = allFiltersPass(valueJson);
                        if (pass) {
                            logDebug("第" + i + "个value，条件检查通过，参与ABTest:" + plan);
                            ABTestInfo abTest = new ABTestInfo();
                            abTest.plan = plan;
                            // name holds the parameter key, not the test name; restored history
                            // has the same shape.
                            abTest.name = paramKey;
                            abTests.put(paramKey, abTest);
                            // Saving at once means the assignment outlives the process even if a
                            // later parameter aborts the parse.
                            saveAbTestHistory();//保存到SharedPreferences
                            ValueInfo valueInfo = new ValueInfo();
                            valueInfo.valueTitle = valueTitle;
                            valueInfo.exp = name;
                            valueInfo.name = name;
                            valueInfo.variant = variant;
                            valueInfo.isABTest = true;
                            valueInfo.abTestName = plan;
                            valueInfo.value = value;
                            return valueInfo;
                        } else {
                            logDebug("第" + i + "个value，条件检查不通过，继续判断下个:" + plan);
                        }
                    }
                } else {
                    boolean pass = allFiltersPass(valueJson);
                    if (pass) {
                        logDebug("第" + i + "个value，条件检查通过");
                        ValueInfo valueInfo = new ValueInfo();
                        valueInfo.isABTest = false;
                        valueInfo.valueTitle = valueTitle;
                        valueInfo.value = value;
                        return valueInfo;
                    } else {
                        logDebug("第" + i + "个value，条件检查不通过，继续判断下个value");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            IxtafenLog.e("chooseFilter", e);
        }
        // Reached when no entry qualifies or parsing failed. The ValueInfo keeps its field
        // defaults and has no chosen value.
        return new ValueInfo();
    }

    /**
     * 保存已参与的AB测试内容到sharedpreferences
     */
    public static void saveAbTestHistory() {
        // The whole map is written as one JSON object keyed by parameter name. An empty map writes
        // nothing, so stored history is never blanked here. A single entry that fails to serialize
        // is left out and the rest are still saved.
        if (!abTests.isEmpty()) {
            JSONObject json = new JSONObject();
            for (String key : abTests.keySet()) {
                ABTestInfo info = abTests.get(key);
                if (info != null){
                    try {
                        JSONObject value = new JSONObject();
                        value.put("name", info.name);
                        value.put("plan", info.plan);
                        value.put("filter", info.filter);
                        json.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            PrefsCache.putString(KEY_SAVE_AB_TEST_KEY, json.toString());
        }
    }

    /**
     * 检查所有过滤器是否有false的
     *
     * @param valueJson value
     * @return 所有过滤器都为true时，返回true
     */
    public static boolean allFiltersPass(JSONObject valueJson) {
        // "filters" here lists filter names, not conditions. A name with no stored result, unknown
        // or never evaluated, counts as failing. An empty list passes, and a missing or non-array
        // "filters" field throws into the catch and falls through to true, so such an entry always
        // qualifies. Example: ["new_user","cn"] with new_user=true and cn=false gives false.
        try {
            JSONArray filtersJson = valueJson.getJSONArray("filters");//条件数组
            for (int i = 0; i < filtersJson.length(); i++) {
                String key = filtersJson.getString(i);
                boolean result = filterResults.containsKey(key) && Boolean.TRUE.equals(filterResults.get(key));
                if (!result) {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 检查过滤器下所有条件是否全部通过
     *
     * @param filters 过滤器
     * @return true:通过；false:不通过
     */
    public static boolean matchFilter(@NonNull JSONObject filters) {
        // Keys are ANDed. A key naming a present variable is a condition on it: an object holds
        // operators, an array means $in, and a scalar means $eq. Otherwise only $and, $or and $not
        // are acted on; any other key, including an absent variable's name, is ignored and passes.
        // An empty object is true.
        Iterator<String> filterKeys = filters.keys();
        while (filterKeys.hasNext()) {//遍历过滤器的所有条件
            String filterkey = filterKeys.next();
            if (variables.containsKey(filterkey)) {//检查key对应的变量判断
                try {
                    boolean result = false;
                    Object value = filters.get(filterkey);
                    if (value instanceof JSONObject) {
                        result = matchVariable(filterkey, (JSONObject) value);
                    } else if (variables.containsKey(filterkey)) {
                        VariableInfo variable = variables.get(filterkey);
                        if (variable != null) {
                            // $in uses Set.contains, so unlike $eq on strings, it is
                            // case-sensitive: channel "Foo" fails ["foo"] but passes "foo".
                            if (value instanceof JSONArray) {
                                result = matchArray(variable.value, (JSONArray) value, "$in", variable.type);//数组比较
                            } else {
                                result = compareValue(variable.value, value, "$eq", variable.type);
                            }
                        }
                    }
                    if (!result) {//如果有一个条件不满足，返回false;只有所有条件满足，才返回true;
                        return false;
                    }
                } catch (JSONException e) {
                    // A JSONException inside one condition is only logged, and that condition is
                    // skipped, counting as passed.
                    e.printStackTrace();
                }
            } else {
                switch (filterkey) {
                    case "$and":
                        try {
                            // A nested object under $and must hold as a whole, which is the same
                            // as listing its conditions at the top level.
                            if (!matchFilter(filters.getJSONObject(filterkey))) {
                                return false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "$or":
                        try {
                            // The group holds when any one of its conditions holds.
                            JSONObject group = filters.getJSONObject(filterkey);
                            boolean any = false;
                            Iterator<String> groupKeys = group.keys();
                            while (!any && groupKeys.hasNext()) {
                                String groupKey = groupKeys.next();
                                // Each member is checked as a one-key filter, stopping at the
                                // first that holds, and an empty group fails. Because an ignored
                                // key passes, a member that names an absent variable makes the
                                // group hold.
                                any = matchFilter(new JSONObject().put(groupKey, group.get(groupKey)));
                            }
                            if (!any) {
                                return false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "$not":
                        try {
                            // The branch fails when the nested filter holds, so $not passes only
                            // when at least one nested condition fails.
                            if (!!matchFilter(filters.getJSONObject(filterkey))) {
                                return false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
        return true;
    }

    /**
     * 条件字段json，如{"$lt":5,"$gte":2}
     *
     * @param key      字段名：如time
     * @param variable 条件字段json，如{"$lt":5,"$gte":2}
     * @return true: 表示所有条件通过；false：表示中间某个条件未通过。
     */
    public static boolean matchVariable(String key, JSONObject variable) {
        // Every operator in the object must hold. With {"$gte":2,"$lt":5}, days 3 passes and days
        // 5 fails. An operator whose value is an array goes to matchArray ($in, $nin, $between).
        // An operator that throws is logged and skipped.
        if (!variables.containsKey(key)) {
            return false;
        }
        VariableInfo variableInfo = variables.get(key);
        if (variableInfo != null){
            Object valueTemp = variableInfo.value;//字段值：如time的值，如当前时间戳
            ValueType valueType = variableInfo.type;
            Iterator<String> valueKeys = variable.keys();
            while (valueKeys.hasNext()) {
                String valueKey = valueKeys.next();
                try {
                    Object operatorValue = variable.get(valueKey);//条件运算符对应的值，如{"$lt":5}中5
                    boolean result;
                    if (operatorValue instanceof JSONArray) {
                        result = matchArray(valueTemp, (JSONArray) operatorValue, valueKey, valueType);
                    } else {
                        result = compareValue(valueTemp, operatorValue, valueKey, valueType);
                    }
                    if (!result) {//如果有一个条件不满足，返回false;只有所有条件满足，才返回true;
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    IxtafenLog.e("checkOperator", e);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 数组的条件比较
     *
     * @param fieldValue   字段值：如time的值
     * @param operatorsArr 数组{"$in":[2,4,"时间"]}
     * @param operator     数组比较算子：如"$in";
     * @param type         类型：如ValueType.Integer
     * @return true: 表示所有条件通过；false：表示中间某个条件未通过。
     * @see RuleConfig#compareValue(Object, Object, String, ValueType)
     * @see RuleConfig#matchSet(Object, Set, String, ValueType)
     */
    public static boolean matchArray(Object fieldValue, JSONArray operatorsArr,//
                                      String operator, ValueType type) {
        int length = operatorsArr.length();
        try {
            Set<Object> set = new HashSet<>();
            for (int i = 0; i < length; i++) {
                Object value = operatorsArr.get(i);
                // Date strings are turned into millis so they can equal the long date variable.
                // Other members keep the boxed type the JSON parser gave them, and Set.contains
                // uses equals, so a member of another boxed type never matches; an Integer never
                // equals a Double. Duplicate members collapse.
                set.add(type == ValueType.Date && value instanceof String ? parseDate((String) value) : value);
            }
            return matchSet(fieldValue, set, operator, type);
        } catch (JSONException e) {
            e.printStackTrace();
            IxtafenLog.e("checkOperatorArray", e);
            return false;
        }
    }


    /**
     * 比较value值(对算子进行解析运算)
     *
     * @param fieldValue fieldValue
     * @param Filed      Filed
     * @param operator   算子：如"$lt"
     * @param type       类型：如ValueType.Integer
     * @return true: 表示所有条件通过；false：表示中间某个条件未通过。
     * @see RuleConfig#matchSet(Object, Set, String, ValueType)
     * @see RuleConfig#matchArray(Object, JSONArray, String, ValueType)
     */
    public static boolean compareValue(Object fieldValue, Object Filed,//
                                        String operator, ValueType type) {
        // fieldValue comes from a VariableInfo and Filed from the config, and both are cast by
        // type. Unknown operators yield false.
        switch (type) {
            case String:
                String strFieldValue = (String) fieldValue;
                String strField = (String) Filed;
                switch (operator) {
                    case "$eq"://等于
                        // String comparisons ignore case. $regex must match the whole string:
                        // "google_play" matches "google.*" but not "google".
                        return strFieldValue.equalsIgnoreCase(strField);
                    case "$ne"://不等于
                        return !strFieldValue.equalsIgnoreCase(strField);
                    case "$gt"://大于
                        return strFieldValue.compareToIgnoreCase(strField) > 0;
                    case "$gte"://大于等于
                        return strFieldValue.compareToIgnoreCase(strField) >= 0;
                    case "$lt"://小于
                        return strFieldValue.compareToIgnoreCase(strField) < 0;
                    case "$lte"://小于等于
                        return strFieldValue.compareToIgnoreCase(strField) <= 0;
                    case "$regex"://正则匹配
                        return strFieldValue.matches(strField);
                }
                return false;
            case Date:
                if (Filed instanceof String) {
                    // An unparseable date string becomes 0, so for example "$gt" then compares
                    // against the epoch.
                    long longFiled = parseDate(Filed.toString());
                    return compareLong((long) fieldValue, longFiled, operator);
                } else if (Filed instanceof Long) {
                    return compareLong((long) fieldValue, (long) Filed, operator);
                }
                return false;
            case Float:
                return compareFloat((float) fieldValue, Float.parseFloat(String.valueOf(Filed)), operator);
            case Double:
                // Integer and Double conditions are compared as double, and Float conditions as
                // float. Example: a stored rand of 0.25f with {"$lt":0.5} gives
                // compareDouble(0.25, 0.5), which is true.
                if (Filed instanceof Integer) {
                    return compareDouble((float) fieldValue, Double.parseDouble(String.valueOf(Filed)), operator);
                } else if (Filed instanceof Double) {
                    return compareDouble((float) fieldValue, Double.parseDouble(String.valueOf(Filed)), operator);
                } else if (Filed instanceof Float) {
                    return compareFloat((float) fieldValue, Float.parseFloat(String.valueOf(Filed)), operator);
                }//这里没有break。
            case Boolean:
                //比较引用
                return fieldValue == Filed;
            case Integer:
                // Both sides are cast to Integer, so the condition must already be an integer JSON
                // value.
                int intFieldValue = (int) fieldValue;
                int intField = (int) Filed;
                switch (operator) {
                    case "$eq"://等于
                        return intFieldValue == intField;
                    case "$ne"://不等于
                        return intFieldValue != intField;
                    case "$gt"://大于
                        return intFieldValue > intField;
                    case "$gte"://大于等于
                        return intFieldValue >= intField;
                    case "$lt"://小于
                        return intFieldValue < intField;
                    case "$lte"://小于等于
                        return intFieldValue <= intField;
                }
                return false;
            case Version:
                // Both strings are parsed as Semver before the operator is checked. $eq and $ne
                // compare the text ignoring case, while the ordering operators compare by Semver.
                String strVersionValue = (String) fieldValue;
                String strVersionField = (String) Filed;
                Semver version = new Semver(strVersionValue);
                Semver other = new Semver(strVersionField);
                switch (operator) {
                    case "$eq"://等于
                        return strVersionValue.equalsIgnoreCase(strVersionField);
                    case "$ne"://不等于
                        return !strVersionValue.equalsIgnoreCase(strVersionField);
                    case "$gt"://大于
                        return version.isGreaterThan(other);
                    case "$gte"://大于等于
                        return version.isGreaterThanOrEqualTo(other);
                    case "$lt"://小于
                        return version.isLowerThan(other);
                    case "$lte"://小于等于
                        return version.isLowerThanOrEqualTo(other);
                    case "$regex"://正则匹配
                        return strVersionValue.matches(strVersionField);
                }
                return false;
        }

        return true;
    }

    /**
     * 比较float值
     *
     * @param value    value
     * @param filed    filed
     * @param operator 算子：如"$lt"
     * @return 根据算子看比较结果
     */
    public static boolean compareFloat(float value, float filed, String operator) {
        // compareFloat, compareDouble and compareLong share the same six operators, and any other
        // operator gives false.
        switch (operator) {
            case "$eq"://等于
                return value == filed;
            case "$ne"://不等于
                return value != filed;
            case "$gt"://大于
                return value > filed;
            case "$gte"://大于等于
                return value >= filed;
            case "$lt"://小于
                return value < filed;
            case "$lte"://小于等于
                return value <= filed;
        }
        return false;
    }

    /**
     * 比较double值
     *
     * @param value    value
     * @param filed    filed
     * @param operator 算子：如"$lt"
     * @return 根据算子看比较结果
     */
    public static boolean compareDouble(double value, double filed, String operator) {
        switch (operator) {
            case "$eq"://等于
                return value == filed;
            case "$ne"://不等于
                return value != filed;
            case "$gt"://大于
                return value > filed;
            case "$gte"://大于等于
                return value >= filed;
            case "$lt"://小于
                return value < filed;
            case "$lte"://小于等于
                return value <= filed;
        }
        return false;
    }


    /**
     * 比较long值
     *
     * @param value    value
     * @param filed    filed
     * @param operator 名称：如"$lt"
     * @return 根据算子看比较结果
     */
    public static boolean compareLong(long value, long filed, String operator) {
        switch (operator) {
            case "$eq"://等于
                return value == filed;
            case "$ne"://不等于
                return value != filed;
            case "$gt"://大于
                return value > filed;
            case "$gte"://大于等于
                return value >= filed;
            case "$lt"://小于
                return value < filed;
            case "$lte"://小于等于
                return value <= filed;
        }
        return false;
    }

    /**
     * 解析日期成时间戳
     *
     * @param strDate 字符串日期,格式“yyyy-MM-dd“
     */
    public static long parseDate(String strDate) {
        // Parses with the pattern yyyy-MM-dd in the default time zone, so the result is local
        // midnight in millis. A parse failure, or a null Date, returns 0.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
        sdf.applyPattern("yyyy-MM-dd");
        try {
            Date date = sdf.parse(strDate);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 数组条件的比较结果
     *
     * @param condition condition
     * @param Filed     Filed
     * @param operator  operator
     * @param type      type
     */
    public static <T> boolean matchSet(T condition, Set<T> Filed, String operator, ValueType type) {
        // $notIn and $nin are the same. Membership uses equals, whereas the $between branches
        // parse through String.valueOf, so mixed boxed types still work there. $between on String
        // or Boolean falls out of the inner switch and returns false.
        switch (operator) {
            case "$notIn":
            case "$nin":
                return !Filed.contains(condition);
            case "$in":
                return Filed.contains(condition);
            case "$between":
                // Set order is not insertion order, so the numeric cases use min and max, which
                // makes the bounds work in either order. For example, [10, 3] covers 3 to 10
                // inclusive; the Version case orders the two itself.
                Object[] array = Filed.toArray();
                Object start = array[0];
                // Equal bounds leave one element in the set.
                Object end = array[array.length - 1];
                switch (type) {
                    case Integer: {
                        int intStart = Integer.parseInt(String.valueOf(start));
                        int intEnd = Integer.parseInt(String.valueOf(end));
                        int intCondition = Integer.parseInt(String.valueOf(condition));
                        return intCondition >= Math.min(intStart, intEnd) && intCondition <= Math.max(intStart, intEnd);
                    }
                    case Float: {
                        float intStart = Float.parseFloat(String.valueOf(start));
                        float intEnd = Float.parseFloat(String.valueOf(end));
                        float intCondition = Float.parseFloat(String.valueOf(condition));
                        return intCondition >= Math.min(intStart, intEnd) && intCondition <= Math.max(intStart, intEnd);
                    }
                    case Date: {
                        long intStart = Long.parseLong(String.valueOf(start));
                        long intEnd = Long.parseLong(String.valueOf(end));
                        long intCondition = Long.parseLong(String.valueOf(condition));
                        return intCondition >= Math.min(intStart, intEnd) && intCondition <= Math.max(intStart, intEnd);
                    }
                    case Version: {
                        Semver intStart = new Semver(String.valueOf(start));
                        Semver intEnd = new Semver(String.valueOf(end));
                        Semver intCondition = new Semver(String.valueOf(condition));
                        if (intStart.isGreaterThan(intEnd)) {
                            // Bounds are swapped when the first is greater: with "2.0.0" and
                            // "1.0.0", any version from 1.0.0 to 2.0.0 inclusive passes.
                            return intCondition.isGreaterThanOrEqualTo(intEnd) && intCondition.isLowerThanOrEqualTo(intStart);
                        }
                        return intCondition.isGreaterThanOrEqualTo(intStart) && intCondition.isLowerThanOrEqualTo(intEnd);
                    }
                    case Double: {
                        double intStart = Double.parseDouble(String.valueOf(start));
                        double intEnd = Double.parseDouble(String.valueOf(end));
                        double intCondition = Double.parseDouble(String.valueOf(condition));
                        return intCondition >= Math.min(intStart, intEnd) && intCondition <= Math.max(intStart, intEnd);
                    }
                }
        }
        return false;
    }

    @Nullable
    public static String getOptString(JSONObject jsonObject, String key) {
        // Returns null when the key is absent or getString throws.
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * This gate is IxtafenServiceConfig.isDebug. The variable and filter dumps above are also
     * gated by AppHolder.isDebug.
     */
    public static void logDebug(String log) {
        if (IxtafenServiceConfig.isDebug()) {
            IxtafenLog.logLibInfo("IxtafenService", log);
        }
    }

    /* *****************************************************************************
     * inner class
     *
     **************************************************************************** */

    @Keep
    public static class VariableInfo {
        /**
         * compareValue casts value according to type, so the pair must agree: String for String
         * and Version, Integer for Integer, long millis for Date, Boolean for Boolean, and Float
         * for the Double set by "$rand".
         */
        public Object value;
        public ValueType type;

        public VariableInfo(Object value, ValueType type) {
            this.value = value;
            this.type = type;
        }
    }

    @Keep
    public static class ABTestInfo {
        //参数名
        public String name;
        //ABTest方案名称
        public String plan;
        public String filter;

        /**
         * The constructor is private, so entries are created only inside RuleConfig: on restore
         * from history and on a new assignment.
         */
        private ABTestInfo() {}
    }


    /**
     * Selects the branch in compareValue and matchSet, and the cast applied to both sides of a
     * comparison.
     */
    public enum ValueType {String, Integer, Date, Float, Boolean, Double, Version}
}
