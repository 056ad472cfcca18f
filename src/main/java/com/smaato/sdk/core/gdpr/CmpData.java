/*
 * Holds one set of IAB consent values: whether a CMP is present, the GDPR subject status, and the
 * consent, vendors and purposes strings. The object is immutable and its fields are public and
 * final. Builder gathers the values through overloaded one-letter setters and records in an
 * EnumSet which of them were called. Builder.a() builds only when all five setters were called and
 * none of the four object values is null.
 */
package com.smaato.sdk.core.gdpr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.smaato.sdk.core.util.Joiner;
import com.smaato.sdk.core.util.Objects;

import java.util.EnumSet;

public final class CmpData {

    /**
     * GDPR subject status as given to the constructor.
     */
    @NonNull
    public final SubjectToGdpr b;
    // consent string
    @NonNull
    public final String c;
    // vendors string
    @NonNull
    public final String d;
    // purposes string
    @NonNull
    public final String e;
    // whether a CMP is present
    public final boolean a;

    // the trailing byte is not used
    public CmpData(
            boolean cmpPresent,
            @NonNull SubjectToGdpr subjectToGdpr,
            @NonNull String consentString,
            @NonNull String vendorsString,
            @NonNull String purposesString,
            byte ignored
    ) {
        // The constructor takes vendors before purposes; Builder.a() passes its fields in that
        // order.
        this.b = subjectToGdpr;
        this.c = consentString;
        this.d = vendorsString;
        this.e = purposesString;
        this.a = cmpPresent;
    }

    @NonNull
    public final String getConsentString() {
        return c;
    }

    @NonNull
    public final String getPurposesString() {
        return e;
    }

    @NonNull
    public final SubjectToGdpr getSubjectToGdpr() {
        return b;
    }

    @NonNull
    public final String getVendorsString() {
        return d;
    }

    public final boolean isCmpPresent() {
        return a;
    }

    public static class Builder {

        @VisibleForTesting
        public enum Field {
            CMP_PRESENT("cmpPresent"),
            SUBJECT_TO_GDPR("subjectToGdpr"),
            CONSENT_STRING("consentString"),
            PURPOSES_STRING("purposesString"),
            VENDORS_STRING("vendorsString");

            /**
             * toString returns this key, so a Field turns into text such as cmpPresent rather than
             * CMP_PRESENT.
             */
            public String a;

            Field(String key) {
                this.a = key;
            }

            @Override
            public final String toString() {
                return a;
            }
        }

        // fields that have been set explicitly
        @NonNull
        public final EnumSet<Field> f;

        /**
         * A primitive defaults to false, so f, not this value, shows whether the CMP flag was
         * really set.
         */
        public boolean a;
        /**
         * Stays null until the SubjectToGdpr overload of a is called.
         */
        @Nullable
        public SubjectToGdpr b;
        /**
         * Consent string; stays null until a(String) is called.
         */
        @Nullable
        public String c;
        // purposes string
        @Nullable
        public String d;
        // vendors string
        @Nullable
        public String e;

        /**
         * Starting with an empty set makes every field count as unset until its setter runs.
         */
        public Builder() {
            this.f = EnumSet.noneOf(Field.class);
        }

        /**
         * The overloads are told apart by parameter type: a(boolean), a(SubjectToGdpr) and
         * a(String) for consent, b for purposes and c for vendors. Calling a setter again
         * overwrites the value, and the set keeps each field only once.
         */
        @NonNull
        public final Builder a(boolean cmpPresent) {
            this.a = cmpPresent;
            this.f.add(Field.CMP_PRESENT);
            return this;
        }

        @NonNull
        public final Builder b(@NonNull String purposesString) {
            this.d = purposesString;
            this.f.add(Field.PURPOSES_STRING);
            return this;
        }

        @NonNull
        public final Builder c(@NonNull String vendorsString) {
            this.e = vendorsString;
            this.f.add(Field.VENDORS_STRING);
            return this;
        }

        @NonNull
        public final Builder a(@NonNull SubjectToGdpr subjectToGdpr) {
            this.b = subjectToGdpr;
            this.f.add(Field.SUBJECT_TO_GDPR);
            return this;
        }

        @NonNull
        public final Builder a(@NonNull String consentString) {
            this.c = consentString;
            this.f.add(Field.CONSENT_STRING);
            return this;
        }

        @NonNull
        public final CmpData a() {
            // The missing fields are all fields minus those set. For example, after only a(true)
            // and a(subjectToGdpr), three fields remain: CONSENT_STRING, PURPOSES_STRING and
            // VENDORS_STRING. The exception then names all three.
            final EnumSet<Field> copy = EnumSet.allOf(Field.class);
            copy.removeAll(f);
            if (copy.size() > 0) {
                throw new IllegalStateException(Joiner.join(", ", copy) + " field(s) must be set explicitly for CmpData.Builder::build");
            }
            // A setter may have been called with null despite its annotation, so each value is
            // checked again, with a message that names the field.
            Objects.requireNonNull(b, "subjectToGdpr can not be null for CmpData.Builder::build");
            Objects.requireNonNull(c, "consentString can not be null for CmpData.Builder::build");
            Objects.requireNonNull(e, "vendorsString can not be null for CmpData.Builder::build");
            Objects.requireNonNull(d, "purposesString can not be null for CmpData.Builder::build");
            return new CmpData(a, b, c, e, d, (byte) 0);
        }
    }
}
