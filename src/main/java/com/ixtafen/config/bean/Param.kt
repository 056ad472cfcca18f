/*
 * Builds a Param from a JSON object by reading optional flags, a bound property name and
 * conditional value pairs. getInstance reads each key in turn and catches any exception. Fields
 * read before a failure keep their values, and the later ones stay at their defaults. Conditional
 * values may be an array of objects or a single object. conditionValuesParse flattens each of them
 * into (filter, value) string pairs that are appended to one shared list.
 */
package com.ixtafen.config.bean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class Param(val changeValue: Boolean?, val bindProperty: String?,
                     val bindOnlyFirst: Boolean, val appendAbTest: Boolean,
                     val conditionList: ArrayList<Pair<String, String>>?) {
    companion object {
        fun getInstance(jsonObject: JSONObject): Param {
            var changeValue: Boolean? = null
            var bindProperty: String? = null
            var bindOnlyFirst = false
            var appendAbTest = false
            var conditionList: ArrayList<Pair<String, String>>? = null
            try {
                // Absent or JSON-null keeps null, so unset stays distinct from false.
                changeValue = if (!jsonObject.isNull("change_value")) {
                    jsonObject.optBoolean("change_value", false)
                } else {
                    null
                }
                bindProperty = if (!jsonObject.isNull("bind_property")) {
                    jsonObject.optString("bind_property")
                } else {
                    null
                }
                // Missing or null flags fall back to false.
                bindOnlyFirst = !jsonObject.isNull("bind_OnlyFirst") && jsonObject.optBoolean("bind_OnlyFirst")
                appendAbTest = !jsonObject.isNull("append_AbTest") && jsonObject.optBoolean("append_AbTest")
                // A missing key or any other type leaves conditionList null.
                when (val conditionalValues = jsonObject.opt("conditional_Values")) {
                    is JSONArray -> {
                        conditionList = ArrayList(2)
                        for (i in 0 until conditionalValues.length()) {
                            val obj = conditionalValues.optJSONObject(i)
                            if (obj != null) {
                                conditionValuesParse(obj, conditionList)
                            }
                        }
                    }
                    is JSONObject -> {
                        conditionList = ArrayList(1)
                        conditionValuesParse(conditionalValues, conditionList)
                    }
                }
            } catch (e: Exception) {
                // keep whatever was parsed before the failure
            }

            return Param(changeValue, bindProperty, bindOnlyFirst, appendAbTest, conditionList)
        }

        /**
         * Exceptions reach getInstance's catch, dropping the remaining conditions.
         */
        @Throws(JSONException::class)
        private fun conditionValuesParse(obj: JSONObject, list: ArrayList<Pair<String, String>>) {
            // Objects lacking value or filters add nothing.
            val value = obj.opt("value") ?: return
            val filter = obj.opt("filters") ?: return
            // Each filter gets its own pair with the same value; filters ["a","b"] with value 3
            // add ("a","3") and ("b","3").
            if (filter is JSONArray) {
                for (i in 0 until filter.length()) {
                    val f = filter.getString(i)
                    if (f != null) {
                        list.add(f to value.toString())
                    }
                }
            } else if (filter is String) {
                list.add(filter to value.toString())
            }
        }
    }
}
