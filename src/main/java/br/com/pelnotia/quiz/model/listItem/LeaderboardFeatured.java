/*
 * Binds one of the top three leaderboard rows and picks a separate layout for each podium place.
 * It fills the same data as a regular row: name, ordinal position, country name and flag, grouped
 * score and avatar. The private-profile and mySelf flags set the background and which controls
 * show, and button and avatar taps go to the PlayerListener. RoboGuice injects formatUtils from
 * the given Context before any bind.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.network.resource.RankingResource;
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardAdapter;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.SpringButton;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import com.google.inject.Inject;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import roboguice.RoboGuice;

public class LeaderboardFeatured extends AbstractFlexibleItem<LeaderboardFeatured.ViewHolder> {

    @Inject
    FormatUtils formatUtils;

    /**
     * Indexed by position minus one: index 0 is first place, 1 second, 2 third.
     */
    private int[] layouts = {
            R.layout.list_item_leaderboard_first,
            R.layout.list_item_leaderboard_second,
            R.layout.list_item_leaderboard_third,
    };

    public RankingResource rankingResource;
    boolean mySelf;
    private Context context;
    private LeaderBoardAdapter.PlayerListener listener;


    /**
     * The argument order differs from the other row types: mySelf comes second, before the
     * Context.
     */
    public LeaderboardFeatured(RankingResource rankingResource, boolean mySelf, Context context, LeaderBoardAdapter.PlayerListener listener) {
        RoboGuice.getInjector(context).injectMembers(this);
        this.rankingResource = rankingResource;
        this.mySelf = mySelf;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Items match when their players share an id, regardless of score or position; anything that
     * is not a LeaderboardFeatured is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LeaderboardFeatured) {
            LeaderboardFeatured inItem = (LeaderboardFeatured) o;
            return this.rankingResource.player.id == inItem.rankingResource.player.id;
        }
        return false;
    }

    /**
     * Only positions 1 to 3 map to a layout. Position 2, for example, gives index 1 and the second
     * layout, while any other position indexes outside the array and throws.
     */
    @Override
    public int getLayoutRes() {
        return layouts[(int) (rankingResource.position - 1)];
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        holder.txtUserName.setText(rankingResource.player.name);
        holder.txtUserOrdinalPosition.setText(formatUtils.asOrdinal(rankingResource.position));
        holder.txtUserTitle.setText(CountryHelper.getCountryName(rankingResource.player.country));
        // Grouping follows the default locale, so 9876 shows as 9,876 under English; the score
        // must be integral for %d.
        holder.txtUserPoints.setText(String.format("%,d", rankingResource.score));

        ImageLoader.INSTANCE.load(rankingResource.player.avatar, ImageType.PROFILE, holder.imgProfile);
        holder.imgFlag.setImageResource(CountryHelper.getImage(context, rankingResource.player.country));
        // Reassigned on each bind and closing over this item's rankingResource, so a reused holder
        // always challenges the player currently bound.
        holder.btChallenge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.challenge(rankingResource);
            }
        });


        // Every branch sets the button, the private label and the background together, since
        // recycled holders carry state from earlier binds. The challenge button appears only for
        // someone else's public profile, and the private label only for someone else's private
        // one. The user's own row gets the selection color.
        if (rankingResource.player.isPrivate() && mySelf == true) {
            holder.btChallenge.setVisibility(View.GONE);
            holder.view.findViewById(R.id.txtPrivateProfile).setVisibility(View.GONE);
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.cl_leaderboard_selection));
        } else if (rankingResource.player.isPrivate() && mySelf == false) {
            holder.btChallenge.setVisibility(View.GONE);
            holder.view.findViewById(R.id.txtPrivateProfile).setVisibility(View.VISIBLE);
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.cl_leaderboard_bg));
        } else if (!rankingResource.player.isPrivate() && mySelf == true) {
            holder.view.findViewById(R.id.txtPrivateProfile).setVisibility(View.GONE);
            holder.btChallenge.setVisibility(View.GONE);
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.cl_leaderboard_selection));
        } else if (!rankingResource.player.isPrivate() && mySelf == false) {
            holder.view.findViewById(R.id.txtPrivateProfile).setVisibility(View.GONE);
            holder.btChallenge.setVisibility(View.VISIBLE);
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.cl_leaderboard_bg));
        }

        holder.imgProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.goToProfile(rankingResource.player);
            }
        });

    }

    /**
     * Caches the row's child views once; the private label is looked up on each bind rather than
     * stored here.
     */
    class ViewHolder extends FlexibleViewHolder {

        public View view;

        public TextView txtUserOrdinalPosition;
        public TextView txtUserName;
        public TextView txtUserTitle;
        public TextView txtUserPoints;

        public SpringButton btChallenge;

        public CircleImageView imgFlag;
        public CircleImageView imgProfile;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.view = view;
            txtUserOrdinalPosition = (TextView) view.findViewById(R.id.txtUserOrdinalPosition);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            txtUserTitle = (TextView) view.findViewById(R.id.txtUserTitle);
            txtUserPoints = (TextView) view.findViewById(R.id.txtUserPoints);

            btChallenge = (SpringButton) view.findViewById(R.id.btChallenge);

            imgFlag = (CircleImageView) view.findViewById(R.id.imgFlagLeft);
            imgProfile = (CircleImageView) view.findViewById(R.id.imgProfileRight);
        }
    }
}
