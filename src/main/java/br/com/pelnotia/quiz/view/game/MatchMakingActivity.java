/*
 * Runs the matchmaking screen. It reads the game id, opponent id, topic and new-game flag from the
 * launching Intent, fills the local player's card from MyProfileStore, then starts GameEngine with
 * this activity as listener and asks it to create the game. Engine callbacks drive the screen: the
 * challenged-player callback stores the opponent flags, and the matched callback reads them to
 * decide whether the start button appears. Start then leads to the ready-set-go countdown, and the
 * first question hands off to GameActivity. Cancel and the exception dialog both leave through
 * onBack, which stops the engine and unregisters events.
 */
package br.com.pelnotia.quiz.view.game;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.game.GameEngine;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.PowerUpResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.QuestionResource;
import br.com.pelnotia.quiz.push.PushManager;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.MatchMakingView;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;
import pelnotia.model.topic.Topic;

import butterknife.BindView;

import com.daimajia.androidanimations.library.Techniques;
import com.google.inject.Inject;

import org.parceler.Parcels;

/**
 * Implements GameCreationListener so the engine reports matchmaking progress through the on...
 * callbacks near the end of the class.
 */
public class MatchMakingActivity extends BaseActivity implements GameEngine.GameCreationListener {

    /**
     * Milliseconds for the zoom-ins of avatars and flags, shorter than defaultDuration so the
     * pictures pop after their text has faded in.
     */
    private final long imageDuration = 200;
    /**
     * Milliseconds for most fades and slides, also multiplied for delays, e.g. defaultDuration * 2
     * = 600 ms before the new-game intro and the hide sequence.
     */
    private final long defaultDuration = 300;

    /**
     * Started with this listener in onCreate and stopped in onBack; every game action on this
     * screen goes through it.
     */
    @javax.inject.Inject
    private GameEngine gameEngine;

    @BindView(R.id.btStart)
    QuizButton btStart;

    @BindView(R.id.btCancel)
    QuizButton btCancel;

    @BindView(R.id.playerLevelLayout)
    LinearLayout playerLevelLayout;

    @BindView(R.id.imgProfileLeft)
    CircleImageView imgProfileLeft;

    @BindView(R.id.playerRankingLayout)
    LinearLayout playerRankingLayout;

    @BindView(R.id.playerName)
    TypefaceTextView playerName;

    @BindView(R.id.playerTitle)
    TypefaceTextView playerTitle;

    @BindView(R.id.imgFlagLeft)
    CircleImageView imgFlagLeft;

    @BindView(R.id.imgFlagLeftShadow)
    ImageView imgFlagLeftShadow;

    @BindView(R.id.playerPosition)
    TypefaceTextView playerPosition;

    @BindView(R.id.playerLevel)
    TypefaceTextView playerLevel;

    @BindView(R.id.mmIMG_Left)
    MatchMakingView mmIMG_Left;

    @BindView(R.id.mmIMG_Right1)
    MatchMakingView mmIMG_Right1;

    @BindView(R.id.mmIMG_Right2)
    MatchMakingView mmIMG_Right2;

    @BindView(R.id.searchOpponentLayout)
    LinearLayout searchOpponentLayout;

    @BindView(R.id.spinner)
    ImageView spinner;

    @BindView(R.id.spinnerPlaceholder)
    ImageView spinnerPlaceholder;

    @BindView(R.id.loaderLayout)
    LinearLayout loaderLayout;

    @BindView(R.id.imgProfileRight)
    CircleImageView imgProfileRight;

    @BindView(R.id.imgFlagRight)
    CircleImageView imgFlagRight;

    @BindView(R.id.imgFlagRightShadow)
    ImageView imgFlagRightShadow;

    @BindView(R.id.challengedRankAndLevel)
    LinearLayout challengedRankAndLevel;

    @BindView(R.id.opponentTitle)
    TypefaceTextView opponentTitle;

    @BindView(R.id.opponentName)
    TypefaceTextView opponentName;

    @BindView(R.id.opponentPosition)
    TypefaceTextView opponentPosition;

    @BindView(R.id.opponentLevel)
    TypefaceTextView opponentLevel;

