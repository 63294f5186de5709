/*
 * Singleton that builds the Retrofit 2 APIService for the R.string.api server with a bearer token
 * on each request. The constructor takes the base OkHttp builder and adds an interceptor that
 * refreshes an invalid token before attaching the Authorization header. It then creates the
 * service with Gson and the io scheduler. The store and refresh action are field-injected after
 * construction, so the interceptor reads them only when a request runs.
 */
package br.com.pelnotia.quiz.network.services.rx;

import android.content.Context;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.RefreshTokenSyncAction;
import br.com.pelnotia.quiz.store.TokenInfoStore;

import pelnotia.helper.LogError;

import com.google.inject.Inject;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Singleton
public class AuthenticatedService extends BaseService<APIService> {

    @Inject
    RefreshTokenSyncAction refreshTokenSyncAction;

    @Inject
    TokenInfoStore tokenInfoStore;

    @Inject
    public AuthenticatedService(Context context) {
        super(context);

        final OkHttpClient.Builder builder = getBuilder();
        builder.addInterceptor(new Interceptor() {

            @Override
            public Response intercept(@NotNull Chain chain) throws IOException {
                // refreshToken runs synchronously on the request's thread, so the call waits for
                // it. A failure is only logged, and the request proceeds with the stored token.
                if (!tokenInfoStore.isValid()) {
                    try {
                        refreshTokenSyncAction.refreshToken(getString(R.string.api_auth));
                    } catch (Exception e) {
                        final Map<String, String> params = new HashMap<>();
                        // this.getClass() here names the anonymous Interceptor class.
                        params.put("Class", this.getClass().getName());
                        LogError.INSTANCE.log(params, e);
                    }
                }

                String token = tokenInfoStore.getTokenInfo().getAccessToken();

                // header() replaces any Authorization header already on the request rather than
                // adding a second one.
                return chain.proceed(chain.request()
                        .newBuilder()
                        .header("Authorization", "Bearer " + token)
                        .build());
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(getServerURL())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();

        this.service = retrofit.create(APIService.class);
    }

    @Override
    protected String getServerURL() {
        return getString(R.string.api);
    }
}
