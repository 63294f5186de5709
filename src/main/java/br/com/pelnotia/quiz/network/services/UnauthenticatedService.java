/*
 * Same base service, but aimed at the R.string.api_auth server.
 */
package br.com.pelnotia.quiz.network.services;

import br.com.pelnotia.quiz.R;

public class UnauthenticatedService
        extends BaseService {

    @Override
    protected String getServerUrl() {
        return getString(R.string.api_auth);
    }

}
