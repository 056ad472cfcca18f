/*
 * Reads the IAB consent values that a CMP stores in SharedPreferences under the IABConsent_ keys
 * and turns them into a CmpData. Each getter reads one key and uses a default when it is absent:
 * an empty string, false or CMP_GDPR_UNKNOWN. getCmpData calls all five builder setters with these
 * values, so the builder's check for set fields passes.
 */
package com.smaato.sdk.core.gdpr;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.Objects;

public final class IabCmpDataStorage {
    private static final String CMP_PRESENT = "IABConsent_CMPPresent";
    private static final String SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    private static final String CONSENT_STRING = "IABConsent_ConsentString";
    private static final String PURPOSES_STRING = "IABConsent_ParsedPurposeConsents";
    private static final String VENDORS_STRING = "IABConsent_ParsedVendorConsents";

    @NonNull
    public final SharedPreferences a;

    public IabCmpDataStorage(@NonNull SharedPreferences preferences) {
        // The preferences are checked at construction, so the getters can read from them without
        // testing for null.
        this.a = Objects.requireNonNull(preferences, "defaultSharedPreferences must not be null for IabCmpDataStorage::new");
    }

    @NonNull
    public final CmpData getCmpData() {
        // The setter overloads are chosen by type: the boolean, the SubjectToGdpr and the consent
        // string go to a, vendors go to c and purposes go to b.
        return new CmpData.Builder()
                .a(isCmpPresent())
                .a(getSubjectToGdpr())
                .a(getConsentString())
                .c(getVendorsString())
                .b(getPurposesString())
                .a();
    }

    @NonNull
    public final String getConsentString() {
        return a.getString(CONSENT_STRING, "");
    }

    @NonNull
    public final String getPurposesString() {
        return a.getString(PURPOSES_STRING, "");
    }

    @NonNull
    public final SubjectToGdpr getSubjectToGdpr() {
        // The stored value is compared with each constant's id. An absent key gives null, which
        // equals no id, so both an absent key and an unknown value fall through to
        // CMP_GDPR_UNKNOWN.
        final String id = a.getString(SUBJECT_TO_GDPR, null);
        for (final SubjectToGdpr subjectToGdpr : SubjectToGdpr.values()) {
            if (subjectToGdpr.id.equals(id)) {
                return subjectToGdpr;
            }
        }
        return SubjectToGdpr.CMP_GDPR_UNKNOWN;
    }

    @NonNull
    public final String getVendorsString() {
        return a.getString(VENDORS_STRING, "");
    }

    public final boolean isCmpPresent() {
        // A missing flag counts as no CMP present.
        return a.getBoolean(CMP_PRESENT, false);
    }
}
