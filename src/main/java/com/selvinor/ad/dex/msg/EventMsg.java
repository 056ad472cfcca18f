/*
 * Data holder for one event report, with app, package, country, event name, ad type and ad group
 * as String fields that have getters and setters.
 */
package com.selvinor.ad.dex.msg;

import androidx.annotation.Keep;

@Keep
public final class EventMsg {

    /**
     * Fields start as empty strings, so a field that was never set is not null, but the setters
     * accept any value, null included.
     */
    public String app = "";
    public String pkg = "";
    public String country = "";
    public String event = "";
    public String adType = "";
    public String adGroup = "";

    public EventMsg() {
    }

    public final String getApp() {
        return app;
    }

    public final String getPkg() {
        return pkg;
    }

    public final String getCountry() {
        return country;
    }

    public final String getEvent() {
        return event;
    }

    public final String getAdType() {
        return adType;
    }

    public final String getAdGroup() {
        return adGroup;
    }

    public final void setApp(String app) {
        this.app = app;
    }

    public final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setEvent(String event) {
        this.event = event;
    }

    public final void setAdType(String adType) {
        this.adType = adType;
    }

    public final void setAdGroup(String adGroup) {
        this.adGroup = adGroup;
    }
}
