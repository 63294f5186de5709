/*
 * Binds a compact leaderboard row for one ranking entry: it shows the position as a plain number
 * instead of an ordinal and hides the small trophy label. It fills the same player data as the
 * other rows and applies the same private and mySelf rules to the background, challenge button and
 * private label. Button and avatar taps go to the PlayerListener. The Context is kept for color
 * and flag lookups during binding.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.network.resource.RankingResource;
import br.com.pelnotia.quiz.view.leaderboard.LeaderBoardAdapter;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.SpringButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import roboguice.RoboGuice;

public class LeaderboardSmall extends AbstractFlexibleItem<LeaderboardSmall.ViewHolder> {

    public RankingResource rankingResource;
    private Context context;
    private LeaderBoardAdapter.PlayerListener listener;
    private boolean mySelf;

    public LeaderboardSmall(RankingResource rankingResource, Context context, LeaderBoardAdapter.PlayerListener listener, boolean mySelf) {

        RoboGuice.getInjector(context).injectMembers(this);
        this.rankingResource = rankingResource;
        this.context = context;
        this.listener = listener;
        this.mySelf = mySelf;
    }

    /**
     * Two small rows are equal when their players share an id, so score or position changes do not
     * break equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LeaderboardSmall) {
            LeaderboardSmall inItem = (LeaderboardSmall) o;
            return this.rankingResource.player.id == inItem.rankingResource.player.id;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_leaderboard_small;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        // Hidden on every bind, so no recycled holder keeps the trophy label visible.
        holder.txtTrophySmall.setVisibility(View.GONE);
        holder.txtUserName.setText(rankingResource.player.name);
        // String.valueOf prints the bare rank, for example position 12 shows as 12 with no ordinal
        // suffix.
        holder.txtUserOrdinalPosition.setText(String.valueOf(rankingResource.position));
        holder.txtUserTitle.setText(CountryHelper.getCountryName(rankingResource.player.country));
        // Digits are grouped by the default locale, for example 50000 becomes 50,000 under
        // English; %d needs an integral score.
        holder.txtUserPoints.setText(String.format("%,d", rankingResource.score));

        ImageLoader.INSTANCE.load(rankingResource.player.avatar, ImageType.PROFILE, holder.imgProfile);
        holder.imgFlag.setImageResource(CountryHelper.getImage(context, rankingResource.player.country));
        // Set anew on every bind with this item's rankingResource captured, so a recycled holder
        // reports the player it now displays.
        holder.btChallenge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.challenge(rankingResource);
            }
        });


        // The branches cover all four pairings of private profile and mySelf, and each sets the
        // button, the label and the background so that nothing leaks from a previous bind. Only
        // another player's public profile gets the challenge button, and only another player's
        // private profile shows the private label. The user's own row takes the selection color.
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

    class ViewHolder extends FlexibleViewHolder {

        View view;

        TypefaceTextView txtTrophySmall;

        TextView txtUserOrdinalPosition;
        TextView txtUserName;
        TextView txtUserTitle;
        TextView txtUserPoints;

        SpringButton btChallenge;

        CircleImageView imgFlag;
        CircleImageView imgProfile;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.view = view;
            txtTrophySmall = (TypefaceTextView) view.findViewById(R.id.txtTrophySmall);
            // Here the position text sits in the view with id txtUserPosition, not
            // txtUserOrdinalPosition as in the other rows.
            txtUserOrdinalPosition = (TextView) view.findViewById(R.id.txtUserPosition);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            txtUserTitle = (TextView) view.findViewById(R.id.txtUserTitle);
            txtUserPoints = (TextView) view.findViewById(R.id.txtUserPoints);

            btChallenge = (SpringButton) view.findViewById(R.id.btChallenge);

            imgFlag = (CircleImageView) view.findViewById(R.id.imgFlagLeft);
            imgProfile = (CircleImageView) view.findViewById(R.id.imgProfileRight);
        }
    }
}
