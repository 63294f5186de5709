/*
 * Separator row whose button asks the LeaderboardSeeMoreListener for more players. A flag fixed at
 * construction decides whether the divider line and the your-position label show.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.view.View;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.SpringButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class LeaderboardSeeMore extends AbstractFlexibleItem<LeaderboardSeeMore.ViewHolder> {

    private String id = "LeaderboardSeeMore";
    private LeaderboardSeeMoreListener listener;
    private boolean hideYourPosition;

    public LeaderboardSeeMore(LeaderboardSeeMoreListener listener, boolean hideYourPosition) {
        this.listener = listener;
        this.hideYourPosition = hideYourPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LeaderboardSeeMore) {
            LeaderboardSeeMore inItem = (LeaderboardSeeMore) o;
            // Both ids are the same string literal, which Java interns, so the reference
            // comparison holds and any two separator items are equal.
            return this.id == inItem.id;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_leaderboard_separator;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        holder.btSeeMorePlayers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.seeMore();
            }
        });

        // Both branches set the line, the label and the padding, because a recycled holder keeps
        // earlier state. setPadding takes pixels, so the 50 bottom padding used when hidden is not
        // scaled by screen density; the other branch resets it to zero.
        if (hideYourPosition) {
            holder.line.setVisibility(View.GONE);
            holder.txtYourPosition.setVisibility(View.GONE);
            holder.btSeeMorePlayers.setPadding(0,0,0,50);
        }else{
            holder.line.setVisibility(View.VISIBLE);
            holder.txtYourPosition.setVisibility(View.VISIBLE);
            holder.btSeeMorePlayers.setPadding(0,0,0,0);
        }
    }

    /**
     * Called once for each tap on the see-more button.
     */
    public interface LeaderboardSeeMoreListener {
        public void seeMore();
    }

    class ViewHolder extends FlexibleViewHolder {

        SpringButton btSeeMorePlayers;
        TypefaceTextView line;
        TypefaceTextView txtYourPosition;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            btSeeMorePlayers = (SpringButton) view.findViewById(R.id.btSeeMorePlayers);
            line = (TypefaceTextView) view.findViewById(R.id.line);
            txtYourPosition = (TypefaceTextView) view.findViewById(R.id.txtYourPosition);
        }
    }
}
