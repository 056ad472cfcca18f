/*
 * Immutable record of a resource's url, optional b, width and height. isPermanent is not passed
 * in: the constructor derives it from whether b is null, so the two always agree. equals and
 * hashCode cover all five fields, so equal resources behave as the same key in hash-based
 * collections; toString leaves b out.
 */
package com.elvovia.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class Resource {
    @NonNull
    public final String url;
    public final boolean isPermanent;
    @Nullable
    public final String b;
    public final int width;
    public final int height;
    public Resource(@NonNull String url, @Nullable String b, int width, int height) {
        this.url = url;
        this.b = b;
        // Example: new Resource(u, null, 0, 0) gives isPermanent false, while any non-null b gives
        // true.
        this.isPermanent = (b != null);
        this.width = width;
        this.height = height;
    }
    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof Resource)) {
            return false;
        }
        final Resource otherResource = (Resource) other;
        return this.url.equals(otherResource.url) &&
                Objects.equals(this.b, otherResource.b) &&
                this.isPermanent == otherResource.isPermanent &&
                this.width == otherResource.width &&
                this.height == otherResource.height;
    }

    @Override
    public final int hashCode() {
        // Folds url, b, isPermanent, width and height in that order, multiplying by 31 between
        // steps with wrapping int overflow; a null b contributes 0.
        int result = (31 + url.hashCode()) * 31;
        return (((result + (b == null ? 0 : b.hashCode())) * 31 +
                (isPermanent ? 1 : 0)) * 31 + width) * 31 + height;
    }
    @Override
    @NonNull
    public final String toString() {
        return "Resource{" +
                ", url='" + url + '\'' +
                ", isPermanent=" + isPermanent +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
