/*
 * Stand-in for FlexibleAdapter (the library is served only for AndroidX, which this app does not
 * use): a support RecyclerView adapter over a list of items. An item's layout is its view type; a
 * holder is made by inflating that layout and asking an item of that type for the holder; binding
 * is done by the item at the position.
 */
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> items = new ArrayList<>();
    /** For each view type (layout), an item of that type: the one asked for the holder. */
    private final SparseArray<T> typeItems = new SparseArray<>();

    public FlexibleAdapter(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Replaces the items with the given ones. */
    public void updateDataSet(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Inserts the item at the position (clamped to the list); false for a null item. */
    public boolean addItem(int position, T item) {
        if (item == null) {
            return false;
        }
        int at = Math.max(0, Math.min(position, items.size()));
        items.add(at, item);
        notifyItemInserted(at);
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        int layout = item.getLayoutRes();
        typeItems.put(layout, item);
        return layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = typeItems.get(viewType);
        if (item == null) {
            for (T candidate : items) {
                if (candidate.getLayoutRes() == viewType) {
                    item = candidate;
                    break;
                }
            }
        }
        if (item == null) {
            throw new IllegalStateException("no item has the layout " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return item.createViewHolder(view, (FlexibleAdapter<IFlexible>) (FlexibleAdapter) this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        items.get(position).bindViewHolder((FlexibleAdapter<IFlexible>) (FlexibleAdapter) this, holder, position, payloads);
    }
}
