/*
 * Runs the sign-up screen. registerUser checks the form with checkFields and posts a SignUp on an
 * io thread. When it completes, it logs in with the same mail and password, or else shows a dialog
 * that leads to a login screen. A login result goes into tokenInfoStore, and onTokenInfoChanged
 * reacts to that store's status: OK starts lazyLoadData, which fills five stores, then loadTopics,
 * then dataLoaded opens the next screen. Social sign-in runs through loginManager, whose success
 * hands a token to publicLoginAction. Every subscription is kept in disposables and cleared in
 * onDestroy.
 */
package br.com.pelnotia.quiz.view.account;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.pelnotia.quiz.BuildConfig;
import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.PublicLoginAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.helper.LoginType;
import br.com.pelnotia.quiz.helper.ReportHelper;
import br.com.pelnotia.quiz.helper.ValidationHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.model.Credentials;
import br.com.pelnotia.quiz.model.SignUp;
import br.com.pelnotia.quiz.network.manager.UnauthenticatedManager;
import br.com.pelnotia.quiz.network.resource.GameListResource;
import br.com.pelnotia.quiz.network.resource.ProfileListResource;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.network.resource.SeasonResource;
import br.com.pelnotia.quiz.network.services.rx.APIService;
import br.com.pelnotia.quiz.network.services.rx.AuthenticatedService;
import br.com.pelnotia.quiz.network.services.rx.UnauthenticatedService;
import br.com.pelnotia.quiz.push.PushManager;
import br.com.pelnotia.quiz.store.ChallengeListStore;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.RecentlyPlayedListStore;
import br.com.pelnotia.quiz.store.ResultListStore;
import br.com.pelnotia.quiz.store.SeasonStore;
import br.com.pelnotia.quiz.store.TokenInfoStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.base.LoginSocialListener;
import br.com.pelnotia.quiz.view.base.LoginSocialManager;
import br.com.pelnotia.quiz.view.base.SocialType;
import br.com.pelnotia.quiz.view.base.Watcher;
import br.com.pelnotia.quiz.view.country.ProfileCreateActivity;
import br.com.pelnotia.quiz.view.home.HomeActivity;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;

import pelnotia.model.TokenInfo;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function5;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.HttpException;

/**
 * Implements LoginSocialListener so loginManager can report social sign-in results back through
 * onSuccess, onError and onCancel.
 */
public class AccountActivity extends BaseActivity implements LoginSocialListener {

  private static final String PACKAGE = "org.example.quiz";
  /**
   * Keys for boolean flags in sharedPreferences. Each defaults to true and is set to false after
   * its event is logged, so each event is sent once until the preferences are cleared.
   */
  private static final String LOG_REGISTRATION_EVENT = "LogRegistrationEvent";
  private static final String LOG_LOGIN_INTENT_EVENT = "LogLoginIntentEvent";
  @BindView(R.id.root_view)
  protected View rootView;
  @BindView(R.id.layout_user)
  protected TextInputLayout layoutUser;
  @BindView(R.id.edit_text_user)
  protected TextInputEditText editTextUser;
  @BindView(R.id.layout_name)
  protected TextInputLayout layoutName;
  @BindView(R.id.edit_text_name)
  protected TextInputEditText editTextName;
  @BindView(R.id.layout_mail)
  protected TextInputLayout layoutMail;
  @BindView(R.id.edit_text_mail)
  protected TextInputEditText editTextMail;
  @BindView(R.id.layout_password)
  protected TextInputLayout layoutPassword;
  @BindView(R.id.edit_text_password)
  protected TextInputEditText editTextPassword;
  @Inject
  protected UnauthenticatedService unauthenticatedService;
  @Inject
  protected AuthenticatedService authenticatedService;
  @Inject
  protected MyProfileStore myProfileStore;
  @Inject
  protected SeasonStore seasonStore;
  @Inject
  protected ChallengeListStore challengeListStore;
  @Inject
  protected ResultListStore resultListStore;
  @Inject
  protected RecentlyPlayedListStore recentlyPlayedListStore;
  @Inject
  PublicLoginAction publicLoginAction;
  @Inject
  UnauthenticatedManager unauthenticatedManager;
  @Inject
  protected SharedPreferences sharedPreferences;

