package app.ads

import com.ixtafen.sdkx.EventEndPoint

/**
 * 事件缓存实体
 */
data class CacheEvent(
    val isEvent: Boolean,  // true=事件
    val endPoint: EventEndPoint,
    val key: String,
    val params: Map<String, Any>?,
    val value: Any?
) {
    // 事件构造：value 为 null
    constructor(endPoint: EventEndPoint, key: String, params: Map<String, Any>?) : this(true, endPoint, key, params, null)
}
