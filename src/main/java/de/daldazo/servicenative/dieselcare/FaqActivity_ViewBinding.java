/*
 * Binds FaqActivity's pager, title indicator and empty view from the source after the base
 * binding's own views, failing at bind time if a required view is missing or has the wrong type.
 * unbind lets the base class clean up first and then nulls the three fields.
 */
package de.daldazo.servicenative.dieselcare;

import android.support.v4.view.ViewPager;

import butterknife.internal.Finder;

import com.viewpagerindicator.TitlePageIndicator;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class FaqActivity_ViewBinding<T extends FaqActivity> extends BaseActivity_ViewBinding<T> {
  public FaqActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", TitlePageIndicator.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mViewPager = null;
    target.mIndicator = null;
    target.mEmptyView = null;
  }
}
