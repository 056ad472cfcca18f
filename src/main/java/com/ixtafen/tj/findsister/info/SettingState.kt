package com.ixtafen.tj.findsister.info

class SettingState {

    /**
     * Only restore, logout, conversion and oppo start disabled.
     */
    var comment = true //评论
    var share = true //分享
    var community = true //社区
    var restore = false //恢复内购
    var feedback = true //反馈
    var logout = false //退出登录
    var conversion = false //转换账号
    var oppo = false //OPPO恢复内购
}
