/*
 * Keeps one process-wide UserInfo whose uuid is restored from shared preferences under the
 * "user_info" key. If nothing is stored, or the stored text is not valid JSON, a new random UUID
 * is made and written back. init must run before getUserInfo returns a filled record, and
 * getUserInfo returns the same mutable instance every time.
 */
package com.ixtafen.lib.sdk.helper;

import android.content.Context;

import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.sdk.info.UserInfo;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHelper {
    private static final String SHARE_KEY_USER_INFO = "user_info";

   private static final UserInfo mUserInfo=new UserInfo();

    /**
     * 初始化sdk基本信息
     */
    public static void init(Context context) {
        initUserInfo(context);
        IxtafenLog.logSdkInfo("【用户id】"+mUserInfo.uuid);
    }

    public static UserInfo getUserInfo() {
        return mUserInfo;

    }

    private static void initUserInfo(Context context) {
        String userInfoJson = SharedPreferencesHelper.getValue(SHARE_KEY_USER_INFO, null);
        if (userInfoJson == null || userInfoJson.isEmpty()) {
            createUserInfo();
            saveUserInfo(context);
        } else {
            // A stored value exists, so it is parsed rather than replaced; if parsing fails,
            // utilUserInfo falls back to the create-and-save path.
            utilUserInfo(context, userInfoJson);
        }
    }

    private static void utilUserInfo(Context context, String userInfoJson) {
        try {
            JSONObject obj = new JSONObject(userInfoJson);
            // optString returns an empty string when the key is missing, so an object without uuid
            // leaves an empty id instead of a new one.
            mUserInfo.uuid = obj.optString("uuid");
        } catch (JSONException e) {
            createUserInfo();
            saveUserInfo(context);
        }
    }


    private static void saveUserInfo(Context context) {
        SharedPreferencesHelper.setValue(SHARE_KEY_USER_INFO,GsonCache.get().toJson(mUserInfo));
    }

    private static void createUserInfo() {
        // Produces a random 36-character hyphenated UUID string, replacing any earlier value on
        // the shared instance.
        mUserInfo.uuid= UUID.randomUUID().toString();
    }

}
