/*
 * Defines the tree of feedback categories: a FeedbackReason holds FeedbackScenes, and each scene
 * holds FeedbackSubtypes. Every level has an id and a descriptions map from language to label. In
 * CustomSubmitController the terminal flags decide whether a tap opens the subtype list, the
 * description form or the finish page. The toString methods nest, so printing a reason prints all
 * its scenes and their subtypes.
 */
package com.ixtafen.feedback.internal;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.ArrayList;

/** 反馈类别的结构体 */
public final class FeedbackReason {

    /** 类别的 ID */
    @NonNull
    public final String id;

    /**
     * Set only by the constructor; toString does not print it.
     */
    public final boolean exclusive;

    /** 类别在各语言下的描述 */
    public final ArrayMap<String, String> descriptions = new ArrayMap<>();

    /** 子类别 */
    public final ArrayList<FeedbackScene> scenes = new ArrayList<>();

    public FeedbackReason(@NonNull String id, boolean exclusive) {
        this.id = id;
        this.exclusive = exclusive;
    }

    @NonNull
    @Override
    public final String toString() {
        // The map and the list print through their own toString, which in turn calls each scene's
        // toString and, through that, each subtype's.
        final StringBuilder sb = new StringBuilder("FeedbackReason{");
        sb.append("id=").append(id);
        sb.append(", descriptions=").append(descriptions);
        sb.append(", scenes=").append(scenes);
        sb.append('}');
        return sb.toString();
    }

    /** 反馈的类别 */
    public static final class FeedbackScene {

        @NonNull
        public final String id;
        /**
         * 类别在各语言下的描述
         */
        public final ArrayMap<String, String> descriptions = new ArrayMap<>();

        /** true 表示选中后直接进入描述填写页，不再选择子类别 */
        public final boolean terminal;

        /** 子类别 */
        public final ArrayList<FeedbackSubtype> subtypes = new ArrayList<>();

        /**
         * Descriptions and subtypes start empty and are filled through their final map and list
         * after construction.
         */
        public FeedbackScene(@NonNull String id, boolean terminal) {
            this.id = id;
            this.terminal = terminal;
        }

        @NonNull
        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("Scene{");
            sb.append("id=").append(id);
            sb.append(", descriptions=").append(descriptions);
            sb.append(", subtypes=").append(subtypes);
            sb.append('}');
            return sb.toString();
        }
    }

    /** 反馈的子类别 */
    public static final class FeedbackSubtype {

        @NonNull
        public final String id;
        /**
         * 子类别在各语言下的描述
         */
        public final ArrayMap<String, String> descriptions = new ArrayMap<>();

        /** true 表示选中后需要填写描述 */
        public final boolean terminal;

        /**
         * Descriptions start empty and are filled through the final map after construction.
         */
        public FeedbackSubtype(@NonNull String id, boolean terminal) {
            this.id = id;
            this.terminal = terminal;
        }

        @NonNull
        @Override
        public final String toString() {
            // Subtypes have no children, so only the id and descriptions are printed.
            final StringBuilder sb = new StringBuilder("Subtype{");
            sb.append("id=").append(id);
            sb.append(", descriptions=").append(descriptions);
            sb.append('}');
            return sb.toString();
        }
    }
}
