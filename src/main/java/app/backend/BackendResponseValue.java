/*
 * Concrete response value holding a status code and a wait time, with equality, hashing and text
 * built from both. Zero is reserved to mean an absent status.
 */
package app.backend;

import app.policy.StatusFormatter;

import enums.ValueSourceMapper;

public final class BackendResponseValue extends BackendResponse {

    private final int status;
    private final long nextRequestWaitMillis;

    public BackendResponseValue(int status, long nextRequestWaitMillis) {
        // Zero stands for a missing status, so it is rejected with NullPointerException; any other
        // int, including a negative one, is accepted.
        if (status == 0) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
    @Override
    public final long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }
    @Override
    public final int getStatus() {
        return this.status;
    }
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BackendResponse) {
            BackendResponse that = (BackendResponse) o;
            return ValueSourceMapper.areEqual(this.status, that.getStatus())
                    && this.nextRequestWaitMillis == that.getNextRequestWaitMillis();
        }
        return false;
    }
    public final int hashCode() {
        // The status is hashed through ValueSourceMapper. The 64-bit wait is then folded into 32
        // bits by XOR of its high and low halves; for example, 5000 has a zero high half, so it
        // contributes 5000.
        int a = (ValueSourceMapper.hashOf(this.status) ^ 1000003) * 1000003;
        long j = this.nextRequestWaitMillis;
        return ((int)(j ^ (j >>> 32))) ^ a;
    }
    public final String toString() {
        StringBuilder sb = android.support.v4.media.a_2.g("BackendResponse{status=");
        // The status is printed through StatusFormatter rather than as its raw number.
        sb.append(StatusFormatter.format(this.status));
        sb.append(", nextRequestWaitMillis=");
        return android.support.v4.media.session.d_2.d(sb, this.nextRequestWaitMillis, "}");
    }
}
