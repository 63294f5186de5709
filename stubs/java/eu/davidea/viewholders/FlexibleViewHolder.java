/*
 * Stand-in for FlexibleAdapter's view holder (the library is served only for AndroidX, which this
 * app does not use): a support RecyclerView holder made for the adapter that shows the item.
 */
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {
    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
    }
}
