/*
 * Retrofit interface that asks the server whether the given app version on a branch can be
 * upgraded; both values fill path segments.
 */
package br.com.pelnotia.quiz.network.entrypoint;

import br.com.pelnotia.quiz.network.resource.ApplicationUpdateResource;

import retrofit.http.GET;
import retrofit.http.Path;

public interface ApplicationUpdateEntrypoint {
    @GET("/version/android/{branch}/{version}/upgradable")
    ApplicationUpdateResource check(@Path("branch") String branch, @Path("version") String version);
}
