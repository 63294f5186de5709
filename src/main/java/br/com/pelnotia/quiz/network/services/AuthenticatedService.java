/*
 * Configures a RoboSpice Retrofit service whose requests carry a bearer token. onCreate injects
 * the token store and the refresh action through RoboGuice. createRestAdapterBuilder then extends
 * the base builder with a request interceptor, an error handler and a Gson converter. Before each
 * request the interceptor refreshes the token if the store reports it invalid, then adds the
 * Authorization header. Every Retrofit error is handed to the store before it reaches the caller.
 */
package br.com.pelnotia.quiz.network.services;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.RefreshTokenSyncAction;
import br.com.pelnotia.quiz.helper.DateSerializer;
import br.com.pelnotia.quiz.store.TokenInfoStore;

import pelnotia.helper.LogError;

import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

import roboguice.RoboGuice;

public class AuthenticatedService
        extends BaseService {

    @SuppressWarnings("unused")
    @Inject
    RefreshTokenSyncAction refreshTokenSyncAction;

    @SuppressWarnings("unused")
    @Inject
    TokenInfoStore tokenInfoStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must follow super.onCreate(); until then both injected fields are null, and
        // the interceptor and error handler would throw NullPointerException if a request ran
        // first.
        Injector injector = RoboGuice.getInjector(this.getApplicationContext());
        injector.injectMembers(this);
    }

    private RequestInterceptor refreshTokenInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            if (!tokenInfoStore.isValid()) {
                try {
                    // The refresh goes to the R.string.api_auth server, not the R.string.api
                    // server this adapter targets.
                    refreshTokenSyncAction.refreshToken(getString(R.string.api_auth));
                } catch (Exception e) {
                    // If the refresh fails, the error is only logged and the request still goes
                    // out with whatever access token the store holds.
                    final Map<String, String> params = new HashMap<>();
                    // Inside the anonymous interceptor, this.getClass() names that anonymous
                    // class, not AuthenticatedService.
                    params.put("Class", this.getClass().getName());
                    LogError.INSTANCE.log(params, e);
                }
            }
            request.addHeader("Authorization", "Bearer " + tokenInfoStore.getTokenInfo().getAccessToken());
        }
    };

    private ErrorHandler unauthorizedErrorHandler = new ErrorHandler() {
        @Override
        public Throwable handleError(RetrofitError cause) {
            // The store sees every error, whatever its status. The same error is returned
            // unchanged, so Retrofit raises it to the caller.
            tokenInfoStore.refreshTokenFailed(cause);
            return cause;
        }
    };

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RestAdapter.Builder builder = super.createRestAdapterBuilder();
        builder.setErrorHandler(unauthorizedErrorHandler);
        builder.setRequestInterceptor(refreshTokenInterceptor);

        // Date fields are converted by DateSerializer; all other types use Gson defaults.
        builder.setConverter(new GsonConverter(new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateSerializer())
                .create()));

        return builder;
    }
}
