/*
 * Assigns the activity's pager and indicator fields from their layout ids on top of the base
 * activity's bindings, and clears them again on unbind.
 */
package de.daldazo.servicenative.kiosk;

import android.support.v4.view.ViewPager;

import butterknife.internal.Finder;

import com.viewpagerindicator.CirclePageIndicator;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class KioskPageSliderActivity_ViewBinding<T extends KioskPageSliderActivity> extends BaseActivity_ViewBinding<T> {
  public KioskPageSliderActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails when the view is missing or of another type, naming the field
    // in its message.
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
  }

  @Override public void unbind() {
    // The target is read into a local first, so its fields can still be cleared after
    // super.unbind().
    T target = this.target;

    super.unbind();

    target.mViewPager = null;
    target.mIndicator = null;
  }
}
