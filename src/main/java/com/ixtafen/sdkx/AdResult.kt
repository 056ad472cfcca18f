/*
 * Grant a reward only on REWARD; COMPLETE marks a close without that step.
 */
package com.ixtafen.sdkx

/**
 * How a shown ad ended: not shown, closed, or closed after the reward was earned.
 */
enum class AdResult {
    FAIL,
    COMPLETE,
    REWARD
}
