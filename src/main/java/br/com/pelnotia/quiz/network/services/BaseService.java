/*
 * Base RoboSpice service that builds a Retrofit 1 adapter over one shared OkHttp client aimed at
 * the R.string.api server. Calls are recorded only while shouldAutomaticallyCancelRequests returns
 * true, and cancelRequestsInProgress cancels and forgets them. That hook returns false here, so
 * both steps do nothing unless a subclass overrides it.
 */
package br.com.pelnotia.quiz.network.services;

import br.com.pelnotia.quiz.R;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public abstract class BaseService
        extends RetrofitGsonSpiceService {

    private static final TimeUnit SECOND = TimeUnit.SECONDS;
    /**
     * In OkHttp zero disables the read timeout, so a slow response never times out; connecting and
     * writing give up after 15 seconds.
     */
    private static final int TIME_OUT_READ = 0;
    private static final int TIME_OUT_CONNECT = 15;
    private static final int TIME_OUT_WRITE = 15;

    /**
     * Holds calls made while auto-cancel is on, until cancelRequestsInProgress clears them.
     */
    private final List<Call> calls = new ArrayList<>();

    private final OkHttpClient client = new OkHttpClient() {
        @Override
        public Call newCall(Request request) {
            final Call call = super.newCall(request);
            if (shouldAutomaticallyCancelRequests()) {
                calls.add(call);
            }
            return call;
        }
    };

    @Override
    protected String getServerUrl() {
        return getString(R.string.api);
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        // These timeouts are reapplied to the shared client each time an adapter builder is
        // created.
        client.setReadTimeout(TIME_OUT_READ, SECOND);
        client.setConnectTimeout(TIME_OUT_CONNECT, SECOND);
        client.setWriteTimeout(TIME_OUT_WRITE, SECOND);

        return new RestAdapter.Builder()
                .setEndpoint(getServerUrl())
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setClient(new OkClient(client));
    }

    public void cancelRequestsInProgress() {
        if (!shouldAutomaticallyCancelRequests()) return;

        for (final Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    @Override
    public int getThreadCount() {
        return 1;
    }

    protected boolean shouldAutomaticallyCancelRequests() {
        return false;
    }
}
