package com.ixtafen.sdkx

/**
 * Marks the parts of SdkX that only the SdkX plugin itself may use (injection, base classes).
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class InternalApi
