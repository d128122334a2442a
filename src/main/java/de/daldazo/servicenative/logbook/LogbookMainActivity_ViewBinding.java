/*
 * Connects LogbookMainActivity's annotated view fields and click handlers to views in its layout,
 * and undoes the connection on unbind. The constructor looks up each required view by id, casts it
 * to the field's type and assigns it to the activity. The five clickable views get
 * DebouncingOnClickListener instances that forward to the activity's handler methods. Those views
 * are also kept in this object's own fields so that unbind can detach their listeners after it
 * clears the activity's fields.
 */
package de.daldazo.servicenative.logbook;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class LogbookMainActivity_ViewBinding<T extends LogbookMainActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These are kept only so unbind can remove the listeners; refuelView has no matching activity
   * field.
   */
  private View startTripView;
  private View stopTripView;
  private View tripListView;
  private View refuelListView;
  private View refuelView;

  public LogbookMainActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.mMileageTextView = finder.findRequiredViewAsType(source, R.id.logbook_mileage, "field 'mMileageTextView'", TextView.class);
    target.mLogbookInformationLayout = finder.findRequiredViewAsType(source, R.id.logbook_trip_information, "field 'mLogbookInformationLayout'", LinearLayout.class);
    target.mCurrentDistanceTextView = finder.findRequiredViewAsType(source, R.id.logbook_current_distance, "field 'mCurrentDistanceTextView'", TextView.class);
    target.mListLayout = finder.findRequiredViewAsType(source, R.id.logbook_all_list, "field 'mListLayout'", LinearLayout.class);

    View view;
    view = finder.findRequiredView(source, R.id.logbook_start_trip_btn, "field 'mStartTripButton' and method 'onStartClick'");
    target.mStartTripButton = finder.castView(view, R.id.logbook_start_trip_btn, "field 'mStartTripButton'", Button.class);
    startTripView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onStartClick();
      }
    });
    view = finder.findRequiredView(source, R.id.logbook_stop_trip_btn, "field 'mStopTripButton' and method 'onStopClick'");
    target.mStopTripButton = finder.castView(view, R.id.logbook_stop_trip_btn, "field 'mStopTripButton'", Button.class);
    stopTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onStopClick();
      }
    });
    view = finder.findRequiredView(source, R.id.logbook_list_btn, "field 'mLogbookListButton' and method 'onTripListClick'");
    target.mLogbookListButton = finder.castView(view, R.id.logbook_list_btn, "field 'mLogbookListButton'", Button.class);
    tripListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onTripListClick();
      }
    });
    view = finder.findRequiredView(source, R.id.logbook_refuel_list_btn, "field 'mLogbookRefuelListButton' and method 'onRefuelListClick'");
    target.mLogbookRefuelListButton = finder.castView(view, R.id.logbook_refuel_list_btn, "field 'mLogbookRefuelListButton'", Button.class);
    refuelListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRefuelListClick();
      }
    });
    // The refuel button is looked up only to attach its click handler; the activity holds no field
    // for it.
    view = finder.findRequiredView(source, R.id.logbook_refuel_btn, "method 'onRefuelClick'");
    refuelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRefuelClick();
      }
    });
  }

  @Override public void unbind() {
    // The target is held locally before super.unbind runs so that the activity's fields can still
    // be cleared afterwards.
    T target = this.target;

    super.unbind();

    target.mMileageTextView = null;
    target.mLogbookInformationLayout = null;
    target.mCurrentDistanceTextView = null;
    target.mListLayout = null;
    target.mStartTripButton = null;
    target.mStopTripButton = null;
    target.mLogbookListButton = null;
    target.mLogbookRefuelListButton = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    startTripView.setOnClickListener(null);
    startTripView = null;
    stopTripView.setOnClickListener(null);
    stopTripView = null;
    tripListView.setOnClickListener(null);
    tripListView = null;
    refuelListView.setOnClickListener(null);
    refuelListView = null;
    refuelView.setOnClickListener(null);
    refuelView = null;
  }
}
