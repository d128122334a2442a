/*
 * Fills LogbookStartActivity's mileage, pager and indicator fields and routes start button clicks
 * to onStartClick; unbind clears those fields and the listener.
 */
package de.daldazo.servicenative.logbook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.viewpagerindicator.PageIndicator;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
public class LogbookStartActivity_ViewBinding<T extends LogbookStartActivity> extends BaseActivity_ViewBinding<T> {
  private View viewStart;

  public LogbookStartActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // The findRequired lookups throw if an id is absent or has another type, so the layout must
    // contain all four views.
    target.mMileage = finder.findRequiredViewAsType(source, R.id.mileage, "field 'mMileage'", TextView.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicator.class);
    View view;
    view = finder.findRequiredView(source, R.id.start, "method 'onStartClick'");
    viewStart = view;
    // Butter Knife's debouncing listener ignores a click that closely follows another, so a quick
    // double tap calls onStartClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is kept in a local before the superclass unbind runs, so the fields below are cleared
    // on that instance.
    T target = this.target;
    super.unbind();

    target.mMileage = null;
    target.mViewPager = null;
    target.mIndicator = null;

    viewStart.setOnClickListener(null);
    viewStart = null;
  }
}
