/*
 * Butter Knife binding that fills the activity's pager and indicator fields in the constructor and
 * sets them back to null in unbind. Each instance can be unbound only once.
 */
package de.daldazo.servicenative.dieselcare.help;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.viewpagerindicator.CirclePageIndicator;

import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DieselHelpActivity_ViewBinding<T extends DieselHelpActivity> implements Unbinder {
  protected T target;

  public DieselHelpActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the view with that id is missing or is not of the given
    // type, so the layout must contain both views.
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mIndicator = null;

    this.target = null;
  }
}