  /**
   * Holds every Rx subscription started here, including the ones in login, lazyLoadData and
   * loadTopics. This lets onDestroy drop them all, so no callback reaches this activity's views or
   * dialogs after it is gone.
   */
  protected final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * One manager per activity instance; onCreate registers this activity as its listener before any
   * social button can be pressed.
   */
  private final LoginSocialManager loginManager = new LoginSocialManager();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account);
    // load attaches a Watcher to each input, but to the user field only while it is visible, the
    // same rule that checkFields and registerUser apply.
    load();
    loginManager.setListener(this);
    // The login-intent analytics event is logged only on the first onCreate that finds its
    // preference flag unset.
    logLoginIntentEvent();
  }

  private void load() {
    if (editTextUser.getVisibility() == View.VISIBLE) {
      editTextUser.addTextChangedListener(new Watcher(editTextUser));
    }
    editTextName.addTextChangedListener(new Watcher(editTextName));
    editTextMail.addTextChangedListener(new Watcher(editTextMail));
    editTextPassword.addTextChangedListener(new Watcher(editTextPassword));
  }

  @Override
  protected void onStart() {
    super.onStart();
    unauthenticatedManager.start(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (unauthenticatedManager.isStarted()) {
      // Stops the manager only when it reports that it was started, pairing each onStart call to
      // start with at most one stop.
      unauthenticatedManager.shouldStop();
    }
  }

  /**
   * When checkFields fails, no dialog or request starts; the error text on each layout is the only
   * feedback.
   */
  @OnClick(R.id.button_account) public void registerUser(final View view) {
    if (checkFields()) {
      hideKeyboard(view);
      showLoadDialog();
      TextInputEditText user = editTextUser.getVisibility() == View.VISIBLE ? editTextUser : editTextMail;
      String username = user.getText().toString().trim();
      String name = editTextName.getText().toString().trim();
      final String mail = editTextMail.getText().toString().trim();
      // Trimmed like the other fields, so a password typed with leading or trailing spaces is sent
      // without them; login trims the same way, so both requests carry the same value.
      String password = editTextPassword.getText().toString().trim();
      // The same string resource is sent as the auth value with both the sign-up and the login
      // request.
      String auth = getString(R.string.key_auth);
      disposables.add(unauthenticatedService.getService().signUp(new SignUp(name, username, mail, password, auth))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new DisposableObserver<ResponseBody>() {
            @Override
            public void onComplete() {
              // Log in straight after sign-up instead of showing the confirmation dialog
              if (PACKAGE.contains("org.example.quiz")) {
                login();
              } else {
                dismissLoadDialog();
                showSuccessDialog();
              }
            }

            @Override
            public void onError(Throwable e) {
              preventAlert = false;
              dismissLoadDialog();
              // Goes to this class's one-argument checkException, so an unauthorized HTTP error
              // shows the invalid-credentials snackbar instead of the base handling.
              checkException(e);
            }

            @Override
            public void onNext(ResponseBody value) {
            }
          }));
    }
  }

  /**
   * Logs in with the mail, not the username, even when the user field is visible. The third
   * Credentials argument is null. The load dialog opened by registerUser stays up here and is
   * closed later by an error callback or by dataLoaded.
   */
  private void login() {
    String mail = editTextMail.getText().toString().trim();
    String password = editTextPassword.getText().toString().trim();
    String auth = getString(R.string.key_auth);
    disposables.add(unauthenticatedService.getService().login(new Credentials(mail,password, null, auth))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableObserver<TokenInfo>() {

          @Override
          public void onError(Throwable e) {
            preventAlert = false;
            dismissLoadDialog();
            checkException(e);
          }

          @Override
          public void onComplete() {
          }

          @Override
          public void onNext(TokenInfo tokenInfo) {
            // Success only records the token; the rest of the flow continues through the store's
            // status in onTokenInfoChanged.
            tokenInfoStore.loginSucceed(tokenInfo);
          }
        }));
  }

  /**
   * Splits errors three ways: an HttpException that isUnauthorized accepts gets a snackbar and a
   * shake; any other HttpException, and any other throwable, goes to the base two-argument handler
   * with a null second argument.
   */
  public void checkException(Throwable throwable) {
    if (throwable instanceof HttpException) {
      boolean unauthorized = isUnauthorized(HttpException.class.cast(throwable));
      if (unauthorized) {
        Snackbar.make(rootView, R.string.invalid_credentials, Snackbar.LENGTH_SHORT).show();
        // Shakes the R.id.button_login view for 1000 ms, drawing the eye back to the form.
        YoYo.with(Techniques.Shake)
            .duration(1000)
            .playOn(findViewById(R.id.button_login));
      } else {
        super.checkException(throwable, null);
      }
    } else {
      super.checkException(throwable, null);
    }
  }

  /**
   * Bound to clicks on the root view, and also called directly by registerUser before the request
   * so the keyboard is hidden during loading.
   */
  @OnClick(R.id.root_view) void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Runs every check instead of returning at the first failure, so all invalid fields show their
   * errors at once. A field that passes has its error disabled, which clears an error left from an
   * earlier attempt.
   */
  public boolean checkFields() {
    boolean areValid = true;
    if (editTextUser.getVisibility() == View.VISIBLE) {
      String user = editTextUser.getText().toString();
      if (ValidationHelper.isEmpty(user)) {
        layoutUser.setError(getString(R.string.field_required));
        areValid = false;
      } else {
        layoutUser.setErrorEnabled(false);
      }
    }

    String name = editTextName.getText().toString();
    if (ValidationHelper.isEmpty(name)) {
      layoutName.setError(getString(R.string.field_required));
      areValid = false;
    } else {
      layoutName.setErrorEnabled(false);
    }

    String mail = editTextMail.getText().toString();
    if (ValidationHelper.isEmpty(mail)) {
      layoutMail.setError(getString(R.string.field_required));
      areValid = false;
    } else {
      layoutMail.setErrorEnabled(false);
    }

    // Runs after the empty check and decides the final state of layoutMail. An empty mail fails
    // both checks and ends with the invalid_email message; a well-formed mail clears any error.
    if (!isAnValidEmail(mail)) {
      layoutMail.setError(getString(R.string.invalid_email));
      areValid = false;
    } else {
      layoutMail.setErrorEnabled(false);
    }

    String password = editTextPassword.getText().toString();
    if (ValidationHelper.isEmpty(password)) {
      layoutPassword.setError(getString(R.string.field_required));
      areValid = false;
    } else {
      layoutPassword.setErrorEnabled(false);
    }
    return areValid;
  }

  /**
   * LOADING shows the dialog, OK starts the authenticated data load, and FAILED closes the dialog
   * and hands the store's exception to the base handler. Any other status changes nothing.
   */
  public void onTokenInfoChanged(@GlobalObserves TokenInfoStore tokenInfoStore) {
    TokenInfoStore.Status status = tokenInfoStore.getStatus();
    if (status == TokenInfoStore.Status.LOADING) {
      showLoadDialog();
    } else if (status == TokenInfoStore.Status.OK) {
      lazyLoadData();
    } else if (status == TokenInfoStore.Status.FAILED) {
      dismissLoadDialog();
      super.checkException(tokenInfoStore.getException(), null);
    }
  }

  /**
   * Loads the data the next screen needs after a login. It builds one zipped request from five
   * authenticated calls and runs it on an io thread, with callbacks on the main thread.
   */
  protected void lazyLoadData() {
    APIService apiService = authenticatedService.getService();
    // The zipper writes each response into its store and returns true. The Boolean carries no
    // information; it only signals that all five responses arrived together.
    Function5<ProfileResource, GameListResource, GameListResource, ProfileListResource,
        SeasonResource, Boolean>
        zipper = new Function5<ProfileResource, GameListResource, GameListResource,
        ProfileListResource, SeasonResource, Boolean>() {
      @Override
      public Boolean apply(ProfileResource profile, GameListResource challenges,
                           GameListResource results, ProfileListResource players, SeasonResource season) {
        myProfileStore.onSuccess(profile);
        challengeListStore.listSucceed(challenges);
        resultListStore.listSucceed(results);
        recentlyPlayedListStore.listSucceeded(players);
        seasonStore.seasonSucceed(season);
        return true;
      }
    };

    // zip pairs the first item of each of the five calls, so it emits only once all of them have
    // emitted. An error from any one of them fails the whole chain into onError.
    disposables.add(Observable.zip(apiService.loadMyProfile(),
                                   apiService.loadChallenges(),
                                   apiService.loadGameResults(),
                                   apiService.loadRecentlyPlayed(),
                                   apiService.getCurrentSeason(), zipper)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<Boolean>() {
          @Override
          public void onNext(Boolean aBoolean) {
            // Do nothing
          }

          @Override
          public void onError(Throwable e) {
            dismissLoadDialog();
            checkException(e, null);
          }

          @Override
          public void onComplete() {
            // Topics are loaded only after the zipped chain completes, so every store has been
            // filled before the category restore starts.
            loadTopics();
          }
        }));
  }

  private void loadTopics() {
    // The view model is scoped to this activity, so repeated calls here get the same instance.
    CategoryViewModel vm = ViewModelProviders.of(this).get(CategoryViewModel.class);
    // The emitted Unit values are ignored. Only an error, which closes the dialog and reports, or
    // completion, which moves on to dataLoaded, matters.
    disposables.add(vm.restore(this).subscribe(new Consumer<Unit>() {
      @Override
      public void accept(Unit unit) {
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        dismissLoadDialog();
        checkException(throwable, null);
      }
    }, new Action() {
      @Override
      public void run() {
        dataLoaded();
      }
    }));
  }

  private void dataLoaded() {
    // Reads the profile that the zipper stored in myProfileStore; this runs only at the end of
    // that chain, so the store has been filled.
    ProfileResource profile = myProfileStore.getProfile();

    dismissLoadDialog();
    new AnalyticsHandler().setUser(profile.id);
    new AnalyticsHandler().setCountry(this, profile.countryName);
    PushManager.Companion.onLogin(profile.id);
    PushManager.Companion.onCountry(profile.country);
    logLoginEvent();

    // A profile with a null country goes to ProfileCreateActivity first; any profile with a
    // country goes straight to HomeActivity.
    Class clazz = profile.country == null ? ProfileCreateActivity.class : HomeActivity.class;
    startActivity(new Intent(this, clazz));
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    // Finishing removes this screen from the back stack, so back from the next screen does not
    // return to sign-up.
    finish();
  }

  /**
   * Shows the confirmation used when the registration completion does not log in directly. Its
   * button opens the login screen that matches BuildConfig.LOGIN_TYPE: MAIL, SOCIAL, or
   * LoginActivity for any other value. It then finishes this activity.
   */
  public void showSuccessDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.user_registered_title);
    builder.setMessage(R.string.user_registered_message);
    builder.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (BuildConfig.LOGIN_TYPE == LoginType.MAIL) {
          startActivity(new Intent(AccountActivity.this, LoginMailActivity.class));
        } else if (BuildConfig.LOGIN_TYPE == LoginType.SOCIAL) {
          startActivity(new Intent(AccountActivity.this, LoginSocialActivity.class));
        } else {
          startActivity(new Intent(AccountActivity.this, LoginActivity.class));
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
      }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  public static boolean isAnValidEmail(String target) {
    return Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result is forwarded to loginManager, which completes the social sign-in it started
    // from onFaceBook or onGoogle.
    loginManager.onActivityResult(requestCode, resultCode, data);
  }

  @OnClick(R.id.button_facebook) @Optional public void onFaceBook() {
    loginManager.login(this, SocialType.FACEBOOK);
    new AnalyticsHandler().logNavPath("action_login_facebook");
    new AnalyticsHandler().setRegistration(this, "facebook");
  }

  @OnClick(R.id.button_google) @Optional public void onGoogle() {
    loginManager.login(this, SocialType.GOOGLE);
    new AnalyticsHandler().logNavPath("action_login_google");
    new AnalyticsHandler().setRegistration(this, "google");
  }

  @Override
  public void shouldLogin() {

  }

  @Override
  public void onError(@Nullable Exception e, @NotNull SocialType type) {
    // A null exception gives the alert a null message, while the title still comes from resources.
    showAlert(getString(R.string.alert_error_title), e == null ? null : e.getMessage(), new OnOkClick() {
      @Override
      public void ok() {
        alertShowing.dismiss();
      }
    });
  }

  @Override
  public void onCancel(@NotNull SocialType socialType) {

  }

  @Override
  public void onSuccess(@NotNull Bundle bundle, @NotNull SocialType type) {
    // Reads the provider token stored under LoginSocialManager.TOKEN and passes it, with the
    // provider type, to publicLoginAction.login.
    String token = bundle.getString(LoginSocialManager.TOKEN);
    publicLoginAction.login(type, token);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // clear disposes every subscription held so far, stopping callbacks that would otherwise touch
    // the destroyed activity's views.
    disposables.clear();
  }

  @OnClick(R.id.text_view_help) @Optional void onHelp() {
    new AnalyticsHandler().logNavPath("action_login_help");
    // A mailto SENDTO intent addressed to the support mail resource, with a subject from resources
    // and the text from ReportHelper.getInfo; the chooser lets the user pick a mail app.
    Intent i = new Intent(Intent.ACTION_SENDTO,
        Uri.parse("mailto:" + getString(R.string.support_mail)));
    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.login_need_help_mail_subject));
    i.putExtra(Intent.EXTRA_TEXT, ReportHelper.getInfo(this));
    startActivity(Intent.createChooser(i, ""));
  }

  @OnClick(R.id.back_button) void onBack() {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Plays the reverse of the slide used when moving forward, so leaving this screen slides to
    // the right.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * Logs the registration-complete event after the first successful data load and sets its flag to
   * false, so later logins do not log it again.
   */
  private void logLoginEvent() {
    boolean shouldLogEvent = sharedPreferences.getBoolean(LOG_REGISTRATION_EVENT, true);
    if (shouldLogEvent) {
      new AnalyticsHandler().log("af_complete_registration");
      sharedPreferences.edit().putBoolean(LOG_REGISTRATION_EVENT, false).apply();
    }
  }

  protected void logLoginIntentEvent() {
    boolean shouldLogEvent = sharedPreferences.getBoolean(LOG_LOGIN_INTENT_EVENT, true);
    if (shouldLogEvent) {
      new AnalyticsHandler().log("af_login_intent");
      sharedPreferences.edit().putBoolean(LOG_LOGIN_INTENT_EVENT, false).apply();
    }
  }
}
