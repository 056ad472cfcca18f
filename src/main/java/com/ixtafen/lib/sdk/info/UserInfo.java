/*
 * Gson holder with a single field; uuid stays null until it is set or parsed.
 */
package com.ixtafen.lib.sdk.info;

/**
 * The user record kept as JSON under "user_info".
 */
public class UserInfo {
    public String uuid;
}
