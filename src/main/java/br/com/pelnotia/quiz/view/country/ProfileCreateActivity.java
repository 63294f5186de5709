/*
 * Profile setup step in which the user picks a country and may change their avatar. onCreate sets
 * up the photo manager, fills the spinner with a placeholder followed by the name-sorted
 * countries, and greets the stored profile. Next sends the chosen acronym through CountryAction.
 * Results arrive in onCountryUpdate from the profile store, where isPhoto tells a photo refresh
 * apart from a country update and isHome makes the move to home happen at most once. The
 * authenticated manager is started in onStart and stopped in onStop.
 */
package br.com.pelnotia.quiz.view.country;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.CountryAction;
import br.com.pelnotia.quiz.action.MyProfileAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.CountryHelper.Country;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.manager.PhotoManager;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.push.PushManager;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.camera.PhotoListener;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.widget.CircleImageView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ProfileCreateActivity extends BaseActivity {

    /**
     * SharedPreferences key for a flag that reads true until the registration event has been
     * logged.
     */
    private static final String LOG_REGISTRATION_EVENT = "LogRegistrationEvent";
    /**
     * Splits the name on whitespace so the greeting uses only the first word.
     */
    private static final String REGEX = "\\s+";
    private static final String EMPTY = "";
    private static final int FIRST = 0;

    @Inject CountryAction countryAction;
    @Inject MyProfileAction profileAction;
    @Inject MyProfileStore profileStore;
    @Inject SharedPreferences sharedPreferences;
    @Inject AuthenticatedManager manager;

    @BindView(R.id.spinner_country)
    protected Spinner spinnerCountry;
    @BindView(R.id.text_view_name)
    protected TextView textViewName;
    @BindView(R.id.image_profile)
    protected CircleImageView imageViewProfile;

    /**
     * This list is sorted and gets the placeholder inserted in place, so spinner positions index
     * into it directly.
     */
    private final List<Country> countryList = CountryHelper.getCountryList();
    private PhotoManager photoManager;

    private boolean isHome = false;
    private boolean isPhoto = false;
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_create);
        // load must run first so that photoManager exists before the avatar can be clicked.
        load();
        loadView();
        loadUser(profileStore.getProfile());
    }

    @Override protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_country");
        if (!manager.isStarted()) {
            manager.start(this);
        }
    }

    @Override protected void onStop() {
        super.onStop();
        if (manager.isStarted()) {
            manager.shouldStop();
        }
    }

    @OnClick(R.id.image_profile)
    void onImage() {
        photoManager.launch(this);
    }

    private void load() {
        photoManager = new PhotoManager(this);
        photoManager.setListener(new PhotoListener() {
            @Override public void onLoad() {
                isPhoto = true;
                // When a photo is loaded, isPhoto is set before the profile is fetched again, so
                // the next OK status only reloads the avatar instead of moving on to home.
                profileAction.get();
            }
        });
    }

    private void loadUser(ProfileResource profile) {
        if (profile != null) {
            // A null name becomes empty, and splitting an empty string still yields one element,
            // so index 0 exists. For example, "Ana Maria" greets "Ana".
            final String name = profile.name == null ? EMPTY : profile.name;
            textViewName.setText(getString(R.string.create_profile_hello, name.split(REGEX)[FIRST]));
            // A profile with the default avatar shows the camera icon in place of a photo.
            if (profile.hasDefaultAvatar) {
                ImageLoader.INSTANCE.load(R.drawable.icon_camera, imageViewProfile);
            } else {
                ImageLoader.INSTANCE.load(profile.avatar, ImageType.PROFILE, imageViewProfile);
            }
        }
    }

    private void loadView() {
        Collections.sort(countryList, new Comparator<Country>() {
            @Override public int compare(Country country1, Country country2) {
                return country1.getName().compareTo(country2.getName());
            }
        });

        // The placeholder has a null acronym and is inserted after sorting so it stays first;
        // validate rejects it.
        countryList.add(0, new Country(null, getString(R.string.select)));
        spinnerCountry.setAdapter(new CountryAdapter(this, countryList));
        // The spinner opens on the entry that matches the device locale, or on the placeholder.
        spinnerCountry.setSelection(loadCurrentCountry());

        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsHandler().logNavPath("action_country_next");
                // Only a real country triggers the update, and the placeholder shows a toast
                // instead.
                if (validate()) {
                    Country country = (Country) spinnerCountry.getSelectedItem();
                    countryAction.update(country.getAcronym());
                }
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the photo manager.
        photoManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the index of the entry whose acronym equals the default locale's country code. When
     * no entry matches, it returns 0, which is the placeholder.
     */
    private int loadCurrentCountry() {
        Locale locale = Locale.getDefault();
        String acronym = locale.getCountry();

        for (int i = 0; i < countryList.size(); i++) {
            Country country = countryList.get(i);
            if (acronym.equals(country.getAcronym())) {
                return i;
            }
        }
        return 0;
    }

    private boolean validate() {
        Country country = (Country) spinnerCountry.getSelectedItem();
        if (country.getAcronym() == null) {
            Toast.makeText(this, R.string.create_profile_select_country, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * isPhoto is checked before the country path, so an OK that follows a photo reload never leads
     * to home.
     */
    public void onCountryUpdate(@GlobalObserves MyProfileStore store) {
        MyProfileStore.Status status = store.getStatus();

        if (status == MyProfileStore.Status.OK) {
            if (isPhoto) {
                isPhoto = false;
                ImageLoader.INSTANCE.load(store.getProfile().avatar, ImageType.PROFILE, imageViewProfile);
            } else if (!isHome) {
                // isHome is set before navigating, so a repeated OK status does not open home a
                // second time.
                isHome = true;
                Country country = (Country) spinnerCountry.getSelectedItem();
                addCountryParam(country);
                PushManager.Companion.onCountry(country.getAcronym());
                logLoginEvent();
                toHome();
            }
        } else if (status == MyProfileStore.Status.FAILED) {
            // Failures go to the base activity. A failed photo reload clears isPhoto, so a later OK
            // of the country update still proceeds.
            isPhoto = false;
            super.checkException(store.getException(), null);
        }
    }

    private void toHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing removes this screen from the back stack, so back from home does not return
        // here.
        finish();
    }

    private void addCountryParam(Country country) {
        new AnalyticsHandler().setCountry(this, country.getName());
    }

    private void logLoginEvent() {
        // The default of true makes the first completion log the event. Storing false afterwards
        // keeps it from being logged again while the preference holds.
        boolean registerEvent = sharedPreferences.getBoolean(LOG_REGISTRATION_EVENT, true);
        if (registerEvent) {
            new AnalyticsHandler().log("af_complete_registration");
            sharedPreferences.edit().putBoolean(LOG_REGISTRATION_EVENT, false).apply();
        }
    }
}
