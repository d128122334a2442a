/*
 * Looks up the pager and its page indicator from the source and stores them in the fragment's
 * fields; unbind clears both fields again.
 */
package de.daldazo.servicenative.dashboard;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.viewpagerindicator.PageIndicator;

import de.daldazo.servicenative.R;

public class PagerFragment_ViewBinding<T extends PagerFragment> implements Unbinder {
  protected T target;

  public PagerFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type, so both ids must
    // be in the layout.
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mIndicator = null;

    this.target = null;
  }
}
