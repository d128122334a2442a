/*
 * Wires the logbook detail screen's views into the target activity's fields and routes view events
 * to the activity's handlers. The constructor calls the base binding first and then looks up each
 * view by id through the Finder. Where a field also gets a handler, it casts the found view to
 * TextView, adds a click or focus listener, and keeps the raw view in a private field. unbind
 * later uses those private references to remove the listeners, after clearing every field it set
 * on the target.
 */
package de.daldazo.servicenative.logbook;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class LogbookDetailActivity_ViewBinding<T extends LogbookDetailActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the same object as target.mStartDateTextView, kept only so unbind can remove its click
   * listener; each private View field below has this role for its own view.
   */
  private View mStartDateView;

  private View mStartTimeView;

  private View mStartMileageView;

  private View mGoalMileageView;

  private View mGoalDateView;

  private View mGoalTimeView;

  private View mUsageView;

  public LogbookDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView throws if the layout has no view with this id; the string names both the
    // field and the handler so that error says which binding failed.
    view = finder.findRequiredView(source, R.id.logbook_detail_start_date, "field 'mStartDateTextView' and method 'onStartEditClick'");
    target.mStartDateTextView = finder.castView(view, R.id.logbook_detail_start_date, "field 'mStartDateTextView'", TextView.class);
    mStartDateView = view;
    // The debouncing listener drops clicks that arrive before it re-enables, so a quick double tap
    // calls onStartEditClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartEditClick();
      }
    });
    // The start time label calls the same onStartEditClick as the start date, so tapping either
    // one opens the same editor.
    view = finder.findRequiredView(source, R.id.logbook_detail_start_time, "field 'mStartTimeTextView' and method 'onStartEditClick'");
    target.mStartTimeTextView = finder.castView(view, R.id.logbook_detail_start_time, "field 'mStartTimeTextView'", TextView.class);
    mStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartEditClick();
      }
    });
    target.mStartAddressTextView = finder.findRequiredViewAsType(source, R.id.logbook_detail_start_address, "field 'mStartAddressTextView'", TextView.class);
    view = finder.findRequiredView(source, R.id.logbook_detail_start_mileage, "field 'mStartMileageTextView' and method 'onFocusChange'");
    target.mStartMileageTextView = finder.castView(view, R.id.logbook_detail_start_mileage, "field 'mStartMileageTextView'", TextView.class);
    mStartMileageView = view;
    // The focus listener passes the view through castParam before calling onFocusChange, so a view
    // that is not a TextView fails with an error that names the handler and its parameter.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(finder.<TextView>castParam(p0, "onFocusChange", 0, "onFocusChange", 0), p1);
      }
    });
    // Views without handlers use findRequiredViewAsType, which finds and casts in one step; no
    // private reference is kept because there is no listener to remove.
    target.mDrivenKmTextView = finder.findRequiredViewAsType(source, R.id.logbook_detail_driven_km, "field 'mDrivenKmTextView'", TextView.class);
    target.mRefuelTextView = finder.findRequiredViewAsType(source, R.id.logbook_detail_current_refuel, "field 'mRefuelTextView'", TextView.class);
    target.mGoalAddressTextView = finder.findRequiredViewAsType(source, R.id.logbook_detail_goal_address, "field 'mGoalAddressTextView'", TextView.class);
    // The goal mileage shares the onFocusChange handler with the start mileage; the handler tells
    // them apart by the TextView it receives.
    view = finder.findRequiredView(source, R.id.logbook_detail_goal_mileage, "field 'mGoalMileageTextView' and method 'onFocusChange'");
    target.mGoalMileageTextView = finder.castView(view, R.id.logbook_detail_goal_mileage, "field 'mGoalMileageTextView'", TextView.class);
    mGoalMileageView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onFocusChange(finder.<TextView>castParam(p0, "onFocusChange", 0, "onFocusChange", 0), p1);
      }
    });
    view = finder.findRequiredView(source, R.id.logbook_detail_goal_date, "field 'mGoalDateTextView' and method 'onGoalEditClick'");
    target.mGoalDateTextView = finder.castView(view, R.id.logbook_detail_goal_date, "field 'mGoalDateTextView'", TextView.class);
    mGoalDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoalEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.logbook_detail_goal_time, "field 'mGoalTimeTextView' and method 'onGoalEditClick'");
    target.mGoalTimeTextView = finder.castView(view, R.id.logbook_detail_goal_time, "field 'mGoalTimeTextView'", TextView.class);
    mGoalTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoalEditClick();
      }
    });
    // The usage label also calls onStartEditClick rather than a handler of its own.
    view = finder.findRequiredView(source, R.id.logbook_detail_usage, "field 'mUsage' and method 'onStartEditClick'");
    target.mUsage = finder.castView(view, R.id.logbook_detail_usage, "field 'mUsage'", TextView.class);
    mUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartEditClick();
      }
    });
    // mRefuelPoint is bound as a plain View with no cast, so any view type with this id is
    // accepted.
    target.mRefuelPoint = finder.findRequiredView(source, R.id.refuel_point, "field 'mRefuelPoint'");
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so these fields can still be cleared
    // whatever the base class does with its own reference.
    T target = this.target;

    super.unbind();

    // Clearing every bound field stops the activity from holding views after unbind.
    target.mStartDateTextView = null;
    target.mStartTimeTextView = null;
    target.mStartAddressTextView = null;
    target.mStartMileageTextView = null;
    target.mDrivenKmTextView = null;
    target.mRefuelTextView = null;
    target.mGoalAddressTextView = null;
    target.mGoalMileageTextView = null;
    target.mGoalDateTextView = null;
    target.mGoalTimeTextView = null;
    target.mUsage = null;
    target.mRefuelPoint = null;

    // Each listener is removed before its reference is dropped; once the field is null it can no
    // longer be detached.
    mStartDateView.setOnClickListener(null);
    mStartDateView = null;
    mStartTimeView.setOnClickListener(null);
    mStartTimeView = null;
    mStartMileageView.setOnFocusChangeListener(null);
    mStartMileageView = null;
    mGoalMileageView.setOnFocusChangeListener(null);
    mGoalMileageView = null;
    mGoalDateView.setOnClickListener(null);
    mGoalDateView = null;
    mGoalTimeView.setOnClickListener(null);
    mGoalTimeView = null;
    mUsageView.setOnClickListener(null);
    mUsageView = null;
  }
}
