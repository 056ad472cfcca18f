/*
 * Mirrors the fields of AdDexConfig.Application, but holds one String where that class holds a
 * per-key map, plus a single String array for image URLs, each with a plain getter and setter.
 * apkPkg, apkUrl and apkIcon start as empty strings, while content, contentShort, imageUrl,
 * imageUrlList and name start as null, so callers must check those before use. There are no weight
 * fields.
 */
package com.selvinor.ad.dex;

import androidx.annotation.Keep;

@Keep
public final class AdInfo {
    public String content;
    public String contentShort;
    public String apkPkg = "";
    public String apkUrl = "";
    public String apkIcon = "";
    /**
     * Null by default, unlike the empty map Application starts with, so check it before taking its
     * length.
     */
    public String[] imageUrlList;
    public String imageUrl;
    public String name;
    public String type;
    public String group;
    public String star;
    public String starUser;
    public String downloadNum;

    /**
     * Sets the same defaults as Application's field initialisers, but with literal strings rather
     * than Application's constants, so changing a constant there does not change these.
     */
    public AdInfo() {
        type = "interstitial";
        group = "admob";
        star = "0";
        this.starUser = "0";
        this.downloadNum = "0";
    }

    public final void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public final void setGroup(String group) {
        this.group = group;
    }

    public final void setStar(String star) {
        this.star = star;
    }

    public final void setStarUser(String starUser) {
        this.starUser = starUser;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getApkIcon() {
        return this.apkIcon;
    }

    public final String getApkPkg() {
        return this.apkPkg;
    }

    public final String getApkUrl() {
        return this.apkUrl;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getContentShort() {
        return this.contentShort;
    }

    public final String getDownloadNum() {
        return this.downloadNum;
    }

    public final String getGroup() {
        return this.group;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String[] getImageUrlList() {
        return this.imageUrlList;
    }

    public final String getName() {
        return this.name;
    }

    public final String getStar() {
        return this.star;
    }

    public final String getStarUser() {
        return this.starUser;
    }

    public final String getType() {
        return this.type;
    }

    public final void setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
    }

    public final void setApkPkg(String apkPkg) {
        this.apkPkg = apkPkg;
    }

    public final void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setContentShort(String contentShort) {
        this.contentShort = contentShort;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setImageUrlList(String[] imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
