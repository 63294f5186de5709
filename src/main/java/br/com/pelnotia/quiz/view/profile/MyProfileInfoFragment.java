/*
 * Shows a profile's name, country title, location, avatar and flag in a header, with a back
 * control that uses the host activity's back handling. The layout is inflated in onCreateView and
 * the back listener is attached in onViewCreated. setProfile writes into the bound views, so it
 * works only once they are bound and requires a non-null profile.
 */
package br.com.pelnotia.quiz.view.profile;

import android.app.Activity;
import android.os.Bundle;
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

public class MyProfileInfoFragment extends BaseFragment {

    @BindView(R.id.txtUserName)
    protected TypefaceTextView txtUserName;

    @BindView(R.id.txtLocation)
    protected TypefaceTextView txtLocation;

    @BindView(R.id.imgProfile)
    protected CircleImageView imgProfile;

    @BindView(R.id.imgFlag)
    public CircleImageView imgFlag;

    @BindView(R.id.txtBack)
    protected BackButton txtBack;

    @BindView(R.id.txtUserTitle)
    protected TypefaceTextView txtUserTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.header_my_profile_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the back text behaves like the system back key, including any transition
                // the host activity adds in onBackPressed.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    public void setProfile (final ProfileResource profile) {
        txtUserTitle.setText(profile.countryName);
        txtUserName.setText(profile.name);
        // Location joins country name and region, for example "Brazil, South".
        txtLocation.setText(profile.countryName + ", " +  profile.region);
        ImageLoader.INSTANCE.load(profile.avatar, ImageType.PROFILE, imgProfile);
        // The flag image resource is looked up from the profile's country through CountryHelper.
        imgFlag.setImageResource(CountryHelper.getImage(getActivity(), profile.country));
    }
}
