/*
 * Collects what one feedback submission carries. The app id, secret and version are passed in, and
 * the device model, locale country, locale language and package name are read once in the
 * constructor. The feedback pages fill in the reason, contact, description, screenshots and
 * directSubmit later. Screenshot pairs a picked image's path with its file, and the controllers
 * find and remove screenshots by path.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/** 要提交的反馈信息 */
public final class FeedbackInfo {

    /** 应用的 ID */
    public final String appId;
    /** 应用的密钥 */
    public final String appSecret;
    /** 应用的版本 */
    public final String appVersion;
    /** 用户 ID，可空 */
    @Nullable
    public final String userId;

    /** 设备机型 */
    public final String deviceModel;
    /** 系统地区 */
    public final String country;
    /** 系统语言 */
    public final String language;
    /** 应用的包名 */
    public final String packageName;

    /** 用户自选类别和子类别的 id */
    public String selectedReason;

    /** 用户输入的联系方式 */
    public String contactEmail;

    /** 用户输入的文字描述 */
    public String description;

    /** 额外信息 */
    public Map<String, Object> extras;

    /** 用户添加的截图 */
    public final ArrayList<Screenshot> screenshots = new ArrayList<>();

    /** 所选类别或子类别是否为终止项 */
    public boolean directSubmit;

    /**
     * appId, appSecret and appVersion throw NullPointerException when null. This constructor
     * always leaves userId null, and because the field is final it stays null.
     */
    public FeedbackInfo(@NonNull Context context, @NonNull String appId, @NonNull String appSecret, @NonNull String appVersion) {
        this.appId = Objects.requireNonNull(appId);
        this.appSecret = Objects.requireNonNull(appSecret);
        this.appVersion = Objects.requireNonNull(appVersion);

        // Build.MODEL is the device model string reported by the platform.
        deviceModel = android.os.Build.MODEL;

        // On API 24 and later the first entry of the configuration's locale list is used; on older
        // releases, or when that list is empty, the deprecated single locale field is used
        // instead.
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            if (!localeList.isEmpty()) {
                locale = localeList.get(0);
            }
        }
        if (locale == null) {
            locale = configuration.locale;
        }
        // Country and language come from the same locale; for a zh-CN locale they are "CN" and
        // "zh".
        country = locale.getCountry();
        language = locale.getLanguage();
        userId = null;
        packageName = context.getPackageName();
    }

    /** 表单上的截图 */
    public static final class Screenshot {

        /** 文件路径 */
        @NonNull
        public final String screenshotPath;

        /** 图片文件 */
        @NonNull
        public final File screenshotFile;

        /**
         * Only the path is null-checked; the file is stored without a check.
         */
        public Screenshot(@NonNull File screenshotFile, @NonNull String screenshotPath) {
            this.screenshotPath = Objects.requireNonNull(screenshotPath);
            this.screenshotFile = screenshotFile;
        }
    }

}
