/*
 * One static UserInfo, created when the class loads and shared by the whole process.
 */
package helper;

import com.ixtafen.lib.sdk.info.UserInfo;

/**
 * The single user record; IxtafenSdk.init loads or creates its uuid.
 */
public final class UserInfoHolder {
    public static final UserInfo userInfo = new UserInfo();
}
