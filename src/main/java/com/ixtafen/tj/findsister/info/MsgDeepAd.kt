/*
 * Holds id and layer strings; companion constants code four button states, 1 through 4.
 */
package com.ixtafen.tj.findsister.info

class MsgDeepAd {
    companion object {
        const val STATE_BT_SHOW = 1 // 展示按钮
        const val STATE_BT_CLICK = 2 // 按钮点击
        const val STATE_BT_NOAD = 3 // 按钮无广告
        const val STATE_BT_SHOW_NOAD = 4 // 按钮展示无广告
    }
    var id = ""
    var layer = ""
}