    @BindView(R.id.opponentLayout)
    LinearLayout opponentLayout;

    @BindView(R.id.vsLayout)
    LinearLayout vsLayout;

    @BindView(R.id.txtReady)
    TypefaceTextView txtReady;

    @BindView(R.id.txtSet)
    TypefaceTextView txtSet;

    @BindView(R.id.txtGo)
    TypefaceTextView txtGo;

    @BindView(R.id.bottomButtons)
    LinearLayout bottomButtons;

    @BindView(R.id.centerCircle)
    ImageView centerCircle;

    @BindView(R.id.playerLayout)
    LinearLayout playerLayout;

    @BindView(R.id.txtWaitingForOpponent)
    TypefaceTextView txtWaitingForOpponent;

    @BindView(R.id.txtTopicName)
    TypefaceTextView txtTopicName;

    @BindView(R.id.txtPlayMysteryPlayer)
    TypefaceTextView txtPlayMysteryPlayer;

    /**
     * Turns rank positions into ordinal text for both player cards.
     */
    @Inject
    FormatUtils formatUtils;

    @javax.inject.Inject
    private MyProfileStore myProfileStore;

    /**
     * Null when the screen opens a fresh game; onGameReady overwrites it with the id the engine
     * reports.
     */
    private String gameId;
    /**
     * Passed unchanged to gameEngine.create.
     */
    private Long opponentId;

