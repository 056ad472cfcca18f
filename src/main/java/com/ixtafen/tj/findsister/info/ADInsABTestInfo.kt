package com.ixtafen.tj.findsister.info

/**
 * Fields with private setters change only if filled reflectively, as by a JSON parser.
 */
class ADInsABTestInfo{
    /**
     * 插屏间隔
     */
    val insTime = 60
    /**
     * 插屏分层 key
     */
    var insStep = 0
        private set
    /**
     * 插屏位置分层 key 设置
     * 用于为插屏位置分层, String[_]Boolean 里的 _ 是位置描述 false|true 是是否显示
     */
    val insLocation: Map<String, Boolean> = mapOf(
        "NextLevel" to true,
        "ReturnMenu" to false,
        "ReturnMuseum" to false,
        "Restart" to true,
        "Leave" to false
    )

    /**
     * 视频间隔key
     */
    var insAfterVideo = false
        private set
}
