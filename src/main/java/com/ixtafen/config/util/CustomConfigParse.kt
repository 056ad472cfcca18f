/*
 * Turns a remote config JSON into a map from config name to candidate values, each paired with the
 * condition it requires. Conditions are parsed first, and only those matching this app's id,
 * flavor, platform, version code and names, locale, time window and random draw are kept, keyed by
 * cond_version. Config values that point at a condition that was not kept are dropped, and each
 * list is sorted with the highest condition version first. A device uuid match replaces a config's
 * values with one entry bound to a default condition. Random outcomes are written into
 * conditionRandomMap, and outcomes already stored there are reused instead of drawing again.
 */
package com.ixtafen.config.util

import com.ixtafen.config.bean.Condition
import com.ixtafen.config.bean.Entry
import com.vdurmont.semver4j.Semver
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

internal object CustomConfigParse {

    fun parse(json: JSONObject, conditionRandomMap: JSONObject): HashMap<String, ArrayList<Entry<String, Condition>>>? {

        // 判断json是否可以解析
        if (!json.optBoolean("switch")) {
            // A missing or false switch yields null, so the caller gets no map at all.
            return null
        }

        // 构造需要的字段
        val conditions = json.optJSONArray("conditions") ?: (JSONArray())
        val appId = AnalyticsVersionInfo.APPLICATION_ID
        // Semver lets the version_name and first_version_name rules compare semantic versions
        // instead of raw strings.
        val versionName = Semver(AnalyticsVersionInfo.VERSION_NAME)
        val firstVersionName = Semver(AnalyticsVersionInfo.firstVersionName)
        val versionCode = AnalyticsVersionInfo.VERSION_CODE
        // Created once per parse and shared by every condition, so conditions with the same
        // ab_test name use up one draw between them.
        val randomMap = HashMap<String, Double>()
        val conditionMap = HashMap<Int, Condition>()
        (0 until conditions.length()).forEach { i ->
            conditions.optJSONObject(i)?.apply {

                val condition = parseCondition(this, appId, versionName, versionCode, firstVersionName, conditionRandomMap, randomMap)
                if (condition != null) {
                    // Conditions with a duplicate cond_version overwrite earlier ones, so the
                    // later one in the array wins.
                    conditionMap[condition.version] = condition
                }

            }
        }

        // 默认条件
        val defaultCondition = Condition(-1)

        // 配置表
        val configs = json.optJSONArray("configs") ?: return null
        val map = HashMap<String, ArrayList<Entry<String, Condition>>>()
        (0 until configs.length()).forEach { i ->
            configs.optJSONObject(i)?.apply {

                val name = optString("name")
                // Configs without a name are skipped.
                if (name.isEmpty()) {
                    return@apply
                }

                // devices参数处理
                val devices = optJSONObject("devices")
                if (devices != null) {
                    val uuids = devices.optJSONArray("uuids")
                    if (uuids != null) {
                        (0 until uuids.length()).forEach { j ->
                            if (uuids.optString(j) == AnalyticsVersionInfo.UUID) {
                                // 找到存在uuid，保存值
                                val v = devices.optString("value")
                                // The first matching uuid wins; the values array is ignored and
                                // any earlier config with the same name is replaced.
                                map[name] = arrayListOf(Entry(v, defaultCondition))
                                return@apply
                            }
                        }
                    }
                }

                val values = ArrayList<Entry<String, Condition>>()
                optJSONArray("values")?.apply {
                    (0 until length()).forEach { j ->
                        optJSONObject(j)?.apply values@ {
                            // Entries whose value is missing or JSON null are skipped.
                            if (isNull("value")) {
                                return@values
                            }
                            val v =  optString("value")!!
                            // optInt gives 0 when condition is absent, so such a value binds to
                            // the condition with cond_version 0 if one was kept.
                            val condition = conditionMap[optInt("condition")]
                            if (condition != null) {
                                values.add(Entry(v, condition))
                            }
                        }
                    }
                }

                // 排序版本号
                values.sortWith(ConditionVersionComparator.comparator)

                // The list may be empty when no condition matched, and the name is still mapped.
                map[name] = values
            }
        }

        return map
    }


