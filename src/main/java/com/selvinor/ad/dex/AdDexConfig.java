/*
 * Holds an ad configuration as plain public fields with matching getters and setters, and nests
 * two data types: Exception, which carries arrays of Wi-Fi SSIDs and country codes, and
 * Application, which describes one promoted app through per-key text and image maps, a type, a
 * group, rating strings and weights. Every reference field starts non-null (an empty array, list
 * or map, or a preset string), so a freshly built instance can be read without null checks until a
 * setter stores null. Nothing here validates values, and each setter stores the reference it
 * receives as is.
 */
package com.selvinor.ad.dex;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Keep
public final class AdDexConfig {

    /**
     * The field and its getter share the name isOpen, which Java allows because fields and methods
     * live in separate namespaces.
     */
    public boolean isOpen;
    /**
     * Starts as an empty array rather than null, so a loop over levels simply runs zero times
     * before anything is set.
     */
    public int[] levels = new int[0];
    public float weight;
    public float levelWeight;
    public int numMax;
    public List<String> apps = new ArrayList<>();
    /**
     * The default Exception instance already carries the preset SSID and country arrays, so those
     * values apply unless setException or the nested setters replace them.
     */
    public Exception exception = new Exception();
    public Application[] application = new Application[0];
    public int offSet;

    public final void setApplication(Application[] application) {
        this.application = application;
    }

    public final void setApps(List<String> apps) {
        this.apps = apps;
    }

    public final void setException(Exception exception) {
        this.exception = exception;
    }

    public final void setLevels(int[] levels) {
        this.levels = levels;
    }

    public final Application[] getApplication() {
        return this.application;
    }

    public final List<String> getApps() {
        return this.apps;
    }

    public final Exception getException() {
        return this.exception;
    }

    public final float getLevelWeight() {
        return this.levelWeight;
    }

    public final int[] getLevels() {
        return this.levels;
    }

    public final int getNumMax() {
        return this.numMax;
    }

    public final int getOffSet() {
        return this.offSet;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final boolean isOpen() {
        return this.isOpen;
    }

    public final void setLevelWeight(float levelWeight) {
        this.levelWeight = levelWeight;
    }

    public final void setNumMax(int numMax) {
        this.numMax = numMax;
    }

    public final void setOffSet(int offSet) {
        this.offSet = offSet;
    }

    public final void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Inside AdDexConfig the simple name Exception resolves to this nested class rather than
     * java.lang.Exception, so code here that needs the standard class must use its full name.
     */
    public static final class Exception {
        public String[] wifiSSID = {"IxtaFen_2.4G", "IxtaFen_5G"};
        public String[] country = {"CN"};

        public final void setCountry(String[] country) {
            this.country = country;
        }

        public final void setWifiSSID(String[] wifiSSID) {
            this.wifiSSID = wifiSSID;
        }

        public final String[] getCountry() {
            return this.country;
        }

        public final String[] getWifiSSID() {
            return this.wifiSSID;
        }
    }

    @Keep
    public static final class Application {
        /**
         * Companion declares no fields or methods, so this shared instance carries no state.
         */
        public static final Companion Companion = new Companion();
        public static final String GROUP_ADMOB = "admob";
        public static final String GROUP_BYTEDANCE = "byteDance";
        public static final String TYPE_BANNER = "banner";
        public static final String TYPE_INTERSTITIAL = "interstitial";
        public static final String TYPE_VIDEO = "video";
        /**
         * LinkedHashMap keeps insertion order, so iterating content, name or the image maps
         * returns keys in the order they were put.
         */
        public Map<String, String> content = new LinkedHashMap();
        public Map<String, String> contentShort = new LinkedHashMap();
        public String apkPkg = "";
        public String apkUrl = "";
        public Map<String, String> apkIcon = new LinkedHashMap();
        public Map<String, String> imageUrl = new LinkedHashMap();
        /**
         * Unlike imageUrl, which maps a key to a single URL, this maps each key to an array of
         * URLs.
         */
        public Map<String, String[]> imageUrlList = new LinkedHashMap();
        public Map<String, String> name = new LinkedHashMap();
        /**
         * The defaults come from the constants above, so a new Application counts as an admob
         * interstitial until type or group is set.
         */
        public String type = TYPE_INTERSTITIAL;
        public String group = GROUP_ADMOB;
        /**
         * Ratings and download count are kept as strings defaulting to "0"; nothing here parses
         * them or checks that they are numeric.
         */
        public String star = "0";
        public String starUser = "0";
        public String downloadNum = "0";
        /**
         * weight is an int while loadWeight is a float, and neither has a range enforced in this
         * class.
         */
        public int weight;
        public float loadWeight;

        public static final class Companion {
            public Companion() {
            }
        }

        public final void setApkIcon(Map<String, String> apkIcon) {
            this.apkIcon = apkIcon;
        }

        public final void setContent(Map<String, String> content) {
            this.content = content;
        }

        public final void setContentShort(Map<String, String> contentShort) {
            this.contentShort = contentShort;
        }

        public final void setDownloadNum(String downloadNum) {
            this.downloadNum = downloadNum;
        }

        public final void setGroup(String group) {
            this.group = group;
        }

        public final void setImageUrl(Map<String, String> imageUrl) {
            this.imageUrl = imageUrl;
        }

        public final void setImageUrlList(Map<String, String[]> imageUrlList) {
            this.imageUrlList = imageUrlList;
        }

        public final void setName(Map<String, String> name) {
            this.name = name;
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

        public final Map<String, String> getApkIcon() {
            return this.apkIcon;
        }

        public final String getApkPkg() {
            return this.apkPkg;
        }

        public final String getApkUrl() {
            return this.apkUrl;
        }

        public final Map<String, String> getContent() {
            return this.content;
        }

        public final Map<String, String> getContentShort() {
            return this.contentShort;
        }

        public final String getDownloadNum() {
            return this.downloadNum;
        }

        public final String getGroup() {
            return this.group;
        }

        public final Map<String, String> getImageUrl() {
            return this.imageUrl;
        }

        public final Map<String, String[]> getImageUrlList() {
            return this.imageUrlList;
        }

        public final float getLoadWeight() {
            return this.loadWeight;
        }

        public final Map<String, String> getName() {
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

        public final int getWeight() {
            return this.weight;
        }

        public final void setApkPkg(String apkPkg) {
            this.apkPkg = apkPkg;
        }

        public final void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public final void setLoadWeight(float loadWeight) {
            this.loadWeight = loadWeight;
        }

        public final void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
