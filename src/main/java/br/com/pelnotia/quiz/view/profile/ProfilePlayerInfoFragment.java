/*
 * Shows a player's header. It inflates the header layout, routes the back text to the host
 * activity's back handling, and fills in the name, location, avatar and flag when setProfile is
 * called. setProfile writes straight into the bound views, so it can only be used once the
 * fragment's view exists.
 */
package br.com.pelnotia.quiz.view.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.widget.BackButton;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import butterknife.BindView;

public class ProfilePlayerInfoFragment extends BaseFragment {

    @BindView(R.id.imgFlag)
    protected CircleImageView imgFlag;

    @BindView(R.id.imgProfile)
    protected CircleImageView imgProfile;

    @BindView(R.id.txtUserTitle)
    protected TypefaceTextView txtUserTitle;

    @BindView(R.id.txtBack)
    protected BackButton txtBack;

    @BindView(R.id.txtUserName)
    protected TypefaceTextView txtUserName;

    @BindView(R.id.txtLocation)
    protected TypefaceTextView txtLocation;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.header_player_profile_info, container, false);
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the click to the host activity, so its own onBackPressed, including any
                // exit animation, runs.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The title shows the country name, and the location joins country name and region; for
     * example, "Brazil" and "South" give "Brazil, South". The flag lookup needs an attached
     * activity.
     */
    public void setProfile(final ProfileResource profile) {
        txtUserTitle.setText(profile.countryName);
        txtUserName.setText(profile.name);
        txtLocation.setText(profile.countryName + ", " + profile.region);

        // The avatar is loaded asynchronously by the shared ImageLoader using the profile image
        // type.
        ImageLoader.INSTANCE.load(profile.avatar, ImageType.PROFILE, imgProfile);
        imgFlag.setImageResource(CountryHelper.getImage(getActivity(), profile.country));
    }

}
