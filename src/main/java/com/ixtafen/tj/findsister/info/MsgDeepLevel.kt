package com.ixtafen.tj.findsister.info

class MsgDeepLevel {
    companion object {
        const val PASS_TYPE_BASE = 1 //下一关
        const val PASS_TYPE_EXIT = 2 //退出
        const val PASS_TYPE_AD = 3 //开启广告
        const val PASS_TYPE_TOOLS = 4 //道具关卡
        const val PASS_TYPE_FAIL = 5 //失败
        const val STATE_BEGIN = 1
        const val STATE_STOP = 2
        /**
         * PASS_TYPE and STATE values overlap, since both start at 1, so never store them in the
         * same field.
         */
        const val PASS_TYPE_REPLAY = 6 // 重新开始
    }
    var finishType = 0//完成类型:1 > 时间到，点击下一关，2 > 时间到，点击退出，3 > 时间到，观看广告过关，4 > 时间到，使用道具过关
    var uid: String? = ""
    var level = ""
    var score = 0
}
