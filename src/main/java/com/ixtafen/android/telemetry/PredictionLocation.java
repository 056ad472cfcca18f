/*
 * Works out an upper-case country code for the device from four separate sources and returns the
 * first one that gives a non-empty value. getPredictionLocationCountryCode tries the mobile
 * network first, then the time zone, then the SIM, and finally the current locale. The time-zone
 * path takes a zone ID from the newest API the SDK level offers and passes it to c_2.a. If that
 * returns null, it passes the persist.sys.timezone system property, read by getProperties, to
 * c_2.a instead. The helpers share no state, so each can be called on its own in any order.
 */
package com.ixtafen.android.telemetry;

import android.content.Context;
import android.content.res.Configuration;
import android.icu.util.TimeZone;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Objects;

import s0.c_2;

public final class PredictionLocation {
    private PredictionLocation() {
        // Throwing here means not even reflective construction can produce an instance of this
        // static-only holder.
        throw new AssertionError("Don't instance.");
    }

    @NonNull
    public static String getCountryCodeFromLocale(@NonNull Context context){
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;
        // From API 24 the first entry of the locale list is the primary locale; older releases
        // only expose the single configuration.locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        // A locale with no region gives an empty string here, so the result can be empty but is
        // never null.
        return locale.getCountry().toUpperCase();
    }

    @Nullable
    public static String getCountryCodeFromNetwork(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        String countryCodeFromNetwork = null;
        // Catching Throwable turns any telephony failure into a null result, so the caller moves
        // on to the next source.
        try {
            String code = manager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(code)) {
                countryCodeFromNetwork = code.toUpperCase();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return countryCodeFromNetwork;
    }

    @Nullable
    public static String getCountryCodeFromSIM(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        String countryCodeFromSIM = null;
        try {
            String code = manager.getSimCountryIso();
            if (!TextUtils.isEmpty(code)) {
                countryCodeFromSIM = code.toUpperCase();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return countryCodeFromSIM;
    }

    @Nullable
    public static String getCountryCodeFromTimeZone() {
        String timeZoneID = null;
        try {
            // ZoneId is used from API 26 and the ICU TimeZone from API 24. Older devices skip both
            // and reach Time.getCurrentTimezone below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                timeZoneID = ZoneId.systemDefault().getId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                timeZoneID = TimeZone.getDefault().getID();
            }
            if (TextUtils.isEmpty(timeZoneID)) {
                timeZoneID = Time.getCurrentTimezone();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // timeZoneID may still be null here if every lookup threw, and it is passed on as is.
        String countryCodeFromTimeZone = c_2.a(timeZoneID);
        if(countryCodeFromTimeZone == null) {
            countryCodeFromTimeZone = c_2.a(getProperties("persist.sys.timezone"));
        }
        return countryCodeFromTimeZone;
    }

    @NonNull
    public static String getPredictionLocationCountryCode(@NonNull Context context) {
        Objects.requireNonNull(context);
        String country = PredictionLocation.getCountryCodeFromNetwork(context);
        // The first non-empty source wins, so the network outranks the time zone, the SIM and the
        // locale.
        if(country != null && country.length() > 0) return country;

        country = PredictionLocation.getCountryCodeFromTimeZone();
        if(country != null && country.length() > 0) return country;

        country = PredictionLocation.getCountryCodeFromSIM(context);
        if(country != null && country.length() > 0) return country;

        // This is the last resort; it is never null but may be empty.
        return PredictionLocation.getCountryCodeFromLocale(context);
    }

    // Reads a system property through the hidden SystemProperties API.
    @Nullable
    public static String getProperties(@Nullable String key) {
        if(key == null) return null;

        String value = null;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The static get(key, def) is invoked reflectively, and the receiver argument is
            // ignored for a static method. Any failure leaves the value null.
            value = (String) get.invoke(clazz, key, null);
        } catch (Throwable ignore) {
        }
        return value;
    }
}
