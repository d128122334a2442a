/*
 * Binds the edit screen's pager, indicator and date/time labels to the activity's fields and sends
 * clicks on both labels to onDateClick. Only the two clickable views are kept privately, so unbind
 * can remove their listeners after clearing the target's fields.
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

public class LogbookDetailsEditActivity_ViewBinding<T extends LogbookDetailsEditActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Same object as target.mDateText, kept so unbind can remove its click listener.
   */
  private View mDateView;

  private View mTimeView;

  public LogbookDetailsEditActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicator.class);
    view = finder.findRequiredView(source, R.id.date, "field 'mDateText' and method 'onDateClick'");
    target.mDateText = finder.castView(view, R.id.date, "field 'mDateText'", TextView.class);
    mDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick();
      }
    });
    // The time label also calls onDateClick, so either label opens the same date-time dialog.
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeText' and method 'onDateClick'");
    target.mTimeText = finder.castView(view, R.id.time, "field 'mTimeText'", TextView.class);
    mTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the fields can still be cleared
    // afterwards.
    T target = this.target;

    super.unbind();

    target.mViewPager = null;
    target.mIndicator = null;
    target.mDateText = null;
    target.mTimeText = null;

    // Each listener is removed while the view reference is still held; after the field is set to
    // null it can no longer be detached.
    mDateView.setOnClickListener(null);
    mDateView = null;
    mTimeView.setOnClickListener(null);
    mTimeView = null;
  }
}
