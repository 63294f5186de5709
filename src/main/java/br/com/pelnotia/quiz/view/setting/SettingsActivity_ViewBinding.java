/*
 * Connects SettingsActivity to its view tree: it fills the four view fields and attaches a click
 * listener to each of the seven buttons, each calling the matching activity method. unbind()
 * reverses this by clearing the fields and listeners so the views stop holding on to the activity.
 */
package br.com.pelnotia.quiz.view.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * The button views are kept so unbind() can remove their listeners later.
   */
  private View buttonUnlock;

  private View btSuggestTopic;

  private View btSendFeedback;

  private View buttonAdvert;

  private View buttonCountry;

  private View buttonConsume;

  private View btLogout;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is missing or has
    // another type, so a layout change shows up at bind time.
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.txtBack, "field 'txtBack'", TypefaceTextView.class);
    target.txtAppVersion = Utils.findRequiredViewAsType(source, R.id.txtAppVersion, "field 'txtAppVersion'", TypefaceTextView.class);
    target.listSettings = Utils.findRequiredViewAsType(source, R.id.listSettings, "field 'listSettings'", ListView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_unlock, "method 'onJoin'");
    buttonUnlock = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first one has been
    // handled, so a double tap does not, for example, start JoinGroupActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btSuggestTopic, "method 'onSuggest'");
    btSuggestTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuggest();
      }
    });
    view = Utils.findRequiredView(source, R.id.btSendFeedback, "method 'onFeedBack'");
    btSendFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBack();
      }
    });
    // The advert button is bound and clickable even while it is hidden; visibility is controlled
    // only by the activity.
    view = Utils.findRequiredView(source, R.id.button_advert, "method 'onAdvert'");
    buttonAdvert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdvert();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_country, "method 'onCountry'");
    buttonCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountry();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_consume, "method 'onConsume'");
    buttonConsume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConsume();
      }
    });
    view = Utils.findRequiredView(source, R.id.btLogout, "method 'onLogout'");
    btLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind() call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.txtAppVersion = null;
    target.listSettings = null;
    target.layout = null;

    // Removing each listener drops the anonymous classes' reference to the activity.
    buttonUnlock.setOnClickListener(null);
    buttonUnlock = null;
    btSuggestTopic.setOnClickListener(null);
    btSuggestTopic = null;
    btSendFeedback.setOnClickListener(null);
    btSendFeedback = null;
    buttonAdvert.setOnClickListener(null);
    buttonAdvert = null;
    buttonCountry.setOnClickListener(null);
    buttonCountry = null;
    buttonConsume.setOnClickListener(null);
    buttonConsume = null;
    btLogout.setOnClickListener(null);
    btLogout = null;
  }
}
