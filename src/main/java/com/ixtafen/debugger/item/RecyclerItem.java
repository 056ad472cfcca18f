/*
 * Base class of debugger rows. Subclasses build and fill the views. The base tags each bound view
 * with its item and keeps the depth used for indentation, along with the optional sweep and
 * long-click actions.
 */
package com.ixtafen.debugger.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One row of a debugger panel. The panel makes its view with onCreateRecycledView (one kind of
 * view per getViewType) and shows the item with bindView, which tags the view with the item, so
 * that the item's click handlers can tell their own view from a recycled one. A long click runs
 * the action given to setOnLongClick; onSweep runs when the row is swept away.
 */
public abstract class RecyclerItem implements View.OnLongClickListener {

    @Nullable
    private final Function1<? super View, Unit> onSweep;
    @Nullable
    private Function1<? super View, Unit> onLongClick;
    /** 0 for a panel's top row, one more for each group the row sits in. */
    private int deep;

    public RecyclerItem(@Nullable Function1<? super View, Unit> onSweep) {
        this.onSweep = onSweep;
    }

    @NonNull
    public abstract View onCreateRecycledView(@NonNull ViewGroup parent);

    public abstract void onBindView(@NonNull View view);

    public final void bindView(@NonNull View view) {
        // The tag is set before onBindView, so listeners wired there can compare v.getTag() with
        // this.
        view.setTag(this);
        onBindView(view);
    }

    /**
     * All rows share view type 0 unless a subclass overrides this.
     */
    public int getViewType() {
        return 0;
    }

    /**
     * Writes the row into the panel's JSON export.
     */
    public void toJson(@NonNull JSONObject parent) throws JSONException {
    }

    public int getDeep() {
        return deep;
    }

    /**
     * Package-private, so only code in this package, such as Group.add, changes the depth.
     */
    void setDeep(int deep) {
        this.deep = deep;
    }

    @Nullable
    public Function1<? super View, Unit> getOnSweep() {
        return onSweep;
    }

    public void setOnLongClick(@Nullable Function1<? super View, Unit> onLongClick) {
        this.onLongClick = onLongClick;
    }

    @Override
    public boolean onLongClick(View v) {
        // A recycled view that is now tagged with another item fails this check and returns false,
        // leaving the long click unconsumed.
        if (onLongClick == null || v.getTag() != this) {
            return false;
        }
        onLongClick.invoke(v);
        return true;
    }
}