    /**
     * @return true 满足 | false 不满足
     */
    private fun compare(conditionJson: JSONObject, apkVersionCode: Int): Boolean {
        // A rule that is unknown or absent, or a comparison value that is not an integer, falls
        // through to return true.
        val rule = conditionJson.optString("rule")
        val value = conditionJson.optString("value")
        when (rule) {
            "eq", "gt", "lt", "gte", "lte", "neq" -> try {
                val intValue = value.toInt()
                return when(rule) {
                    "eq" -> apkVersionCode == intValue
                    "neq" -> apkVersionCode != intValue
                    "gt" -> apkVersionCode > intValue
                    "lt" -> apkVersionCode < intValue
                    "gte" -> apkVersionCode >= intValue
                    "lte" -> apkVersionCode <= intValue
                    else -> false
                }
            } catch (e: Exception) {

            }
            "in", "nin" -> {
                value.split(',').forEach {
                    // Tokens are not trimmed, so " 5" fails toInt and is ignored. With value
                    // "100,101" and code 101, "in" returns true and "nin" returns false.
                    if (try {it.toInt()} catch (e: Exception){null} == apkVersionCode) {
                        return rule == "in"
                    }
                }
                return rule != "in"
            }
            "reg" -> {
                // The pattern needs to match only part of the code, so "^10" matches 1002.
                return (Regex(value)).containsMatchIn(apkVersionCode.toString())

            }
        }
        return true
    }

    /**
     * @return true 满足 | false 不满足
     */
    private fun compare(conditionJson: JSONObject, versionName: Semver): Boolean {
        // Unknown or absent rules count as satisfied, as in the integer overload.
        val rule = conditionJson.optString("rule")
        val value = conditionJson.optString("value")
        when (rule) {
            "eq" -> return versionName.isEqualTo(value)
            "in" -> {
                // "in" and "nin" compare the exact version string, so "1.2.0" does not match
                // "1.2".
                return value.split(',').contains(versionName.value)
            }
            "gt" -> return versionName.isGreaterThan(value)
            "lt" -> return versionName.isLowerThan(value)
            "gte" -> return versionName.isGreaterThanOrEqualTo(value)
            "lte" -> return versionName.isLowerThanOrEqualTo(value)
            "neq" -> return !versionName.isEqualTo(value)
            "nin" -> { return !value.split(',').contains(versionName.value) }
            "reg" -> {
                return (Regex(value)).containsMatchIn(versionName.value)

            }
        }
        return true
    }