    private Topic topic;
    /**
     * Local player's info copied from the profile; stays null when no profile is stored.
     */
    private EventResponse.PlayerInfo challenger;
    /**
     * Starts true, so the opponent counts as a mystery until onGameChallengedSelected supplies a
     * non-null player.
     */
    private boolean isMyChallengedMystery = true;
    /**
     * Set in initiateDataForANewGame; true when an existing game id or a chosen opponent was
     * passed in.
     */
    private boolean isChallengeMode = false;
    private boolean newGameOrRematch;
    /**
     * Set by updateChallengedInfo; when true, displayStartButton returns false whatever the other
     * flags are.
     */
    private boolean challengedHasAlreadyPlayerTheGame = false;
    /**
     * Given to checkException so that confirming an error dialog leaves the screen the same way as
     * Cancel.
     */
    private OnOkClick onExceptionClick = new OnOkClick() {
        @Override
        public void ok() {
            onBack();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_making);

        Intent intent = getIntent();
        // A missing gameId extra yields null, which later selects the create overload without an
        // id.
        gameId = intent.getStringExtra("gameId");
        newGameOrRematch = intent.getBooleanExtra("newGameOrRematch", false);
        opponentId = intent.getLongExtra("opponentId", Long.MIN_VALUE);
        // topic.getName() is called below without a check, so the topic extra must be present.
        topic = Parcels.unwrap(intent.getParcelableExtra("topic"));

        // Screen size in pixels, used for the text fit and the vertical offsets below.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Fits the topic name into 70% of the screen width, e.g. 1080 px wide gives (int)(756.0) =
        // 756 px.
        txtTopicName.autoFitText((int)(width*0.7), topic.getName());
        // Hides everything before either intro runs, because both intros fade or zoom these views
        // in from invisible.
        hideInitialElements();

        // The new-game path plays a longer intro that ends by calling animateChallengerInfo; other
        // entries go straight to the challenger reveal.
        if(newGameOrRematch)
            animateToStartNewGame();
        else
            animateChallengerInfo();

        // Pushes the center circle down 35% of the height, e.g. 1920 px gives 672 px. The same
        // params object is then set on the placeholder, loader and vs layout so all four sit at
        // that offset.
        RelativeLayout.LayoutParams center = (RelativeLayout.LayoutParams) centerCircle.getLayoutParams();
        center.setMargins(0, (int)(float)(height * 0.35D), 0, 0);

        centerCircle.setLayoutParams(center);
        spinnerPlaceholder.setLayoutParams(center);
        loaderLayout.setLayoutParams(center);
        vsLayout.setLayoutParams(center);

        // The ready, set and go words sit at 30% of the height, e.g. 1920 px gives 576 px, a
        // little above the circle.
        RelativeLayout.LayoutParams txtReadyP = (RelativeLayout.LayoutParams) txtReady.getLayoutParams();
        txtReadyP.setMargins(0, (int)(float)(height * 0.30D), 0, 0);
        txtReady.setLayoutParams(txtReadyP);

        RelativeLayout.LayoutParams txtSetP = (RelativeLayout.LayoutParams) txtSet.getLayoutParams();
        txtSetP.setMargins(0, (int)(float)(height * 0.30D), 0, 0);
        txtSet.setLayoutParams(txtSetP);

        RelativeLayout.LayoutParams txtStartP = (RelativeLayout.LayoutParams) txtGo.getLayoutParams();
        txtStartP.setMargins(0, (int)(float) (height * 0.30D), 0, 0);
        txtGo.setLayoutParams(txtStartP);

        // Cancel logs the action, leaves the screen, then disables itself so further taps do
        // nothing while the activity finishes.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AnalyticsHandler().logNavPath("action_match-making_cancel");
                onBack();
                btCancel.setEnabled(false);
            }
        });

        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a second tap: the button is disabled before gameStart, so the
                // engine receives it once.
                if (!btStart.isEnabled()) return;

                new AnalyticsHandler().logNavPath("action_match-making_start");

                btStart.setEnabled(false);
                gameEngine.gameStart();
            }
        });

        // Both buttons start enabled in both the clickable and the visual sense.
        btStart.setEnabled(true);
        btStart.setEnabledState(true);
        btCancel.setEnabled(true);
        btCancel.setEnabledState(true);

        // Runs before the engine starts so isChallengeMode is set before any callback can reach
        // displayStartButton.
        initiateDataForANewGame();
        gameEngine.start(this);

        // Without a game id, only the topic and opponent are sent; with one, the existing id goes
        // along too.
        if(gameId == null) gameEngine.create(topic, opponentId);
        else gameEngine.create(gameId, topic, opponentId);
    }

    /**
     * Builds the challenger record from the stored profile and fills the left card. With no
     * profile it returns at once: challenger stays null, isChallengeMode stays false and the left
     * card keeps its layout contents.
     */
    private void initiateDataForANewGame() {
        ProfileResource myProfile = myProfileStore.getProfile();
        if (myProfile == null) return;

        challenger = new EventResponse.PlayerInfo();
        challenger.avatar = myProfile.avatar;
        // The title holds the profile's country name, while the visible title is derived from the
        // country code below.
        challenger.title = myProfile.countryName;
        challenger.name = myProfile.name;
        challenger.points = myProfile.points;
        challenger.coins = myProfile.coins;
        challenger.country = myProfile.country;
        challenger.id = myProfile.id;
        challenger.level = myProfile.level;

        // Long.MIN_VALUE marks that no opponent was chosen
        isChallengeMode = gameId != null || opponentId != Long.MIN_VALUE;

        ImageLoader.INSTANCE.load(challenger.avatar, ImageType.PROFILE, imgProfileLeft);
        imgFlagLeft.setImageResource(CountryHelper.getImage(this, challenger.country));
        playerName.setText(challenger.name);
        playerTitle.setText(CountryHelper.getCountryName(challenger.country));
    }

    /**
     * INVISIBLE keeps each view's space so the layout does not shift as they appear; the mystery
     * text and start button use GONE and take no space until shown.
     */
    private void hideInitialElements() {
        imgProfileLeft.setVisibility(View.INVISIBLE);
        playerName.setVisibility(View.INVISIBLE);
        playerTitle.setVisibility(View.INVISIBLE);
        imgFlagLeftShadow.setVisibility(View.INVISIBLE);
        imgFlagLeft.setVisibility(View.INVISIBLE);
        playerLevelLayout.setVisibility(View.INVISIBLE);
        playerRankingLayout.setVisibility(View.INVISIBLE);
        imgProfileRight.setVisibility(View.INVISIBLE);
        imgFlagRightShadow.setVisibility(View.INVISIBLE);
        imgFlagRight.setVisibility(View.INVISIBLE);
        opponentLayout.setVisibility(View.INVISIBLE);
        txtPlayMysteryPlayer.setVisibility(View.GONE);
        txtTopicName.setVisibility(View.INVISIBLE);
        vsLayout.setVisibility(View.INVISIBLE);
        txtReady.setVisibility(View.INVISIBLE);
        txtSet.setVisibility(View.INVISIBLE);
        txtGo.setVisibility(View.INVISIBLE);
        btStart.setVisibility(View.GONE);
        txtWaitingForOpponent.setVisibility(View.INVISIBLE);
        // The placeholder is visible only on the direct path, where animateChallengerInfo fades it
        // out; the new-game intro fades it in first.
        spinnerPlaceholder.setVisibility(newGameOrRematch ? View.GONE : View.VISIBLE);
        mmIMG_Right2.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_match-making");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushManager.Companion.setDisplay(false);
        soundController.playBackgroundMenuSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        PushManager.Companion.setDisplay(true);
    }

    /**
     * Starts the spinner rotating, with fillAfter keeping its final transform. It then chains a
     * 1000 ms delay, a placeholder fade-out, name and title fade-ins, then zoom-ins of the avatar
     * and of the flag with its shadow.
     */
    private void animateChallengerInfo() {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotate.setFillAfter(true);
        spinner.startAnimation(rotate);

        new YoYoSetUtil()
                .delay(1000)
                .duration(defaultDuration).with(Techniques.FadeOut).target(spinnerPlaceholder).next()
                .duration(defaultDuration).with(Techniques.FadeIn).target(playerName).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeIn).target(playerTitle).next()
                .duration(imageDuration).with(Techniques.ZoomIn).target(imgProfileLeft).next()
                .duration(imageDuration).with(Techniques.ZoomIn).target(imgFlagLeftShadow).togetherWith()
                .duration(imageDuration).with(Techniques.ZoomIn).target(imgFlagLeft).play();
    }

    /**
     * The start button appears only if the opponent has not already played and either this is a
     * challenge or the opponent is known. Random match with a mystery opponent: false and true, so
     * false. Random match with a known opponent: false or true, so true.
     */
    private boolean displayStartButton() {
        return !challengedHasAlreadyPlayerTheGame && (isChallengeMode || !isMyChallengedMystery);
    }

    /**
     * Reveals the opponent side after a 700 ms delay. The search layout and spinner fade out, the
     * vs layout fades in with the clash sound, the opponent card and buttons slide in, then the
     * right avatar and flag zoom in.
     */
    public void animateGameMatched() {
        // A mystery opponent shows the mystery text and hides the rank and level row.
        txtPlayMysteryPlayer.setVisibility(isMyChallengedMystery ? View.VISIBLE : View.GONE);
        challengedRankAndLevel.setVisibility(isMyChallengedMystery ? View.GONE : View.VISIBLE);

        // Evaluated once so the start-button visibility and the waiting-text animation below
        // agree.
        final boolean displayStartButton = displayStartButton();

        // With the start button shown, the waiting text slides in over 300 ms; otherwise it gets a
        // 0 ms fade-out.
        new YoYoSetUtil()
                .delay(defaultDuration + 400)
                .duration(defaultDuration).with(Techniques.FadeOut).target(searchOpponentLayout).start(new YoYoSetUtil.OnStart() {
                    @Override
                    public void onStart() {
                        mmIMG_Right2.setVisibility(View.VISIBLE);
                        mmIMG_Right2.slideInRight(defaultDuration);
                    }
                }).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeOut).target(spinner).togetherWith().delay(200)
                .duration(defaultDuration).with(Techniques.FadeIn).target(vsLayout).start(new YoYoSetUtil.OnStart() {
                    @Override
                    public void onStart() {
                        soundController.playSfx(R.raw.matchmaking_clash);
                    }
                }).togetherWith()
                .duration(defaultDuration).with(Techniques.SlideInRight).target(opponentLayout).togetherWith()
                .duration(defaultDuration).with(Techniques.SlideInRight).start(new YoYoSetUtil.OnStart() {
                    @Override
                    public void onStart() {
                        btStart.setVisibility(displayStartButton ? View.VISIBLE : View.GONE);
                        // Cancel gets the left-side background here, in the step where the start
                        // button may appear beside it.
                        btCancel.setBackground(getResources().getDrawable(R.drawable.button_match_making_left));
                    }
                }).target(bottomButtons).togetherWith()
                .duration(displayStartButton? defaultDuration: 0).with(displayStartButton? Techniques.SlideInRight: Techniques.FadeOut).target(txtWaitingForOpponent).next()
                .duration(imageDuration).with(Techniques.ZoomIn).target(imgProfileRight).next()
                .duration(imageDuration).with(Techniques.ZoomIn).target(imgFlagRightShadow).togetherWith()
                .duration(imageDuration).with(Techniques.ZoomIn).target(imgFlagRight).play();
    }

    /**
     * Returns the chain without playing it so animateStartGame can extend it. Buttons fade in 50
     * ms, then after a 600 ms delay both cards, circle and vs layout fade; the waiting text uses
     * 300 ms or 0 ms by displayStartButton at this moment.
     */
    private YoYoSetUtil hideScreenComponents() {
        YoYoSetUtil yoYoSetUtil = new YoYoSetUtil()
                .duration(50).with(Techniques.FadeOut).target(bottomButtons).togetherWith()
                .delay(defaultDuration * 2)
                .duration(defaultDuration).with(Techniques.FadeOut).target(playerLayout).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeOut).target(opponentLayout).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeOut).target(centerCircle).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeOut).target(vsLayout).togetherWith()
                .duration(displayStartButton()? defaultDuration: 0).with(Techniques.FadeOut).target(txtWaitingForOpponent);
        return yoYoSetUtil;
    }

    /**
     * Builds the countdown unplayed: three words, each a 500 ms zoom-in with the sound and a 300
     * ms fade-out, so 3 * (500 + 300) = 2400 ms of steps. At the end the side images slide out.
     */
    private YoYoSetUtil animateReadySetGo() {
        YoYoSetUtil yoYoSetUtil = new YoYoSetUtil()
                .duration(250 * 2).with(Techniques.ZoomIn).target(txtReady)
                    .start(new YoYoSetUtil.OnStart() {
                        @Override
                        public void onStart() {
                            soundController.playSfx(R.raw.ready_set_go);
                        }
                    }).next()
                .duration(defaultDuration).with(Techniques.FadeOut).target(txtReady).next()
                .duration(250 * 2).with(Techniques.ZoomIn).target(txtSet)
                    .start(new YoYoSetUtil.OnStart() {
                        @Override
                        public void onStart() {
                            soundController.playSfx(R.raw.ready_set_go);
                        }
                    }).next()
                .duration(defaultDuration).with(Techniques.FadeOut).target(txtSet).next()
                .duration(250 * 2).with(Techniques.ZoomIn).target(txtGo)
                    .start(new YoYoSetUtil.OnStart() {
                        @Override
                        public void onStart() {
                            soundController.playSfx(R.raw.ready_set_go);
                        }
                    }).next()
                .duration(defaultDuration).with(Techniques.FadeOut).target(txtGo)
                .end(new YoYoSetUtil.OnEnd() {
                    @Override
                    public void onEnd() {
                        mmIMG_Left.slideOutLeft(defaultDuration);
                        mmIMG_Right2.slideOutRight(defaultDuration);
                    }
                });

        return yoYoSetUtil;
    }

    /**
     * Right1 is hidden and Cancel's listener removed, so the game cannot be cancelled once the
     * countdown begins.
     */
    public void animateStartGame() {
        mmIMG_Right1.setVisibility(View.GONE);
        btCancel.setOnClickListener(null);

        // The topic name fades in while the screen clears, the countdown follows, and the topic
        // name is then removed in 0 ms while menu music pauses.
        hideScreenComponents().togetherWith()
                .duration(defaultDuration).with(Techniques.FadeIn).target(txtTopicName).next(animateReadySetGo()).togetherWith()
                .duration(0).with(Techniques.FadeOut).target(txtTopicName).end(new YoYoSetUtil.OnEnd() {
                    @Override
                    public void onEnd() {
                        soundController.pauseBackgroundMenuSound();
                    }
                }).play();
    }

    /**
     * Sets the local player's rank and level, e.g. level 7 becomes "7" in the level_with_parameter
     * string, then fades both rows in together.
     */
    public void updateAndAnimateChallengerRankingAndLevel(EventResponse.PlayerInfo playerInfo) {
        playerPosition.setText(formatUtils.asOrdinal(playerInfo.position));
        playerLevel.setText(getResources().getString(R.string.level_with_parameter, Long.toString(playerInfo.level)));

        new YoYoSetUtil()
                .duration(defaultDuration).with(Techniques.FadeIn).target(playerLevelLayout).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeIn).target(playerRankingLayout).play();
    }

    /**
     * Stores the two flags that animateGameMatched reads, so this must arrive before onGameMatched
     * to affect the start button.
     */
    public void updateChallengedInfo(EventResponse.PlayerInfo playerInfo, boolean challengedHasAlreadyPlayerTheGame) {
        isMyChallengedMystery = playerInfo == null;
        this.challengedHasAlreadyPlayerTheGame = challengedHasAlreadyPlayerTheGame;

        // Both images get the matched color first; the mystery branch overwrites it with gray.
        imgProfileRight.setBackgroundColor(getResources().getColor(R.color.cl_match_making_right_color_matched));
        imgFlagRight.setBackgroundColor(getResources().getColor(R.color.cl_match_making_right_color_matched));

        // A null player becomes a placeholder named as the mystery player with empty title and
        // country, a mystery avatar and the one-argument country image.
        if (playerInfo == null) {
            playerInfo = new EventResponse.PlayerInfo();
            playerInfo.name = getResources().getString(R.string.mystery_player);
            playerInfo.title = "";
            playerInfo.country = "";
            imgProfileRight.setBackgroundColor(getResources().getColor(R.color.cl_match_gray3));
            imgProfileRight.setImageResource(R.drawable.dr_mystery);
            imgFlagRight.setBackgroundColor(ContextCompat.getColor(this, R.color.cl_match_gray3));
            imgFlagRight.setImageResource(CountryHelper.getImage(this));
        } else {
            ImageLoader.INSTANCE.load(playerInfo.avatar, ImageType.PROFILE, imgProfileRight);
            imgFlagRight.setImageResource(CountryHelper.getImage(this, playerInfo.country));
        }

        // Both branches end with a player record, so the right card is filled the same way for
        // known and mystery opponents.
        opponentName.setText(playerInfo.name);
        opponentTitle.setText(CountryHelper.getCountryName(playerInfo.country));
        opponentPosition.setText(formatUtils.asOrdinal(playerInfo.position));
        opponentLevel.setText(getResources().getString(R.string.level_with_parameter, Long.toString(playerInfo.level)));
    }

    /**
     * New-game intro: it hides the side images, circle, search layout, player layout and buttons,
     * then waits 600 ms. Left slides in over 250 ms while Right1 starts sliding in, then the
     * placeholder, circle, search, player and buttons fade in, and the end runs
     * animateChallengerInfo so both entry paths finish with the same reveal.
     */
    private void animateToStartNewGame() {
        hideInitialElements();

        mmIMG_Left.setVisibility(View.INVISIBLE);
        mmIMG_Right2.setVisibility(View.INVISIBLE);
        mmIMG_Right1.setVisibility(View.INVISIBLE);
        centerCircle.setVisibility(View.INVISIBLE);
        searchOpponentLayout.setVisibility(View.INVISIBLE);
        playerLayout.setVisibility(View.INVISIBLE);
        bottomButtons.setVisibility(View.INVISIBLE);
        txtWaitingForOpponent.setVisibility(View.INVISIBLE);
        txtPlayMysteryPlayer.setVisibility(View.GONE);
        challengedRankAndLevel.setVisibility(View.GONE);

        new YoYoSetUtil()
                .delay(defaultDuration*2)
                .duration(250).with(Techniques.SlideInLeft).target(mmIMG_Left).start(new YoYoSetUtil.OnStart() {
                    @Override
                    public void onStart() {
                        mmIMG_Right1.setVisibility(View.VISIBLE);
                        mmIMG_Right1.slideInRight(defaultDuration);
                    }
                }).next()
                .duration(defaultDuration).with(Techniques.FadeIn).target(spinnerPlaceholder).next()
                .duration(defaultDuration).with(Techniques.FadeIn).target(centerCircle).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeIn).target(searchOpponentLayout).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeIn).target(playerLayout).togetherWith()
                .duration(defaultDuration).with(Techniques.FadeIn).target(bottomButtons).end(new YoYoSetUtil.OnEnd() {
                    @Override
                    public void onEnd() {
                        animateChallengerInfo();
                    }
                }).play();
    }

    private void onBack() {
        // Calls the parent's back handling directly, because this class's own onBackPressed does
        // nothing.
        super.onBackPressed();
        // Stops the engine and unregisters this activity's events before finishing, so no
        // callbacks reach a closing screen.
        gameEngine.stop();
        eventManager.unregisterAll(this);
        finish();
        // Slides back out to the right as the activity finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Empty, so the hardware back key does nothing here; the screen is left only through Cancel or
     * the exception dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the matchmaking image bitmaps after the parent's teardown.
        cleanMemory();
    }

    /**
     * Each background is cast to BitmapDrawable, so a matchmaking image with any other kind of
     * background drawable throws ClassCastException here. The background is cleared right after
     * recycling so a recycled bitmap is never drawn. It runs only when the screen is destroyed,
     * because after a pause or stop the images are drawn again on resume.
     */
    private void cleanMemory() {
        if (mmIMG_Left.getBackground() != null) ((BitmapDrawable) mmIMG_Left.getBackground()).getBitmap().recycle();
        mmIMG_Left.setBackground(null);
        if (mmIMG_Right2.getBackground() != null) ((BitmapDrawable) mmIMG_Right2.getBackground()).getBitmap().recycle();
        mmIMG_Right2.setBackground(null);
        if (mmIMG_Right1.getBackground() != null) ((BitmapDrawable) mmIMG_Right1.getBackground()).getBitmap().recycle();
        mmIMG_Right1.setBackground(null);
    }

    @Override
    public void onGameMatched() {
        animateGameMatched();
    }

    @Override
    public void onGameReady(String gameId, long time, PowerUpResource[] powerupsCount) {
        this.gameId = gameId;
    }

    @Override
    public void onGameStarted() {
        animateStartGame();
    }

    @Override
    public void onGameChallengerSelected(EventResponse.PlayerInfo playerInfo) {
        updateAndAnimateChallengerRankingAndLevel(playerInfo);
    }

    @Override
    public void onGameChallengedSelected(EventResponse.PlayerInfo playerInfo, boolean challengedHasAlreadyPlayerTheGame) {
        updateChallengedInfo(playerInfo, challengedHasAlreadyPlayerTheGame);
    }

    @Override
    public void onGameChallengedJoined(EventResponse.PlayerInfo playerInfo) {
        Toast.makeText(this, getString(R.string.mystery_revealed), Toast.LENGTH_SHORT).show();
        soundController.playSfx(R.raw.pops_up_revilng_mystery_player);
    }

    @Override
    public void onGameFirstQuestion(QuestionResource question) {
        new AnalyticsHandler().logGameStartEvent(topic);
        Intent getReady = new Intent(this, GameActivity.class);
        getReady.putExtra("currentQuestion", Parcels.wrap(question));
        startActivity(getReady);
        overridePendingTransition(R.anim.fadein , R.anim.fadeout);
        finish();
    }

    @Override
    public void onGameException(Throwable e) {
        super.checkException(e, onExceptionClick);
    }

    /**
     * When the profile store reports FAILED, its exception goes to gameEngine.reportException;
     * other statuses are ignored.
     */
    private void onMyProfileStoreChanged(@GlobalObserves MyProfileStore myProfileStore) {
        if (myProfileStore.getStatus() == MyProfileStore.Status.FAILED) {
            gameEngine.reportException(myProfileStore.getException());
        }
    }
}
