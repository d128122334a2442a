/*
 * Binds the sections activity's pager, page indicator and empty view, all required, on top of the
 * base activity's bindings.
 */
package de.daldazo.servicenative.kiosk;

import android.support.v4.view.ViewPager;

import butterknife.internal.Finder;

import com.viewpagerindicator.TitlePageIndicator;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class KioskSectionsActivity_ViewBinding<T extends KioskSectionsActivity> extends BaseActivity_ViewBinding<T> {
  public KioskSectionsActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.kiosk_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", TitlePageIndicator.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    // Read before super.unbind() so that the fields below are cleared through this local copy.
    T target = this.target;

    super.unbind();

    target.mViewPager = null;
    target.mIndicator = null;
    target.mEmptyView = null;
  }
}
