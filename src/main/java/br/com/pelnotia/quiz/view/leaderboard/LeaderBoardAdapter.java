/*
 * Backs a list with ListItem objects that each inflate or recycle their own row view, so the
 * adapter only passes the inflater and the recycled view through. The view type comes from the
 * item itself, and the type count is the number of LeaderBoardListItemType values. refreshItems
 * replaces the whole contents in one call. The nested interfaces carry row actions (challenge,
 * open profile) and topic navigation (next, previous) back to their implementers.
 */
package br.com.pelnotia.quiz.view.leaderboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.pelnotia.quiz.model.LeaderBoardListItem;
import br.com.pelnotia.quiz.model.LeaderBoardListItemType;
import br.com.pelnotia.quiz.model.listItem.ListItem;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.RankingResource;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardAdapter extends ArrayAdapter<ListItem> {
    private static final String TAG = "Leaderboard";
    private LayoutInflater mInflater;
    private ArrayList<LeaderBoardListItem> objects = new ArrayList<>();

    public LeaderBoardAdapter(Context context, List<ListItem> items) {
        super(context, 0, items);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears, refills and then notifies, so the list redraws once with the new items.
     */
    public void refreshItems(ArrayList<ListItem> items) {
        this.clear();
        this.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // ListView expects each returned type to lie between 0 and getViewTypeCount() - 1, so
        // every item's getViewType must map into LeaderBoardListItemType's range.
        return getItem(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return LeaderBoardListItemType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);
        // Recycling is left to the item: the convertView passed in may come from another row of
        // the same view type.
        return item.getView(mInflater, convertView);
    }

    /************************** Interface **************************/
    public interface PlayerListener {
        void challenge(RankingResource rankingResource);

        void goToProfile(ProfileResource profileResource);
    }

    /**
     * LeaderBoardFragmentPager calls nextTopic and previousTopic from its header's arrow buttons.
     */
    public interface LeaderboardListener {
        void nextTopic();

        void previousTopic();
     }


}
