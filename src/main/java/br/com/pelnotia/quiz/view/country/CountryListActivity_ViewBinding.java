/*
 * Fills the country list screen's back label and recycler view fields from a view hierarchy, and
 * unbind sets them back to null, which is allowed only once.
 */
package br.com.pelnotia.quiz.view.country;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

public class CountryListActivity_ViewBinding implements Unbinder {
  private CountryListActivity target;

  @UiThread
  public CountryListActivity_ViewBinding(CountryListActivity target) {
    // The search root defaults to the window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountryListActivity_ViewBinding(CountryListActivity target, View source) {
    this.target = target;

    target.textViewBack = Utils.findRequiredViewAsType(source, R.id.text_view_back, "field 'textViewBack'", TypefaceTextView.class);
    target.countryList = Utils.findRequiredViewAsType(source, R.id.countryList, "field 'countryList'", FamiliarRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryListActivity target = this.target;
    // A second unbind finds a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewBack = null;
    target.countryList = null;
  }
}
