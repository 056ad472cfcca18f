/*
 * Value type holding a campaign id, campaign version and creative id. Equality and hashing compare
 * all three ints field by field, so two instances built from the same numbers are interchangeable
 * as map keys or set members.
 */
package com.elvovia.ad.internal.ad;

/**
 *  広告のcampaign_id、campaign_version、creative_idの組。
 */
public final class CcId {
    public final int campaignId;
    public final int campaignVersion;
    public final int creativeId;
    public CcId(int campaignId, int campaignVersion, int creativeId) {
        this.campaignId = campaignId;
        this.campaignVersion = campaignVersion;
        this.creativeId = creativeId;
    }
    /**
     * Joins the three ints with hyphens, e.g. CcId(12, 3, 45) gives "12-3-45"; a negative value
     * keeps its own minus sign, as in "12--1-45".
     */
    public final String a() {
        return campaignId + "-" + campaignVersion + "-" + creativeId;
    }
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null ||
                getClass() != o.getClass()) {
            return false;
        }
        final CcId ccId = (CcId) o;
        if (campaignId != ccId.campaignId) {
            return false;
        }
        if (campaignVersion != ccId.campaignVersion) {
            return false;
        }
        if (creativeId != ccId.creativeId) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-based fold over the fields: CcId(1, 2, 3) gives 31*(31*1+2)+3 = 1026; large ids
        // overflow and wrap in int arithmetic.
        int result = campaignId;
        result = 31 * result + campaignVersion;
        result = 31 * result + creativeId;
        return result;
    }

    @Override
    public final String toString() {
        return "CcId{" +
                "campaignId=" + campaignId +
                ", campaignVersion=" + campaignVersion +
                ", creativeId=" + creativeId +
                '}';
    }
}
