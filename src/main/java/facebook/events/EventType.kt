/*
 * Three event kinds: mobile app install, custom and other.
 */
package facebook.events

internal enum class EventType {
    MOBILE_APP_INSTALL,

    CUSTOM,

    OTHER;

    companion object
}
