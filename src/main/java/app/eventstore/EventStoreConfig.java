/*
 * Immutable set of event store limits: storage size, load batch size, critical section timeout,
 * clean-up age and per-row blob size. Getters expose the fields through EventStoreConfigBase.
 * Equals and hashCode use the same five values, so configs compare by value and can serve as map
 * keys.
 */
package app.eventstore;

public final class EventStoreConfig extends EventStoreConfigBase {
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int loadBatchSize;
    public final int maxBlobByteSizePerRow;
    public final long maxStorageSizeInBytes;

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public final int getCriticalSectionEnterTimeoutMs() {
        return this.criticalSectionEnterTimeoutMs;
    }

    @Override
    public final long getEventCleanUpAge() {
        return this.eventCleanUpAge;
    }

    @Override
    public final int getLoadBatchSize() {
        return this.loadBatchSize;
    }

    @Override
    public final int getMaxBlobByteSizePerRow() {
        return this.maxBlobByteSizePerRow;
    }

    @Override
    public final long getMaxStorageSizeInBytes() {
        return this.maxStorageSizeInBytes;
    }

    @Override
    public final int hashCode() {
        long j = this.maxStorageSizeInBytes;
        // Each long is folded to an int by XOR of its high and low 32 bits, then fields are mixed
        // in order by XOR followed by multiplying by 1000003, with int overflow wrapping. For
        // example, maxStorageSizeInBytes 5 folds to 5, and 5 ^ 1000003 is then multiplied by
        // 1000003.
        int i = (((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.loadBatchSize) * 1000003) ^ this.criticalSectionEnterTimeoutMs) * 1000003;
        long cleanUpAge = this.eventCleanUpAge;
        // The clean-up age is folded the same way and multiplied in, and maxBlobByteSizePerRow is
        // XORed in last without a final multiply.
        return this.maxBlobByteSizePerRow ^ ((i ^ ((int) ((cleanUpAge >>> 32) ^ cleanUpAge))) * 1000003);
    }

    @Override
    public final String toString() {
        StringBuilder builder = android.support.v4.media.a_2.g("EventStoreConfig{maxStorageSizeInBytes=");
        builder.append(this.maxStorageSizeInBytes);
        builder.append(", loadBatchSize=");
        builder.append(this.loadBatchSize);
        builder.append(", criticalSectionEnterTimeoutMs=");
        builder.append(this.criticalSectionEnterTimeoutMs);
        builder.append(", eventCleanUpAge=");
        builder.append(this.eventCleanUpAge);
        builder.append(", maxBlobByteSizePerRow=");
        return androidx.appcompat.app.g_2.b(builder, this.maxBlobByteSizePerRow, "}");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares through EventStoreConfigBase getters, so any implementation with the same five
        // values counts as equal to this one.
        if (obj instanceof EventStoreConfigBase) {
            EventStoreConfigBase other = (EventStoreConfigBase) obj;
            if (this.maxStorageSizeInBytes == other.getMaxStorageSizeInBytes() && this.loadBatchSize == other.getLoadBatchSize() && this.criticalSectionEnterTimeoutMs == other.getCriticalSectionEnterTimeoutMs() && this.eventCleanUpAge == other.getEventCleanUpAge() && this.maxBlobByteSizePerRow == other.getMaxBlobByteSizePerRow()) {
                return true;
            }
        }
        return false;
    }
}
