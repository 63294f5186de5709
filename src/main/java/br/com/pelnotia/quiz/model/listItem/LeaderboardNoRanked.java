/*
 * Placeholder row with no data: it inflates a fixed layout and binds nothing, so everything shown
 * comes from that layout.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.view.View;

import br.com.pelnotia.quiz.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class LeaderboardNoRanked extends AbstractFlexibleItem<LeaderboardNoRanked.ViewHolder> {

    private String id = "LeaderboardNoRanked";

    /**
     * Every instance holds the same id, so any two placeholder items compare equal no matter which
     * instance is used.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LeaderboardNoRanked) {
            LeaderboardNoRanked inItem = (LeaderboardNoRanked) o;
            return this.id.equals(inItem.id);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_leaderboard_no_ranked;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
    }

    class ViewHolder extends FlexibleViewHolder {

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
