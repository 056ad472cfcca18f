/*
 * Boolean preference flags, each stored under its own key. enable writes true, and a read falls
 * back to the flag's defaultValue.
 */
package app.questionnaire2

import com.cyvanix.framework.utils.SharedPreferencesHelper

/**
 * Flags kept in the framework's preferences (file "app"), each under its key with the default a
 * read falls back to.
 */
enum class AdFlags(val key: String, val defaultValue: Any) {
    /** Set when a purchase removes the ads. */
    IS_REMOVE_AD("is_remove_ad", false),
    /** Set when the privacy terms were accepted. */
    POLICY_RESULT("policy_result", false),
    IS_SHOW_POLICY("is_show_policy", false);

    /**
     * Writes true whatever defaultValue is, under the same key that reads use.
     */
    fun enable() {
        SharedPreferencesHelper.setValue(key, true)
    }
}
