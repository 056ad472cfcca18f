/*
 * Robolectric tests of EwPolicySDK's play-time rule and age calculation. Each test fixes the clock
 * through TimeUtil's server-time correction at an exact GMT+8 moment and stores a birthday under
 * "user_birthday". The holiday mask is written under the yyyyMM key and reloaded through
 * HolidayUtil.initialize, so isGameTime and getUserAge see only what the test sets. setUp injects
 * SdkXRecorder and clears the holidays, and tearDown clears them again and resets
 * FirebaseRemoteConfig.
 */
package com.ixtafen.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtafen.policy.util.HolidayUtil;
import com.ixtafen.policy.util.SharedPreferencesUtil;
import com.ixtafen.policy.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.analytics2.SdkXRecorder;
import server.LocalServer;

/** Who may play when: adults always, minors on Fridays and holidays from 20:00 to 20:59 (GMT+8). */
@RunWith(RobolectricTestRunner.class)
public class GameTimeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final EwPolicySDK sdk = EwPolicySDK.INSTANCE;
    /** The current month's holiday mask key, as HolidayUtil caches it. */
    private final String month = new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(new Date());

    @Before
    public void setUp() {
        SdkXRecorder.inject();
        setHolidays(0L);
    }

    @After
    public void tearDown() {
        setHolidays(0L);
        FirebaseRemoteConfig.reset();
    }

    private void setHolidays(long mask) {
        SharedPreferencesUtil.INSTANCE.setSharePreferValue(context, month, mask);
        // HolidayUtil re-reads the mask only in initialize, so a stored mask takes effect only
        // after this call.
        HolidayUtil.INSTANCE.initialize(context);
    }

    /** Sets the trusted clock (as a server time would) to the given day and time in GMT+8. */
    private void now(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // clear() zeroes seconds and milliseconds, so the moment is exactly hh:mm:00.000 GMT+8;
        // the month is shifted by one because Calendar months start at 0.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        TimeUtil.INSTANCE.correctingByServerTime(context, calendar.getTimeInMillis());
    }

    private void bornOn(int year, int month, int day) {
        // The birthday is midnight in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        SharedPreferencesUtil.INSTANCE.setSharePreferValue(context, "user_birthday", calendar.getTimeInMillis());
    }

    @Test
    public void adultsPlayAnyTime() {
        now(2024, 5, 8, 10, 0);  // a Wednesday morning
        // With no birthday stored, the user is treated as an adult.
        assertTrue(sdk.isGameTime(context));  // no birthday stored
        bornOn(2006, 5, 8);
        // Born 2006-05-08 and checked on 2024-05-08, the user turns 18 that day.
        assertEquals(18, sdk.getUserAge(context));
        assertTrue(sdk.isGameTime(context));
    }

    @Test
    public void ageCountsFromTheBirthday() {
        now(2024, 5, 8, 12, 0);
        bornOn(2006, 5, 9);
        // Born one day later, 2006-05-09, the user is still 17 on 2024-05-08, so counts as a
        // minor.
        assertEquals(17, sdk.getUserAge(context));
        assertFalse(sdk.isGameTime(context));
    }

    @Test
    public void minorsPlayOnFridayFromEightToNine() {
        // Born 2014-03-01, the user is 10 in May 2024, a minor in every check below.
        bornOn(2014, 3, 1);
        now(2024, 5, 8, 20, 30);  // Wednesday
        assertFalse(sdk.isGameTime(context));
        now(2024, 5, 10, 19, 59);  // Friday
        assertFalse(sdk.isGameTime(context));
        // The window runs from 20:00 through 20:59 inclusive: 19:59 is refused, and 21:00 below is
        // refused again.
        now(2024, 5, 10, 20, 0);
        assertTrue(sdk.isGameTime(context));
        now(2024, 5, 10, 20, 59);
        assertTrue(sdk.isGameTime(context));
        now(2024, 5, 10, 21, 0);
        assertFalse(sdk.isGameTime(context));
        now(2024, 5, 11, 20, 30);  // Saturday: not a play day unless a holiday
        assertFalse(sdk.isGameTime(context));
    }

    @Test
    public void minorsPlayOnHolidaysFromEightToNine() {
        bornOn(2014, 3, 1);
        now(2024, 5, 1, 20, 30);  // a Wednesday
        assertFalse(sdk.isGameTime(context));
        // Setting bit 1 marks the 1st, which turns the same Wednesday moment into a play day
        // without moving the clock.
        setHolidays(1L << 1);  // the 1st is a holiday this month
        assertTrue(sdk.isGameTime(context));
        now(2024, 5, 1, 21, 0);
        assertFalse(sdk.isGameTime(context));
    }

    @Test
    public void aHolidayTheOnlineConfigNamesIsAPlayDay() throws Exception {
        bornOn(2014, 3, 1);
        now(2024, 5, 2, 20, 30);  // a Thursday
        assertFalse(sdk.isGameTime(context));
        // fetched from Firebase's backend (its local replacement), as the app's start does
        LocalServer server = LocalServer.start();
        try {
            // The config value is a JSON array of yyyyMMdd dates.
            server.remoteConfig.values.put("ewHolidays", "[\"20240502\"]");
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } finally {
            // The server is stopped in finally, so a failed fetch does not leave it running.
            server.stop();
        }
        // The fetched date alone makes the Thursday a play day; the holiday mask stays zero.
        assertTrue(sdk.isGameTime(context));
    }
}
