/*
 * Renders one finished or ongoing challenge as a list row, showing the opponent's name, country,
 * rank and level, the topic, and a result button coloured by the viewing player's game state. The
 * constructor injects FormatUtils and keeps the game, the viewing player and a listener; getView
 * reuses a ViewHolder cached in the view's tag, fills every widget on each bind so recycled rows
 * carry nothing over, and wires the button and avatar to the listener. Images are loaded through
 * ImageLoader on a posted runnable.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.model.ChallengesResultsListItemType;
import br.com.pelnotia.quiz.model.GameState;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.view.challenge.ChallengeResultsAdapter;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.SpringContainer;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import com.google.inject.Inject;

import roboguice.RoboGuice;

public class ChallengeResultItem implements ListItem {

    /**
     * Used both to clear the subject and as the state when the viewing player is missing from the
     * game.
     */
    private static final String EMPTY = "";

    private Context context;

    private LayoutInflater layoutInflater;

    private GameListResource.GameDetail gameDetail;

    /**
     * The player whose point of view the row takes; the opponent and own state are looked up from
     * the game relative to it.
     */
    private ProfileResource playerPlaying;

    /**
     * Can only be switched on after construction, through setHideDivider; it takes effect on the
     * next getView.
     */
    private boolean hideDivider = false;

    private ChallengeResultsAdapter.PlayerListener listener;

    @Inject
    FormatUtils formatUtils;

    public ChallengeResultItem(
            Context context,
            GameListResource.GameDetail gameDetail,
            ProfileResource playerPlaying,
            boolean hideDivider,
            ChallengeResultsAdapter.PlayerListener listener) {

        // Injection runs first so formatUtils is set before getView formats positions and levels.
        RoboGuice.getInjector(context).injectMembers(this);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.gameDetail = gameDetail;
        this.playerPlaying = playerPlaying;
        this.hideDivider = hideDivider;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        // Same value for every instance, matching the single layout getView inflates.
        return ChallengesResultsListItemType.ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View view) {

        final ViewHolder viewHolder;

        // Only a fresh view is inflated and searched for its widgets; a recycled one brings its
        // holder in the tag set below.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_challenge_result, null);

            viewHolder = new ViewHolder();

            viewHolder.txtSubject = (TypefaceTextView) view.findViewById(R.id.txtSubject);
            viewHolder.txtUserName = (TypefaceTextView) view.findViewById(R.id.txtUserName);

            viewHolder.txtTitle = (TypefaceTextView) view.findViewById(R.id.txtTitle);
            viewHolder.txtTrophy = (TypefaceTextView) view.findViewById(R.id.txtTrophySmall);
            viewHolder.txtUserOrdinalPosition = (TypefaceTextView) view.findViewById(R.id.txtUserOrdinalPosition);
            viewHolder.txtStarSmall = (TypefaceTextView) view.findViewById(R.id.txtStarSmall);
            viewHolder.txtLevel = (TypefaceTextView) view.findViewById(R.id.txtUserLevel);

            viewHolder.txtMatch = (TypefaceTextView) view.findViewById(R.id.txtMatch);
            viewHolder.txtMatchStatus = (TypefaceTextView) view.findViewById(R.id.txtMatchStatus);
            viewHolder.txtMatchStatusAlt = (TypefaceTextView) view.findViewById(R.id.txtMatchStatusAlt);
            viewHolder.txtMatchStatusTheir = (TypefaceTextView) view.findViewById(R.id.txtMatchStatusTheir);

            viewHolder.imgFlag = (CircleImageView) view.findViewById(R.id.imgFlagRight);
            viewHolder.imgProfile = (CircleImageView) view.findViewById(R.id.imgProfileLeft);
            viewHolder.divider = view.findViewById(R.id.divider);
            viewHolder.btMatchStats = (SpringContainer) view.findViewById(R.id.btMatchStats);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final GameListResource.GameDetail item = gameDetail;
        final ProfileResource player = item.getOpponent(playerPlaying);

        // With no opponent found, the row shows the mystery player name, unknown flag and
        // placeholder avatar, and hides the stats.
        if (player == null) {

            // Hidden with INVISIBLE rather than GONE, so the row keeps its layout while showing
            // nothing.
            viewHolder.txtTitle.setVisibility(View.INVISIBLE);
            viewHolder.txtTrophy.setVisibility(View.INVISIBLE);
            viewHolder.txtUserOrdinalPosition.setVisibility(View.INVISIBLE);
            viewHolder.txtStarSmall.setVisibility(View.INVISIBLE);
            viewHolder.txtLevel.setVisibility(View.INVISIBLE);
            viewHolder.txtUserName.setText(R.string.mystery_player_2);

            viewHolder.imgFlag.setImageResource(R.drawable.flag_unknown);
            loadImage(R.drawable.dr_mystery, viewHolder.imgProfile);

        } else {

            // Made visible again because a recycled view may have been hidden by the mystery
            // branch.
            viewHolder.txtTitle.setVisibility(View.VISIBLE);
            viewHolder.txtTrophy.setVisibility(View.VISIBLE);
            viewHolder.txtUserOrdinalPosition.setVisibility(View.VISIBLE);
            viewHolder.txtStarSmall.setVisibility(View.VISIBLE);
            viewHolder.txtLevel.setVisibility(View.VISIBLE);

            viewHolder.txtUserName.setText(player.name);
            viewHolder.txtTitle.setText(CountryHelper.getCountryName(player.country));
            viewHolder.txtUserOrdinalPosition.setText(formatUtils.asOrdinal(player.position));
            viewHolder.txtLevel.setText(formatUtils.asLevel(player.level));
            // The flag resource is resolved through CountryHelper with the context, while the name
            // lookup needs no context.
            viewHolder.imgFlag.setImageResource(CountryHelper.getImage(context, player.country));

            loadImage(player.avatar, viewHolder.imgProfile);
        }

        // With a null topic, the subject is cleared so a recycled view drops the previous row's.
        if (item.topic != null) {
            viewHolder.txtSubject.setText(item.topic.getName());
        } else {
            viewHolder.txtSubject.setText(EMPTY);
        }

        ProfileResource you = item.getYou(playerPlaying);
        // A missing "you" maps to an empty state, which reaches the final else and shows no
        // result.
        final String myState = (you == null ? EMPTY : you.state);

        // Exactly one of the three status views stays visible in each branch; each branch sets all
        // three because views are recycled.
        if (GameState.WON.equal(myState)) {
            viewHolder.txtMatchStatusAlt.setVisibility(View.INVISIBLE);
            viewHolder.txtMatchStatusTheir.setVisibility(View.INVISIBLE);
            viewHolder.txtMatchStatus.setVisibility(View.VISIBLE);

            // A win shows match stats on green; lose, draw and the remaining states share the
            // alternate label below.
            viewHolder.txtMatch.setText(R.string.match_stats);
            viewHolder.txtMatch.setTextColor(ContextCompat.getColor(context, R.color.cl_white));
            viewHolder.btMatchStats.setBackgroundResource(R.drawable.bg_spring_button_green_lukita_small_shadow);
        } else if (GameState.THEIR_TURN.equal(myState)) {
            viewHolder.txtMatchStatus.setVisibility(View.INVISIBLE);
            viewHolder.txtMatchStatusAlt.setVisibility(View.INVISIBLE);
            viewHolder.txtMatchStatusTheir.setVisibility(View.VISIBLE);

            // While waiting on the opponent the button reads as a wait label, and its clicks are
            // ignored below.
            viewHolder.txtMatch.setText(R.string.game_wait);
            viewHolder.txtMatch.setTextColor(ContextCompat.getColor(context, R.color.button_their_turn_font));
            viewHolder.btMatchStats.setBackgroundResource(R.drawable.button_game_result_gray);
        } else {
            // The opponent's own state is read by asking the game for the entry of player, and is
            // used only to spot a declined challenge.
            String theirState = (item.getYou(player) == null ? EMPTY : item.getYou(player).state);

            viewHolder.txtMatchStatus.setVisibility(View.INVISIBLE);
            viewHolder.txtMatchStatusTheir.setVisibility(View.INVISIBLE);
            viewHolder.txtMatch.setText(R.string.match_stats);
            viewHolder.txtMatch.setTextColor(ContextCompat.getColor(context, R.color.cl_white));
            viewHolder.txtMatchStatusAlt.setVisibility(View.VISIBLE);

            // Any other state pair is a game with no result, shown on the draw's colour.
            if (GameState.DRAW.equal(myState)) {
                viewHolder.txtMatchStatusAlt.setText(R.string.str_draw);
                viewHolder.btMatchStats.setBackgroundResource(R.drawable.bg_spring_button_orange_small_shadow);
            } else if (GameState.LOSE.equal(myState)) {
                viewHolder.txtMatchStatusAlt.setText(R.string.str_you_lost);
                viewHolder.btMatchStats.setBackgroundResource(R.drawable.bg_spring_button_red_punch_small_shadow);
            } else if (GameState.NO_RESULT.equal(myState) && GameState.DECLINED.equal(theirState)) {
                viewHolder.txtMatchStatusAlt.setText(R.string.str_declined);
                viewHolder.btMatchStats.setBackgroundResource(R.drawable.bg_spring_button_red_punch_small_shadow);
            } else {
                viewHolder.txtMatchStatusAlt.setText(R.string.game_results_no_result);
                viewHolder.btMatchStats.setBackgroundResource(R.drawable.bg_spring_button_orange_small_shadow);
            }
        }

        // A new listener is set on every bind, capturing this bind's state and game, so a recycled
        // button never acts on an earlier row.
        viewHolder.btMatchStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while it is the opponent's turn; every other state, including
                // an empty one, opens match stats.
                if (!GameState.THEIR_TURN.equal(myState)) {
                    listener.goToMatchStats(myState, item);
                }
            }
        });

        // Set on every bind in both directions so a recycled row does not keep another row's
        // divider state.
        viewHolder.divider.setVisibility(hideDivider ? View.INVISIBLE : View.VISIBLE);

        viewHolder.imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mystery player's avatar opens nothing.
                if (player != null) {
                    listener.goToProfile(player);
                }
            }
        });

        return view;
    }

    /**
     * One-way switch; the divider visibility is reapplied on every getView.
     */
    public void setHideDivider() {
        hideDivider = true;
    }

    /**
     * Posting defers the load to the view's UI message queue, so it runs after this bind returns.
     */
    private void loadImage(final int image, final ImageView view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.INSTANCE.load(image, view);
            }
        });
    }

    /**
     * Same deferral for a remote avatar path, loaded as a profile image.
     */
    private void loadImage(final String path, final ImageView view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.INSTANCE.load(path, ImageType.PROFILE, view);
            }
        });
    }

    /**
     * Caches the widget lookups for one inflated row; it lives in the view's tag.
     */
    public static class ViewHolder {

        public TypefaceTextView txtUserOrdinalPosition;

        public CircleImageView imgFlag;

        public CircleImageView imgProfile;

        public View divider;

        private TypefaceTextView txtSubject;

        private TypefaceTextView txtUserName;

        private TypefaceTextView txtTitle;

        private TypefaceTextView txtTrophy;

        private TypefaceTextView txtStarSmall;

        private TypefaceTextView txtLevel;

        private TypefaceTextView txtMatch;

        private TypefaceTextView txtMatchStatus;

        private TypefaceTextView txtMatchStatusAlt;

        private TypefaceTextView txtMatchStatusTheir;

        private SpringContainer btMatchStats;
    }
}
