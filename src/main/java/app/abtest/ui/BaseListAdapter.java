/*
 * Base for list-backed RecyclerView adapters: the item count is the size of the list passed to the
 * constructor, and that list is kept by reference rather than copied.
 */
package app.abtest.ui;

import androidx.media3.exoplayer.analytics.g0_2;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder, Info> extends RecyclerView.Adapter<VH> {
    /**
     * Stays null until assigned from outside; ClickDispatcher ignores row clicks while it is null.
     */
    public g0_2 host;
    public final List<Info> items;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public BaseListAdapter(ArrayList arrayList) {
        this.items = arrayList;
    }
}
