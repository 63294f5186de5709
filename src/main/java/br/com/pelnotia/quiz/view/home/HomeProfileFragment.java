/*
 * Shows a profile's name, country, rank, coins and avatar on the home screen, and sends its taps
 * to the profile, play, challenge, settings and share screens. The views are filled from the
 * injected MyProfileStore as soon as the view is created. After that, onMyProfileChanged refills
 * them whenever it is called with a store whose status is OK and that holds a profile. Play and
 * challenge disable themselves on tap and onResume enables them again, so while either is disabled
 * both ignore taps. A share tap sets a flag that the next onStart turns into a single analytics
 * event.
 */
package br.com.pelnotia.quiz.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.challenge.ChallengeSomeoneActivity;
import br.com.pelnotia.quiz.view.profile.MyProfileActivity;
import br.com.pelnotia.quiz.view.setting.SettingsActivity;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.inject.Inject;

import org.parceler.Parcels;

public class HomeProfileFragment extends BaseFragment {

    /**
     * MIME type of the share intent built in onInvite, so the chooser offers apps that accept
     * plain text.
     */
    private static final String TYPE = "text/plain";

    @Inject
    protected FormatUtils formatUtils;
    @Inject
    protected MyProfileStore myProfileStore;
    @BindView(R.id.imgProfile)
    protected CircleImageView imgProfile;
    @BindView(R.id.imgProfileFlag)
    protected CircleImageView imgProfileFlag;
    @BindView(R.id.txtUserName)
    protected TypefaceTextView txtUserName;
    @BindView(R.id.txtUserCoins)
    protected TypefaceTextView txtUserCoins;
    @BindView(R.id.txtUserOrdinalPosition)
    protected TypefaceTextView txtUserOrdinalPosition;
    @BindView(R.id.txtUserTitle)
    protected TypefaceTextView txtUserTitle;
    @BindView(R.id.btPlay)
    protected QuizButton btPlay;
    @BindView(R.id.btChallenge)
    protected QuizButton btChallenge;
    @BindView(R.id.btSettings)
    protected QuizButton btSettings;

    /**
     * Last profile read from a store with status OK; onProfile passes it to MyProfileActivity, and
     * it may still be null if no such profile has arrived.
     */
    private ProfileResource profile;

    /**
     * Set by onInvite and cleared by the next onStart, so the invite event is logged once per
     * share, when the fragment starts again after the chooser.
     */
    private boolean invite = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle state) {
        return inflater.inflate(R.layout.fragment_home_profile, group, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle state) {
        super.onViewCreated(view, state);
        // The invite button is made visible here whatever visibility the layout gives it.
        view.findViewById(R.id.button_invite_friend).setVisibility(View.VISIBLE);
        // Fills the views from the injected store right away instead of waiting for a change to be
        // reported.
        onMyProfileChanged(myProfileStore);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (invite) {
            invite = false;
            new AnalyticsHandler().logInviteEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables both buttons that onPlay and onChallenge disable, so taps work again once the
        // user returns from the screen they opened.
        btPlay.setEnabled(true);
        btChallenge.setEnabled(true);
    }

    @OnClick(R.id.imgProfile)
    void onProfile() {
        new AnalyticsHandler().log("action_home_profile");
        final Intent intent = new Intent(getActivity(), MyProfileActivity.class);
        // The profile is wrapped with Parceler so it can travel in the intent; it may still be
        // null if no profile with status OK has arrived.
        intent.putExtra("profile", Parcels.wrap(profile));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.btChallenge)
    void onChallenge() {
        // Proceeds only when both play and challenge are enabled; disabling this button then
        // blocks a second tap on either button until onResume.
        if (shouldProceedWithButtonClick()) {
            new AnalyticsHandler().log("action_home_challenge-player");
            btChallenge.setEnabled(false);
            final Intent intent = new Intent(getActivity(), ChallengeSomeoneActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @OnClick(R.id.btPlay)
    void onPlay() {
        // Same guard as onChallenge, written as an early return.
        if (!shouldProceedWithButtonClick()) return;
        new AnalyticsHandler().log("action_home_play");
        btPlay.setEnabled(false);
        final Intent intent = new Intent(getActivity(), TopicActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.btSettings)
    void onSetting() {
        new AnalyticsHandler().log("action_home_settings");
        final Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * True only when neither play nor challenge has been tapped since the last onResume.
     */
    private boolean shouldProceedWithButtonClick() {
        return btPlay.isEnabled() && btChallenge.isEnabled();
    }

    @OnClick(R.id.button_invite_friend)
    void onInvite() {
        // Marks that the chooser was opened so the next onStart can log the invite.
        invite = true;
        new AnalyticsHandler().logInviteIntentEvent();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TYPE);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends_title));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friends_message));
        // Wraps the send intent in a chooser titled with the app name, so the user picks the
        // sharing app each time.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
    }

    /**
     * Takes the given store as the current one. A status other than OK leaves both the views and
     * the profile field as they were. An OK status with a null profile sets the profile field to
     * null but keeps the text already shown.
     */
    @SuppressWarnings("unused")
    public void onMyProfileChanged(@GlobalObserves MyProfileStore store) {
        myProfileStore = store;
        if (myProfileStore.getStatus() == MyProfileStore.Status.OK) {
            profile = myProfileStore.getProfile();
            if (profile != null) {
                populate();
            }
        }
    }

    /**
     * Copies the profile into the bound views. The position goes through FormatUtils.asOrdinal,
     * and the country value gives both the title text and the flag image.
     */
    private void populate() {
        txtUserName.setText(profile.name);
        txtUserTitle.setText(CountryHelper.getCountryName(profile.country));
        txtUserOrdinalPosition.setText(formatUtils.asOrdinal(profile.position));
        txtUserCoins.setText(String.valueOf(profile.coins));
        imgProfileFlag.setImageResource(CountryHelper.getImage(getActivity(), profile.country));
        // A profile flagged with the default avatar shows the camera icon instead of loading its
        // avatar image.
        if (profile.hasDefaultAvatar) {
            ImageLoader.INSTANCE.load(R.drawable.icon_camera, imgProfile);
        } else {
            ImageLoader.INSTANCE.load(profile.avatar, ImageType.PROFILE, imgProfile);
        }
    }
}