    private fun parseCondition(conditionJson: JSONObject, appId: String, versionName: Semver, versionCode: Int, firstVersionName: Semver, conditionRandomMap: JSONObject, randomMap: HashMap<String, Double>): Condition? {
        // A missing cond_version becomes 0, which is also the key for the random cache.
        val version = conditionJson.optInt("cond_version")

        // 判断appId
        val targetAppId = conditionJson.optString("application", appId)
        // A missing application defaults to this app's id and so always passes.
        if (targetAppId != appId) {
            return null
        }

        // 判断Flavor 如果没有，就使用空字符串
        val targetFlavor = conditionJson.optString("flavor", AnalyticsVersionInfo.FLAVOR ?: "")
        // A null flavor on either side is compared as an empty string.
        if (targetFlavor != (AnalyticsVersionInfo.FLAVOR ?: "")) {
            return null
        }

        // 判断platform
        val targetPlatform = conditionJson.optString("platform", "android")
        if (targetPlatform != "android") {
            return null
        }

        // 判断version_code
        val code = conditionJson.optJSONObject("version_code")
        if (code != null) {
            // Each rule group is checked only when present, and any failing group drops the
            // condition.
            if (!compare(code, versionCode)) {
                return null
            }
        }

        // 判断version_name
        conditionJson.optJSONObject("version_name")?.let {
            if (!compare(it, versionName)) {
                return null
            }
        }

        // 判断first_version_name
        conditionJson.optJSONObject("first_version_name")?.let {
            if (!compare(it, firstVersionName)) {
                return null
            }
        }

        // 判断languages
        val languages = conditionJson.optJSONArray("languages")
        if (languages != null) {
            // Compared against the language code. A present but empty languages array rejects
            // every device, because has stays false.
            val language = Locale.getDefault().language
            var has = false
            (0 until languages.length()).forEach {
                if (languages.optString(it) == language) {
                    has = true
                }
            }
            if (!has) {
                return null
            }
        }


        // 判断国家国家
        val countries = conditionJson.optJSONArray("countries")
        if (countries != null) {
            // Same membership test for the country code; an empty countries array also rejects
            // every device.
            val country = Locale.getDefault().country
            var has = false
            (0 until countries.length()).forEach {
                if (countries.optString(it) == country) {
                    has = true
                }
            }
            if (!has) {
                return null
            }
        }

        // 判断properties
        val properties = conditionJson.optJSONArray("properties")
        var props: HashMap<String, String>? = null
        if (properties != null) {
            // The map exists whenever properties is present, so it is empty rather than null if no
            // pair qualifies.
            props = HashMap()
            (0 until properties.length()).forEach {
                properties.getJSONObject(it)?.apply {
                    val propsName = optString("name")
                    val propsValue = optString("value")
                    // Only pairs where both name and value are non-empty are kept.
                    if (propsName?.isEmpty() == false && propsValue?.isEmpty() == false) {
                        props[propsName] = propsValue
                    }
                }
            }
        }

        // 判断 request_before_time
        val request_before_time = conditionJson.optJSONObject("request_before_time")
        var startTime: Long = 0
        var auto: Boolean? = null
        if (request_before_time != null) {
            val timeGMT = request_before_time.optBoolean("gmt")
            // 换成ms
            val time = request_before_time.optInt("time") * 1000L
            val targetTime = if (timeGMT) time else {
                val timeZone = TimeZone.getDefault()
                // A non-GMT time is treated as local wall-clock time. In UTC+8, rawOffset is
                // 28,800,000 ms, so 8 hours are subtracted; rawOffset excludes daylight saving.
                time - timeZone.rawOffset
            }
            // A deadline that has passed drops the condition.
            if (System.currentTimeMillis() > targetTime) {
                return null
            }
            startTime = targetTime
            // 当前属性没设置，就通过before_time处理
            auto = true
        }

        // 判断 request_after_time
        val request_after_time = conditionJson.optJSONObject("request_after_time")
        if (request_after_time != null) {
            val timeGMT = request_after_time.optBoolean("gmt")
            // 换成ms
            val time = request_after_time.optInt("time") * 1000L
            val targetTime = if (timeGMT) time else {
                val timeZone = TimeZone.getDefault()
                time - timeZone.rawOffset
            }
            // Before the start time, auto becomes false and startTime is replaced by the after
            // time. Once the start has passed, nothing changes and the condition is kept.
            if (System.currentTimeMillis() < targetTime) {
                // 设置auto为false
                auto = false
                startTime = targetTime
            }
        }

        // 判断随机
        val ab_test = conditionJson.optString("ab_test")
        val random_per = conditionJson.optDouble("random_per")
        val key = version.toString()
        // A missing random_per is NaN and fails both tests, like 0 or values of at least 1, so no
        // draw happens and the condition is kept.
        if (random_per > 0 && random_per < 1) {
            // 起码要存在小数点
            // 有随机值
            if (conditionRandomMap.isNull(key)) {
                // isNull is true for a missing key or a JSON null, so only an unseen condition
                // draws. Without ab_test, the draw succeeds with probability random_per.
                if (ab_test.isEmpty()) {
                    // 非AB测试
                    // 直接判断本身随机
                    val cache = Random.nextDouble() < random_per
                    // 保存状态
                    conditionRandomMap.put(key, cache)
                    if (!cache) {
                        return null
                    }
                } else {
                    //  AB测试
                    // 根据ab_test名称获取最新剩余随机可能
                    val r = randomMap[ab_test] ?: run {
                        // 获取失败 即随机值
                        Random.nextDouble()
                    }

                    // Conditions with the same ab_test split one draw in array order. For
                    // random_per 0.3 then 0.5 and r = 0.6: the first fails, leaving 0.3; the
                    // second gets 0.3 < 0.5 and passes. The two cover [0, 0.3) and [0.3, 0.8).
                    val cache = r < random_per
                    // 更新ab_test剩余的可能
                    randomMap[ab_test] = if (cache) {
                        // 100 exceeds every accepted random_per, so later conditions in the same
                        // group always fail.
                        100.0  // 规定ab_test已经不需要剩余可能性
                    } else {
                        r - random_per   // 计算剩余的可能
                    }

                    // 保存状态
                    conditionRandomMap.put(key, cache)
                    if (!cache) {
                        return null
                    }
                }
            } else {
                // 根据随机缓存 判断是否满足条件
                if (!conditionRandomMap.optBoolean(key)) {
                    return null
                }
            }
        }

        // startTime stays 0 and auto stays null when neither time rule applied.
        return Condition(version, auto, startTime, props)
    }


}
