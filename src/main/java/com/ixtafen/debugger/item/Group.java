/*
 * Composite row. add sets each child's depth one below the group, and setDeep passes the change
 * down when the group itself is nested. toJson exports the children as a nested object keyed by
 * the title.
 */
package com.ixtafen.debugger.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A titled row holding other rows (items or groups), shown one level deeper than itself.
 */
public class Group extends RecyclerItem implements Iterable<RecyclerItem> {

    private final List<RecyclerItem> items = new ArrayList<>();
    @NonNull
    private String title;

    public Group(@NonNull String title) {
        super(null);
        this.title = title;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public int getSize() {
        return items.size();
    }

    public void add(@NonNull RecyclerItem item) {
        // Depth comes from the group's current depth. A group at 0 gives its child 1; if the group
        // is then added to a top-level group, setDeep moves the child to 2.
        item.setDeep(getDeep() + 1);
        items.add(item);
    }

    @NonNull
    @Override
    public Iterator<RecyclerItem> iterator() {
        return items.iterator();
    }

    /**
     * The rows inside move along when the group itself is put into another group.
     */
    @Override
    void setDeep(int deep) {
        super.setDeep(deep);
        for (RecyclerItem item : items) {
            // Recursive: a nested Group's own setDeep carries the change further down.
            item.setDeep(deep + 1);
        }
    }

    @NonNull
    @Override
    public View onCreateRecycledView(@NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    @Override
    public void onBindView(@NonNull View view) {
        // Uses the right padding as the base step, so rebinding a recycled view gives the same
        // indent instead of growing it.
        view.setPadding(view.getPaddingRight() * (getDeep() + 1), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom());
        ((TextView) view).setText(title + " (" + items.size() + ")");
    }

    /**
     * The rows inside go into an object under the title.
     */
    @Override
    public void toJson(@NonNull JSONObject parent) throws JSONException {
        JSONObject json = new JSONObject();
        for (RecyclerItem item : items) {
            item.toJson(json);
        }
        // Rows with the same title at one level overwrite each other in the export, since
        // JSONObject.put replaces an existing key.
        parent.put(title, json);
    }
}
