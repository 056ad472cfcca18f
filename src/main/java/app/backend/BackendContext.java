/*
 * Value type bundling an Android application context, a non-null name, and two clocks, one for
 * uptime and one monotonic.
 */
package app.backend;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import time.Clock;

@AutoValue
public abstract class BackendContext {
    public abstract Context getApplicationContext();

    @NonNull
    public abstract String getName();

    public abstract Clock getUptimeClock();

    public abstract Clock getMonotonicClock();
}
