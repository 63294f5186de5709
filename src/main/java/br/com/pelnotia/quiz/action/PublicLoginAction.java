/*
 * Logs a player in with a social-network code. TokenInfoStore is told the attempt began, then
 * UnauthenticatedManager executes a PublicLoginRequest built from the SocialType and code. The
 * listener passes either the SpiceException or the resulting TokenInfo back to the store.
 */
package br.com.pelnotia.quiz.action;

import br.com.pelnotia.quiz.network.manager.UnauthenticatedManager;
import br.com.pelnotia.quiz.network.request.auth.PublicLoginRequest;
import br.com.pelnotia.quiz.store.TokenInfoStore;
import br.com.pelnotia.quiz.view.base.SocialType;

import pelnotia.model.TokenInfo;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class PublicLoginAction {

  private final UnauthenticatedManager manager;
  private final TokenInfoStore tokenInfoStore;

  @Inject
  public PublicLoginAction(UnauthenticatedManager manager, TokenInfoStore tokenInfoStore) {
    this.manager = manager;
    this.tokenInfoStore = tokenInfoStore;
  }

  /**
   * loginRequested comes first, so the store learns of the attempt before loginFailed or
   * loginSucceed can be called from the listener.
   */
  public void login(SocialType type, String code) {
    tokenInfoStore.loginRequested();
    PublicLoginRequest request = new PublicLoginRequest(type, code);
    manager.execute(request, new RequestListener<TokenInfo>() {
      @Override
      public void onRequestFailure(SpiceException spiceException) {
        tokenInfoStore.loginFailed(spiceException);
      }

      @Override
      public void onRequestSuccess(TokenInfo tokenInfo) {
        tokenInfoStore.loginSucceed(tokenInfo);
      }
    });
  }
}
