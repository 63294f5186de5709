/*
 * Retrofit call that sends a settings body to the same PUT /players/me endpoint used for profile
 * edits and returns the updated profile.
 */
package br.com.pelnotia.quiz.network.entrypoint;

import br.com.pelnotia.quiz.network.request.setting.SettingRequest;
import br.com.pelnotia.quiz.network.resource.ProfileResource;

import retrofit.http.Body;
import retrofit.http.PUT;

public interface SettingEntryPoint {
    @PUT("/players/me")
    ProfileResource updateSetting(@Body SettingRequest.Setting setting);
}
