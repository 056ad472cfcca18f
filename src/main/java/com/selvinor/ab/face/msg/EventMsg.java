/*
 * Holds six string fields that describe an event: app, package, country, event name, ad type and
 * ad group. Each starts as an empty string and has a getter and a setter, and @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.selvinor.ab.face.msg;

import androidx.annotation.Keep;

import g.h.b.g_2;

@Keep
public final class EventMsg {
    public String app = "";
    public String pkg = "";
    public String country = "";
    public String event = "";
    public String adType = "";
    public String adGroup = "";

    /**
     * The getters return the current field values, which are empty strings until a setter or a
     * direct assignment changes them.
     */
    public final String getAdGroup() {
        return this.adGroup;
    }

    public final String getAdType() {
        return this.adType;
    }

    public final String getApp() {
        return this.app;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getEvent() {
        return this.event;
    }

    public final String getPkg() {
        return this.pkg;
    }

    /**
     * Each setter throws instead of assigning when given null, so setters never store null. The
     * fields are public, though, so assigning them directly skips this check.
     */
    public final void setAdGroup(String adGroup) {
        if (adGroup != null) {
            this.adGroup = adGroup;
        } else {
            g_2.a("<set-?>");
            throw null;
        }
    }

    public final void setAdType(String adType) {
        if (adType != null) {
            this.adType = adType;
        } else {
            g_2.a("<set-?>");
            throw null;
        }
    }

    public final void setApp(String app) {
        if (app != null) {
            this.app = app;
        } else {
            g_2.a("<set-?>");
            throw null;
        }
    }

    public final void setCountry(String country) {
        if (country != null) {
            this.country = country;
        } else {
            g_2.a("<set-?>");
            throw null;
        }
    }

    public final void setEvent(String event) {
        if (event != null) {
            this.event = event;
        } else {
            g_2.a("<set-?>");
            throw null;
        }
    }

    public final void setPkg(String pkg) {
        if (pkg != null) {
            this.pkg = pkg;
        } else {
            g_2.a("<set-?>");
            throw null;
        }
    }
}
