/*
 * Singleton holding the current season, persisted as JSON in SharedPreferences so it survives
 * restarts. The constructor restores the season from the stored string, and seasonSucceed writes
 * each new season back under the same key. clear removes the key and drops the in-memory copy. The
 * status moves to LOADING and then to OK or FAILED, with emitChange called after each callback.
 */
package br.com.pelnotia.quiz.store;

import android.content.SharedPreferences;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.helper.DateSerializer;
import br.com.pelnotia.quiz.network.resource.SeasonResource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;

import timber.log.Timber;

@Singleton
public class SeasonStore extends BaseStore {

    private static final String TAG = "SeasonStore";
    /**
     * Registers DateSerializer so that saving and restoring handle Date fields the same way.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .create();

    public enum Status {OK, LOADING, FAILED}

    private SeasonResource seasonResource;
    private final SharedPreferences preference;
    private Status status = Status.OK;

    @Inject
    public SeasonStore(GlobalEventManager eventManager, SharedPreferences preference) {
        super(eventManager);
        // If no season was saved, the string is null and Gson returns null. Malformed JSON throws,
        // is logged at debug level, and leaves seasonResource null.
        try {
            String jsonSeason = preference.getString("br.com.pelnotia.quiz.repository.tables.season", null);
            seasonResource = gson.fromJson(
                    jsonSeason,
                    SeasonResource.class);
        } catch (Exception e) {
            Timber.d(e);
        }
        this.preference = preference;
    }

    public void seasonRequested() {
        status = Status.LOADING;
        emitChange();
    }

    public void seasonFailed(SpiceException ex) {
        status = Status.FAILED;
        exception = ex;
        emitChange();
    }

    public void seasonSucceed(SeasonResource seasonResource) {
        status = Status.OK;
        this.seasonResource = seasonResource;
        preference.edit().putString("br.com.pelnotia.quiz.repository.tables.season", gson.toJson(seasonResource)).apply();
        emitChange();
    }

    public SeasonResource getSeason() {
        return this.seasonResource;
    }

    public Status getStatus() {
        return status;
    }


    @Override
    public void clear() {
        preference.edit().remove("br.com.pelnotia.quiz.repository.tables.season").apply();
        seasonResource = null;
    }
}
