/*
 * Tracks login state, keeping the token in PrefManager storage rather than in a field, so every
 * read goes back to storage through a new PrefManager. The status is EMPTY until a token is found
 * at startup or a login is attempted. It is OK once a token is present or a login succeeds,
 * LOADING while a login runs, and FAILED after a login fails. loginRequested wipes the old token
 * first, so a failed login leaves no token behind.
 */
package br.com.pelnotia.quiz.store;

import android.content.Context;

import br.com.pelnotia.quiz.guice.GlobalEventManager;
import br.com.pelnotia.quiz.helper.TokenInfoUtil;

import pelnotia.helper.PrefManager;
import pelnotia.model.TokenInfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import retrofit.RetrofitError;

@Singleton
public class TokenInfoStore extends BaseStore {

    public enum Status {EMPTY, OK, LOADING, FAILED}

    private Status status = Status.EMPTY;
    private final Context context;

    @Inject
    public TokenInfoStore(GlobalEventManager eventManager, Context context) {
        super(eventManager);
        this.context = context;
        // Restores OK at startup when a token was saved earlier.
        if (hasToken()) status = Status.OK;
    }

    public void refreshTokenFailed(RetrofitError e) {
        // While EMPTY, meaning no token was stored at startup and no login has been attempted
        // since, refresh failures are ignored.
        if (status == Status.EMPTY) return;
        // Only an HTTP 401 response zeroes the stored expiry. Errors without a response change
        // nothing.
        if (e.getResponse() != null && e.getResponse().getStatus() == 401) {
            TokenInfo tokenInfo = getTokenInfo();
            tokenInfo.setTimeToExpire(0L);
            new PrefManager(context).save("Token", tokenInfo);
        }
    }

    public void loginRequested() {
        status = Status.LOADING;
        exception = null;
        new PrefManager(context).remove("Hash");
        new PrefManager(context).remove("Token");
        emitChange();
    }

    public void loginSucceed(TokenInfo tokenInfo) {
        status = Status.OK;
        // TokenInfoUtil computes the expiry before the token is saved, so isValid later checks
        // against that stored value.
        tokenInfo.setTimeToExpire(TokenInfoUtil.calculateExpirationTime(tokenInfo));
        new PrefManager(context).save("Token", tokenInfo);
        new PrefManager(context).putString("Hash", tokenInfo.getAccessToken());
        emitChange();
    }

    public void loginFailed(Exception e) {
        status = Status.FAILED;
        exception = e;
        emitChange();
    }

    public TokenInfo getTokenInfo() {
        return new PrefManager(context).getAny("Token", TokenInfo.class);
    }

    public boolean hasToken() {
        return new PrefManager(context).contain("Token");
    }

    public boolean isValid() {
        return TokenInfoUtil.isValid(getTokenInfo());
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void clear() {
        new PrefManager(context).clear();
    }
}
