/*
 * Builds the settings screen: a list of three switches (music, sound effects, notifications) plus
 * buttons to join a group, mail a topic suggestion or feedback, pick a country, run
 * ConsumeHandler, buy the advert product and log out. A switch change comes back from
 * SettingsAdapter through toggle(), which records that preference, adjusts sound or push state,
 * then resends all three flags through save(). The advert purchase runs launch(), then the billing
 * flow, then onPurchase(), which calls ProductViewModel.purchase and on completion logs the
 * product detail and hides the button. The authenticated manager is started in onStart and stopped
 * in onStop, each only when its state calls for it.
 */
package br.com.pelnotia.quiz.view.setting;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.SettingsAction;
import br.com.pelnotia.quiz.config.Constants;
import br.com.pelnotia.quiz.helper.ReportHelper;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.push.PushManager;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.SettingStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.base.LoginSocialManager;
import br.com.pelnotia.quiz.view.country.CountryListActivity;
import br.com.pelnotia.quiz.view.model.ProductViewModel;
import br.com.pelnotia.quiz.view.topic.JoinGroupActivity;
import br.com.pelnotia.quiz.view.welcome.OnboardActivity;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.billing.ConsumeHandler;
import pelnotia.helper.LogError;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.inject.Inject;

import solvilia.billing.BillingManager;
import solvilia.billing.LaunchListener;
import solvilia.billing.PurchaseListener;
import solvilia.billing.StateListener;
import solvilia.billing.Type;
import solvilia.billing.model.Detail;
import solvilia.billing.model.Purchase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class SettingsActivity extends BaseActivity
		implements SettingsAdapter.SettingsAdapterListener, PurchaseListener {
	@Inject
	AuthenticatedManager manager;

	@Inject
	MyProfileStore profileStore;

	@Inject
	SettingStore store;

	@Inject
	SettingsAction settingsAction;

	@BindView(R.id.layout)
	LinearLayout layout;

	@BindView(R.id.txtBack)
	TypefaceTextView txtBack;

	@BindView(R.id.listSettings)
	ListView listSettings;

	@BindView(R.id.txtAppVersion)
	TypefaceTextView txtAppVersion;

	/**
	 * Null until the advert button is first pressed; launch() builds a new BillingManager on each
	 * press, and log() relies on it because purchases only arrive through the listener registered
	 * there.
	 */
	private BillingManager billing;
	private ProductViewModel viewModel;
	/**
	 * Holds the latest Rx subscription (purchase or detail lookup) so onDestroy can dispose it.
	 */
	private Disposable disposable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		loadView();

		// The button is only ever switched to visible here; when the profile is missing or its
		// advert flag is already set, it keeps the visibility the layout gives it.
		if (isToShowAdvertButton()) {
			findViewById(R.id.button_advert)
					.setVisibility(View.VISIBLE);
		}

		// The activity-scoped view model must exist before onPurchase can fire, which is why it is
		// fetched in onCreate.
		viewModel = ViewModelProviders
				.of(this).get(ProductViewModel.class);
	}

	private void loadView() {
		// Runs after setContentView, so the bound list and version views must already be
		// available.
		populateAdapter();

		txtAppVersion.setText("1.8.0 - 59");

		txtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private boolean isToShowAdvertButton() {
		ProfileResource profile = profileStore.getProfile();
		// Example: no stored profile gives false, a profile with advert true gives false, and only
		// advert false gives true.
		return profile != null && !profile.setting.advert;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The isStarted check keeps repeated onStart calls from starting the manager twice; onStop
		// mirrors it.
		if (!manager.isStarted()) {
			manager.start(this);
		}
		new AnalyticsHandler().logScreenView("screen_settings");
	}

	@Override
	protected void onResume() {
		super.onResume();
		soundController.playBackgroundMenuSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
		soundController.pauseBackgroundGameSound();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (manager.isStarted()) {
			manager.shouldStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (disposable != null) {
			disposable.dispose();
		}
	}

	@OnClick(R.id.button_unlock)
	void onJoin() {
		startActivity(new Intent(this, JoinGroupActivity.class));
	}

	@OnClick(R.id.btSuggestTopic)
	void onSuggest() {
		new AnalyticsHandler().logNavPath("action_settings_topic-suggest");
		// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email; the
		// chooser title is empty.
		Intent i = new Intent(
				Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + getString(R.string.support_mail)));
		i.putExtra(
				Intent.EXTRA_SUBJECT,
				getString(R.string.suggest_a_topic_or_question_subject));
		startActivity(Intent.createChooser(i, ""));
	}

	@OnClick(R.id.btSendFeedback)
	void onFeedBack() {
		new AnalyticsHandler().logNavPath("action_settings_feedback");
		Intent i = new Intent(
				Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + getString(R.string.support_mail)));
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
		// The feedback mail body is pre-filled with the report text from ReportHelper for this
		// context.
		i.putExtra(Intent.EXTRA_TEXT, ReportHelper.getInfo(this));
		startActivity(Intent.createChooser(i, ""));
	}

	@OnClick(R.id.button_advert)
	void onAdvert() {
		launch(getString(R.string.key_in_app_purchase_advert));
	}

	@OnClick(R.id.button_country)
	void onCountry() {
		startActivity(new Intent(this, CountryListActivity.class));
	}

	@OnClick(R.id.button_consume)
	void onConsume() {
		new ConsumeHandler(this).consume();
	}

	@OnClick(R.id.btLogout)
	void onLogout() {
		new AnalyticsHandler().logNavPath("action_settings_log-out");

		// Without a connection no logout state is touched; only the alert is shown.
		if (isNetworkAvailable()) {
			new AnalyticsHandler().removeUser();
			PushManager.Companion.onLogout();
			cleanAndGo();
		} else {
			showNoInternetDialog();
		}
	}

	private void populateAdapter() {
		List<SettingsAdapter.SettingType> items = new ArrayList<>();
		// Rows appear in this order: music, sound effects, notifications. Each switch starts from
		// the value in the store when the screen is built, and only the notification row gets a
		// description.
		items.add(new SettingItem(
				Constants.Repository.Tables.MUSIC,
				getString(R.string.music),
				store.isMusicEnable()));
		items.add(new SettingItem(
				Constants.Repository.Tables.SFX,
				getString(R.string.sfx),
				store.isEffectEnable()));
		items.add(new SettingItem(
				Constants.Repository.Tables.NOTIFICATION,
				getString(R.string.notifications),
				store.isNotificationEnable(),
				getString(R.string.notification_description)));
		listSettings.setAdapter(new SettingsAdapter(this, this, items));
	}

	@Override
	public void toggle(SettingsAdapter.SettingType item, boolean status, int position) {
		// The row's status is updated first so a recycled row redrawn by the adapter shows the new
		// state.
		item.setStatus(status);

		if (item.getType().equals(Constants.Repository.Tables.SFX)) {
			settingsAction.preference(item.getType(), status);
			new AnalyticsHandler().logNavPath("action_settings_sfx");
		} else if (item.getType().equals(Constants.Repository.Tables.MUSIC)) {
			settingsAction.preference(item.getType(), status);
			new AnalyticsHandler().logNavPath("action_settings_music");

			// Music is the only setting that also takes effect at once on the sound controller.
			if (status) {
				soundController.playBackgroundMenuSound();
			} else {
				soundController.pauseBackgroundMenuSound();
			}
		} else if (item.getType().equals(Constants.Repository.Tables.NOTIFICATION)) {
			settingsAction.preference(item.getType(), status);
			// Notifications also enable or disable push handling, besides the stored preference.
			PushManager.Companion.setEnable(status);
			new AnalyticsHandler().logNavPath("action_settings_notification");
		}

		// save() runs for every toggle, even when the type matches none of the three branches, and
		// sends the three flags as read from the store at that moment.
		save();
	}

	/**
	 * The token store is cleared and the social login removed before navigation, so
	 * OnboardActivity starts with no session.
	 */
	private void cleanAndGo() {
		tokenInfoStore.clear();
		LoginSocialManager.Companion.remove(this);
		soundController.pauseBackgroundMenuSound();
		// CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the onboarding
		// screen cannot return to settings.
		startActivity(new Intent(this, OnboardActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Mutable row model: the adapter reads status on every redraw and toggle() writes it. The
	 * three-argument constructor leaves description null, which makes the adapter hide the
	 * description line.
	 */
	private class SettingItem implements SettingsAdapter.SettingType {
		private String type;
		private String label;
		private boolean status;
		private String description;

		SettingItem(String type, String label, boolean status) {
			this.type = type;
			this.label = label;
			this.status = status;
		}

		SettingItem(String type, String label, boolean status, String description) {
			this.type = type;
			this.label = label;
			this.status = status;
			this.description = description;
		}

		@Override
		public String getType() {
			return type;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public boolean getStatus() {
			return status;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public void setStatus(boolean status) {
			this.status = status;
		}
	}

	private void launch(String productId) {
		// The purchase listener is set before start() so a completed purchase reaches onPurchase
		// on this activity.
		billing = new BillingManager(this);
		billing.setPurchaseListener(this);
		billing.start(new StateListener() {
			@Override
			public void onReady() {
				// The purchase flow is launched only once the billing connection reports ready; a
				// lost connection does nothing.
				billing.launch(
						productId,
						Type.PRODUCT,
						SettingsActivity.this,
						new LaunchListener() {
							@Override
							public void onLaunch() {
							}

							@Override
							public void onError(@NotNull Exception e) {
								// getClass() here belongs to the anonymous listener, so the logged
								// tag is that inner class's name.
								LogError.INSTANCE
										.log(getClass().getName(), e);
							}
						});
			}

			@Override
			public void onLost() {
			}

			@Override
			public void onError(@NotNull Exception e) {
				LogError.INSTANCE
						.log(getClass().getName(), e);
			}
		});
	}

	@Override
	public void onPurchase(@NotNull List<Purchase> list) {
		// Only the first purchase is used, so the list must hold at least one entry.
		Purchase purchase = list.get(0);
		disposable = viewModel
				.purchase(this, purchase.getName(), purchase.getToken())
				.subscribe(new Consumer<Unit>() {
					@Override
					public void accept(Unit unit) {
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable e) {
					}
				}, new Action() {
					@Override
					public void run() {
						// On completion, the product detail for the advert key is fetched for
						// analytics, and the button is hidden at once without waiting for that
						// lookup.
						log(getString(R.string.key_in_app_purchase_advert),
								new Consumer<Detail>() {
									@Override
									public void accept(Detail detail) {
										new AnalyticsHandler()
												.logPurchaseAdvert(detail);
									}
								});
						findViewById(R.id.button_advert)
								.setVisibility(View.GONE);
					}
				});
	}

	private void log(String sku, Consumer<Detail> consumer) {
		// Replaces the stored purchase subscription with this lookup. observeOn sends the detail
		// and any error to the main thread.
		disposable = billing
				.getDetail(sku, Type.PRODUCT)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(consumer, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						LogError.INSTANCE.log(getClass().getName(), throwable);
					}
				});
	}

	@Override
	public void onError(@NotNull Exception e) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is called explicitly so the slide animation that follows applies to closing
		// this screen.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void showNoInternetDialog() {
		// No title is given, and the OK handler does nothing; it only dismisses the alert.
		showAlert(null,
				getString(R.string.exception_message_connectivity_issues),
				new OnOkClick() {

					@Override
					public void ok() {
					}
				});
	}

	private void save() {
		// The server call always carries all three flags together rather than only the one that
		// changed.
		settingsAction.saveSetting(
				store.isMusicEnable(),
				store.isEffectEnable(),
				store.isNotificationEnable());
	}
}
