package com.ixtafen.lib.sdk;

/**
 * Build constants of the SDK library. A library's build writes no VERSION_NAME, so the console's
 * title and the SDK-version probe, which look the field up by reflection, find none.
 */
public final class BuildConfig {
}
