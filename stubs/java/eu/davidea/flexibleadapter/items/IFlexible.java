/*
 * Stand-in for FlexibleAdapter's item interface (the library is served only for AndroidX, which this
 * app does not use): an item names its layout, makes its view holder from the inflated layout and
 * binds itself to a holder.
 */
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public interface IFlexible<VH extends RecyclerView.ViewHolder> {
    /** The layout inflated for this item; it is also the item's view type. */
    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter);

    void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads);
}
