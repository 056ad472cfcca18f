/*
 * Layers per-key parameter rules from the "params_config" JSON over the values a subclass reads
 * from its remote platform. Each read goes through get: the first condition whose StatePool flag
 * "$ft_<property>" is true supplies the value, and otherwise the subclass's getImp does. When a
 * remote or updated value is read for a key whose Param binds another property, afterGetValue or
 * afterUpdate reads that property and passes it to setUserProperty. Both hooks can add a
 * comma-joined list built from "multi_abTest". Conditions and bindings from params_config apply
 * only after initParamsConfig has run; until then, conditions come only from DefaultConfig.
 */
package com.ixtafen.config.platform

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.bean.Param
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.core.DefaultConfig
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.pool.RemoteValueHandler
import com.ixtafen.config.value.InnerRemoteValue
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.config.value.RemoteValueImp
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue
import org.json.JSONObject

abstract class PlatformWithConfig: Platform() {
  
  /**
   * Keyed by parameter name and filled only by initParamsConfig. A re-run replaces entries per key
   * but never removes any.
   */
  private val paramConfigs = HashMap<String, Param>()
  /**
   * Maps property names to prefix strings, taken from the "multi_abTest" object on each successful
   * parse.
   */
  private var multiAbTestConfig: JSONObject? = null
  
  // Returns the value of the first condition whose "$ft_" flag is set, if any
  private fun conditionalValue(key: String): String? {
    // A loaded Param shadows the default one for the same key. Conditions are checked in list
    // order, so the earliest matching pair wins.
    val param = paramConfigs[key] ?: DefaultConfig.paramConfigs[key]
    param?.conditionList?.forEach {
      val property = it.first
      val value = it.second
      if (StatePool.getBoolean("\$ft_$property")) {
        ConfigLog.i?.info("参数${key}匹配过滤器[$property]成功，值=$value")
        return value
      }
    }
    return null
  }
  
  override fun afterGetValue(key: String, value: RemoteValue, isFirst: Boolean) {
    // Only values whose source is REMOTE trigger binding, so values from a matched condition in
    // get stop here.
    if (value.source.value != EwConfigSDK.ValueSource.REMOTE.value) return
    val param = paramConfigs[key] ?: return
    val bindProperty = param.bindProperty
    if (bindProperty == null || bindProperty == key) return
    
    // A forced config for the bound property wins; otherwise this[...] goes through get, so the
    // result may itself be a conditional value.
    val bindValue = DataManager.getForceConfig(bindProperty) ?: this[bindProperty]
    val abTest = bindValue?.asString()
    // This stops on an empty value. It also stops on any later read (isFirst false) when
    // bindOnlyFirst is set.
    if (abTest.isNullOrEmpty() || !isFirst && param.bindOnlyFirst) return
    
    val multiConfig = multiAbTestConfig
    val sb = StringBuilder()
    // Append the values of other configured properties that start with their configured prefix
    if (multiConfig != null && multiConfig.has(bindProperty)) {
      // Example: multi_abTest {"grp":"x","channel":"a"}, bound property "grp" with value "B", and
      // event property channel "ab1" give "B,ab1".
      sb.append(abTest)
      multiConfig.keys().forEach {
        if (it != bindProperty) {
          val condition = multiConfig.optString(it)
          // Properties with no current value are skipped.
          val propertyValue = EwEventSDK.propertyValue(it) ?: return@forEach
          if (propertyValue.startsWith(condition)) {
            sb.append(',')
            sb.append(propertyValue)
          }
        }
      }
    }
    
    // The last argument is an empty string when multi_abTest does not list the bound property.
    setUserProperty(bindProperty, abTest, param.appendAbTest, sb.toString())
  }
  
  override fun afterUpdate(stateValue: StateValue<String, Any>, isFirst: Boolean){
    // Same binding as afterGetValue, but for StatePool values stored at LEVEL_UPDATE.
    if (stateValue.sourceLevel != StateValue.LEVEL_UPDATE) return
    val param = paramConfigs[stateValue.key] ?: return
    val bindProperty = param.bindProperty
    if (bindProperty == null || bindProperty == stateValue.key) return
  
    val value = StatePool.getValue(bindProperty, false)
    // Unless the bound state value is flagged STATE_NOT_DEFAULT_HANDLER, it gets a
    // RemoteValueHandler, and loadValue runs before it is read.
    if (value.noState(StateValue.STATE_NOT_DEFAULT_HANDLER)) {
      value.bindValueHandle(RemoteValueHandler())
    }
    value.loadValue()
    val abTest = value.asString()
    if (abTest.isNullOrEmpty() || !isFirst && param.bindOnlyFirst) return

    val multiConfig = multiAbTestConfig
    val sb = StringBuilder()
    if (multiConfig != null && multiConfig.has(bindProperty)) {
      sb.append(abTest)
      multiConfig.keys().forEach {
        if (it != bindProperty) {
          val condition = multiConfig.optString(it)
          val propertyValue = EwEventSDK.propertyValue(it) ?: return@forEach
          if (propertyValue.startsWith(condition)) {
            sb.append(',')
            sb.append(propertyValue)
          }
        }
      }
    }
  
    setUserProperty(bindProperty, abTest, param.appendAbTest, sb.toString())
  }
  
  override fun canChangeValue(key: String): Boolean? {
    // Null when the key has no Param, which leaves the decision to the caller.
    return paramConfigs[key]?.changeValue
  }
  
  /**
   * Final, so every subclass read passes the condition check first.
   */
  final override fun get(key: String): InnerRemoteValue? {
    val condition = conditionalValue(key)
    return if (condition != null) {
      RemoteValueImp(EwConfigSDK.ValueSource.CONDITION, condition)
    } else {
      getImp(key)
    }
  }
  
  /**
   * Supplies the platform's raw value; it is called only when no condition matched.
   */
  internal abstract fun getImp(key: String): InnerRemoteValue?
  
  fun initParamsConfig() {
    // A forced config beats the platform value, and the method returns silently if neither exists.
    val paramsConfig = DataManager.getForceConfig("params_config")
      ?: this["params_config"] ?: return
    val json = paramsConfig.asString()
    if (json.isNullOrEmpty()) return
    val config: JSONObject
    try {
      config = JSONObject(json)
      multiAbTestConfig = config.optJSONObject("multi_abTest")
    } catch (e: Exception) {
      return
    }
    config.keys().forEach {
      // Only object values become Params, so "multi_abTest" is stored as an entry too.
      val cfg = config.optJSONObject(it) ?: return@forEach
      paramConfigs[it] = Param.getInstance(cfg)
    }
  }
}
