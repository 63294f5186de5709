/*
 * Updates the player's country: the code given to the constructor is wrapped in a Country body
 * whose only field is countryCode, and updateProfile's reply is returned.
 */
package br.com.pelnotia.quiz.network.request.player;

import br.com.pelnotia.quiz.network.entrypoint.PlayerEntrypoint;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CountryRequest extends RetrofitSpiceRequest<ProfileResource, PlayerEntrypoint> {

    private final String countryCode;

    public CountryRequest(String countryCode) {
        super(ProfileResource.class, PlayerEntrypoint.class);
        this.countryCode = countryCode;
    }

    @Override
    public ProfileResource loadDataFromNetwork() {
        return getService().updateProfile(new Country(countryCode));
    }

    /**
     * Unlike Privacy it has no SerializedName, so the field name itself is the JSON key the server
     * receives.
     */
    public class Country {

        private String countryCode;

        public Country(String countryCode) {
            this.countryCode = countryCode;
        }

    }
}
