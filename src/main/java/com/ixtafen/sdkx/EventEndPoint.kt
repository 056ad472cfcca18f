/*
 * A when expression over it must cover all four constants or add else.
 */
package com.ixtafen.sdkx

/**
 * Where SdkX sends an event or a user property.
 */
enum class EventEndPoint {
    FIREBASE,
    UMENG,
    YF,
    ADJUST
}
