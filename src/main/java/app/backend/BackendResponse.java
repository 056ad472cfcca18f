/*
 * Backend reply: an int status code and the delay in milliseconds before the next request.
 */
package app.backend;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BackendResponse {
    public abstract int getStatus();

    public abstract long getNextRequestWaitMillis();
}
