package com.ixtafen.event.exception

/**
 * Unchecked exception of the analytics libraries (events and online config), e.g. for a platform
 * asked for whose library is not bundled.
 */
internal class EwAnalyticsException(message: String?) : RuntimeException(message)
