/*
 * Connects an AppointmentFragment to its inflated layout. Each of the four booking EditTexts is
 * looked up, cast and stored in the fragment's field, then given a debounced click listener that
 * calls the matching fragment handler with the view as a TextView. The next button gets a listener
 * calling onProceed. The views are also kept here so unbind can detach their listeners; unbind
 * clears the fragment's fields, the listeners and the target, and can run only once.
 */
package de.daldazo.servicenative.service.request;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class AppointmentFragment_ViewBinding<T extends AppointmentFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  protected T target;

  /**
   * Views are kept so unbind can still remove their listeners after the fragment's fields have
   * been cleared.
   */
  private View preferredBookingDateView;

  private View preferredBookingTimeView;

  private View altBookingDateView;

  private View altBookingTimeView;

  private View proceedView;

  public AppointmentFragment_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so the
    // layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.preferredBookingDate, "field 'preferredBookingDate' and method 'onPreferredBookingDateClick'");
    target.preferredBookingDate = finder.castView(view, R.id.preferredBookingDate, "field 'preferredBookingDate'", EditText.class);
    preferredBookingDateView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens only one slider dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam converts the clicked View to the TextView the handler expects; the description
        // strings only label errors.
        target.onPreferredBookingDateClick(finder.<TextView>castParam(p0, "doClick", 0, "onPreferredBookingDateClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.preferredBookingTime, "field 'preferredBookingTime' and method 'onPreferredBookingTimeClick'");
    target.preferredBookingTime = finder.castView(view, R.id.preferredBookingTime, "field 'preferredBookingTime'", EditText.class);
    preferredBookingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferredBookingTimeClick(finder.<TextView>castParam(p0, "doClick", 0, "onPreferredBookingTimeClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.altBookingDate, "field 'altBookingDate' and method 'onAlternativeBookingDateClick'");
    target.altBookingDate = finder.castView(view, R.id.altBookingDate, "field 'altBookingDate'", EditText.class);
    altBookingDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlternativeBookingDateClick(finder.<TextView>castParam(p0, "doClick", 0, "onAlternativeBookingDateClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.altBookingTime, "field 'altBookingTime' and method 'onAlternativeBookingTimeClick'");
    target.altBookingTime = finder.castView(view, R.id.altBookingTime, "field 'altBookingTime'", EditText.class);
    altBookingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlternativeBookingTimeClick(finder.<TextView>castParam(p0, "doClick", 0, "onAlternativeBookingTimeClick", 0));
      }
    });
    // The next button is bound only for its click; the fragment keeps no field for it.
    view = finder.findRequiredView(source, R.id.next, "method 'onProceed'");
    proceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProceed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.preferredBookingDate = null;
    target.preferredBookingTime = null;
    target.altBookingDate = null;
    target.altBookingTime = null;

    // Detaching the listeners stops the views from reaching the fragment through the anonymous
    // listener classes.
    preferredBookingDateView.setOnClickListener(null);
    preferredBookingDateView = null;
    preferredBookingTimeView.setOnClickListener(null);
    preferredBookingTimeView = null;
    altBookingDateView.setOnClickListener(null);
    altBookingDateView = null;
    altBookingTimeView.setOnClickListener(null);
    altBookingTimeView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;

    this.target = null;
  }
}
