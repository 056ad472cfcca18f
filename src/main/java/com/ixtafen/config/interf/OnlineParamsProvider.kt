package com.ixtafen.config.interf

/**
 * 在线参数的数值提供者
 */
interface OnlineParamsProvider{

    /**
     * 通过在线参数的键，获取一个在线参数的数值
     */
    fun getOnlineParam(key: String): String?

}
