/*
 * Singleton that builds the Retrofit 2 APIService against the R.string.api_auth server. It uses
 * the base OkHttp builder without an auth interceptor, so no Authorization header is added here.
 * Gson converts bodies, and each Observable is subscribed on the io scheduler.
 */
package br.com.pelnotia.quiz.network.services.rx;

import android.content.Context;

import br.com.pelnotia.quiz.R;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Singleton
public class UnauthenticatedService extends BaseService<APIService> {

    @Inject
    public UnauthenticatedService(Context context) {
        super(context);
        final OkHttpClient.Builder builder = getBuilder();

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
        return getString(R.string.api_auth);
    }
}
