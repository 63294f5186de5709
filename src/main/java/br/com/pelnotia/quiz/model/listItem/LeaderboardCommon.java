/*
 * Binds one regular leaderboard row: the player's name, ordinal position, country name and flag,
 * grouped score and avatar go into views that the ViewHolder caches once. Two flags set the
 * background and which controls show: whether the profile is private, and whether the row is the
 * viewing user's own (mySelf). Taps on the challenge button or the avatar go to the
 * PlayerListener. The Context serves both RoboGuice injection and later color and flag lookups.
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
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import com.google.inject.Inject;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import roboguice.RoboGuice;

public class LeaderboardCommon extends AbstractFlexibleItem<LeaderboardCommon.ViewHolder> {

    /**
     * Set by RoboGuice in the constructor; bindViewHolder needs it for the ordinal text.
     */
    @Inject
    FormatUtils formatUtils;

    private RankingResource rankingResource;
    private Context context;
    private LeaderBoardAdapter.PlayerListener listener;
    private boolean mySelf;

    public LeaderboardCommon(RankingResource rankingResource, Context context, LeaderBoardAdapter.PlayerListener listener, boolean mySelf) {

        // Injection runs first so formatUtils is ready before the adapter ever binds this item.
        RoboGuice.getInjector(context).injectMembers(this);
        this.rankingResource = rankingResource;
        this.context = context;
        this.listener = listener;
        this.mySelf = mySelf;
    }

    /**
     * Equality rests on the player id alone, so a new item for the same player with another score
     * or position counts as equal; an object of any other type never does.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LeaderboardCommon) {
            LeaderboardCommon inItem = (LeaderboardCommon) o;
            return this.rankingResource.player.id == inItem.rankingResource.player.id;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_leaderboard_normal;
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
        // %,d groups digits by the default locale, for example 1234567 becomes 1,234,567 under
        // English; a non-integral score would make format throw.
        holder.txtUserPoints.setText(String.format("%,d", rankingResource.score));

        ImageLoader.INSTANCE.load(rankingResource.player.avatar, ImageType.PROFILE, holder.imgProfile);
        holder.imgFlag.setImageResource(CountryHelper.getImage(context, rankingResource.player.country));
        // Listeners are set again on each bind and capture this item's rankingResource, so a
        // recycled holder reports the player it now shows.
        holder.btChallenge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.challenge(rankingResource);
            }
        });


        // The four branches cover every combination of private profile and mySelf. Each branch
        // sets the challenge button, the private label and the background, because a recycled
        // holder keeps whatever an earlier bind left. Net effect: the button shows only for
        // another player's public profile, and the private label only for another player's private
        // profile. The selection color marks the user's own row either way.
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
     * Child views are found once per holder; txtPrivateProfile is not cached and is looked up on
     * every bind instead.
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
        public TypefaceTextView txtBack;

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
