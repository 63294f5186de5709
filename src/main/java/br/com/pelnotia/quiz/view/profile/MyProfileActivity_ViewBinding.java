/*
 * Connects MyProfileActivity's view fields and click handlers to its layout. The constructor binds
 * the superclass first, then looks up each required view in source, casts it into the target
 * field, and gives the clickable ones a DebouncingOnClickListener that calls the matching activity
 * method. unbind does the reverse: it nulls the fields, removes the listeners and finally unbinds
 * the superclass. A second unbind throws IllegalStateException.
 */
package br.com.pelnotia.quiz.view.profile;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.NextButton;
import br.com.pelnotia.quiz.view.widget.PreviousButton;
import br.com.pelnotia.quiz.view.widget.QuizButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;

public class MyProfileActivity_ViewBinding extends BaseProfileActivity_ViewBinding {
  private MyProfileActivity target;

  /**
   * This field and the six below each keep a view that received a click listener, so that unbind
   * can remove it: button_prev, button_next, btGamesResults, image_photo, imgProfile, btSettings
   * and btSuggestTopic, in that order.
   */
  private View view2131296388;

  private View view2131296385;

  private View view2131296339;

  private View view2131296535;

  private View view2131296550;

  private View view2131296357;

  private View view2131296359;

  @UiThread
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    // Without an explicit source, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.textCoins = Utils.findRequiredViewAsType(source, R.id.txtCoins, "field 'textCoins'", TextView.class);
    target.textViewSeason = Utils.findRequiredViewAsType(source, R.id.text_view_season, "field 'textViewSeason'", TextView.class);
    // The view is looked up once and used for both the field and the onPrev click handler; a
    // missing id makes the lookup fail, with the description string naming the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.button_prev, "field 'buttonPrev' and method 'onPrev'");
    target.buttonPrev = Utils.castView(view, R.id.button_prev, "field 'buttonPrev'", PreviousButton.class);
    view2131296388 = view;
    // DebouncingOnClickListener drops a tap that arrives too soon after the previous one, so a
    // quick double tap runs onPrev only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrev();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'onNext'");
    target.buttonNext = Utils.castView(view, R.id.button_next, "field 'buttonNext'", NextButton.class);
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", PieChart.class);
    target.layoutGameStat = Utils.findRequiredViewAsType(source, R.id.llLegends, "field 'layoutGameStat'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btGamesResults, "field 'buttonResult' and method 'onGameResult'");
    target.buttonResult = Utils.castView(view, R.id.btGamesResults, "field 'buttonResult'", QuizButton.class);
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGameResult();
      }
    });
    // image_photo and imgProfile both lead to onPhoto; they are kept only to clear their
    // listeners, not as activity fields.
    view = Utils.findRequiredView(source, R.id.image_photo, "method 'onPhoto'");
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgProfile, "method 'onPhoto'");
    view2131296550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btSettings, "method 'onSetting'");
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.btSuggestTopic, "method 'onSuggest'");
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuggest();
      }
    });
  }

  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    // target is set to null on the first unbind, so this catches a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textCoins = null;
    target.textViewSeason = null;
    target.buttonPrev = null;
    target.buttonNext = null;
    target.viewFlipper = null;
    target.chart = null;
    target.layoutGameStat = null;
    target.buttonResult = null;

    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296550.setOnClickListener(null);
    view2131296550 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;

    // The superclass is unbound last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
