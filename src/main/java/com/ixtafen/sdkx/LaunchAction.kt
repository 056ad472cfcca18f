/*
 * Ordinals follow the listed order, so sorting by ordinal gives the usual flow.
 */
package com.ixtafen.sdkx

/**
 * The steps of the launch flow, in the order they usually run.
 */
enum class LaunchAction {
    CHECK_PERMISSIONS,
    SHOW_POLICY,
    LOGIN,
    CHECK_REAL_NAME,
    CHECK_GAME_TIME
}
