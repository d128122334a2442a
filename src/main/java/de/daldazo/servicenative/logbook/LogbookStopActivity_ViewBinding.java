/*
 * Fills LogbookStopActivity's mileage, pager and indicator fields and routes the dismiss and save
 * buttons to onDismissClick and onSaveClick; unbind clears the fields and removes both listeners.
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
public class LogbookStopActivity_ViewBinding<T extends LogbookStopActivity> extends BaseActivity_ViewBinding<T> {
  private View viewDismiss;

  private View viewSave;

  public LogbookStopActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup is required, so the layout must hold mileage, view_pager, indicator, dismiss and
    // save views of the stated types.
    target.mMileage = finder.findRequiredViewAsType(source, R.id.mileage, "field 'mMileage'", TextView.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicator.class);
    View view;
    view = finder.findRequiredView(source, R.id.dismiss, "method 'onDismissClick'");
    viewDismiss = view;
    // Butter Knife's debouncing listener ignores a click that closely follows another, so a quick
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissClick();
      }
    });
    view = finder.findRequiredView(source, R.id.save, "method 'onSaveClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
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

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the activity.
    viewDismiss.setOnClickListener(null);
    viewDismiss = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
