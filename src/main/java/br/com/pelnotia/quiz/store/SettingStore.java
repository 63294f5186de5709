/*
 * Singleton wrapper over SharedPreferences for app settings. It offers plain setters for boolean
 * and string values by key, and getters for three sound and notification flags. Writes use apply,
 * so the in-memory value changes at once and the disk write happens in the background.
 */
package br.com.pelnotia.quiz.store;

import android.content.SharedPreferences;

import br.com.pelnotia.quiz.guice.GlobalEventManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class SettingStore extends BaseStore {

    private final SharedPreferences preference;

    @Inject
    public SettingStore(GlobalEventManager eventManager, SharedPreferences preference) {
        super(eventManager);
        this.preference = preference;
    }

    public void setPreference(String key, boolean value) {
        preference.edit().putBoolean(key, value).apply();
    }

    public void setPreference(String key, String value) {
        preference.edit().putString(key, value).apply();
    }

    public String getPreferenceStringValue(String key) {
        // Returns an empty string, not null, when the key is absent.
        return preference.getString(key, "");
    }

    private boolean getPreferenceBooleanValue(String key) {
        // Defaults to true, so each flag counts as enabled until false is stored.
        return preference.getBoolean(key, true);
    }

    public boolean isEffectEnable() {
        return this.getPreferenceBooleanValue("br.com.pelnotia.quiz.repository.tables.SFX");
    }

    public boolean isMusicEnable() {
        return this.getPreferenceBooleanValue("br.com.pelnotia.quiz.repository.tables.MUSIC");
    }

    public boolean isNotificationEnable() {
        return this.getPreferenceBooleanValue("br.com.pelnotia.quiz.repository.tables.NOTIFICATION");
    }

}
