/*
 * Sends the music, effect and notification flags to the setting service: they are copied into a
 * Setting body through its chained setters at load time and passed to updateSetting, whose reply
 * is a ProfileResource.
 */
package br.com.pelnotia.quiz.network.request.setting;

import br.com.pelnotia.quiz.network.entrypoint.SettingEntryPoint;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class SettingRequest extends RetrofitSpiceRequest<ProfileResource, SettingEntryPoint> {

	private final boolean music;
	private final boolean effect;
	private final boolean notification;

	public SettingRequest(boolean music, boolean effect, boolean notification) {
        super(ProfileResource.class, SettingEntryPoint.class);
		this.music = music;
		this.effect = effect;
		this.notification = notification;
	}

	@Override
	public ProfileResource loadDataFromNetwork() {

		// music maps to soundEnabled and effect to sfxEnabled, so the body's field names differ
		// from the constructor's parameter names.
		return getService().updateSetting(
																		new Setting().music(music).effect(effect)
																				.notification(notification));
	}

	/**
	 * Each setter returns this for chaining; a setter left uncalled leaves its field false.
	 */
	public class Setting {

		private boolean notificationsEnabled;
		private boolean sfxEnabled;
		private boolean soundEnabled;

		public Setting music(boolean soundEnabled) {
			this.soundEnabled = soundEnabled;
			return this;
		}

		public Setting effect(boolean sfxEnabled) {
			this.sfxEnabled = sfxEnabled;
			return this;
		}

		public Setting notification(boolean notificationsEnabled) {
			this.notificationsEnabled = notificationsEnabled;
			return this;
		}

	}

}
