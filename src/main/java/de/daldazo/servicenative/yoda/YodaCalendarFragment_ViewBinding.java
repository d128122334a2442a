/*
 * Connects YodaCalendarFragment's view fields and its two slot-button click handlers to the views
 * found in the given source, and undoes all of it in unbind. The constructor does the whole
 * binding at once; every lookup is required, so a layout lacking one of these ids fails at bind
 * time rather than later. The button views are kept so unbind can detach their listeners.
 */
package de.daldazo.servicenative.yoda;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import de.daldazo.servicenative.R;

public class YodaCalendarFragment_ViewBinding<T extends YodaCalendarFragment> implements Unbinder {
  /**
   * Fragment being bound; null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can clear the listener.
   */
  private View morningButtonView;

  private View afternoonButtonView;

  public YodaCalendarFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.calendarView = finder.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    target.time = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.morningDate = finder.findRequiredViewAsType(source, R.id.morning_date, "field 'morningDate'", TextView.class);
    target.morningYear = finder.findRequiredViewAsType(source, R.id.morning_year, "field 'morningYear'", TextView.class);
    target.afternoonDate = finder.findRequiredViewAsType(source, R.id.afternoon_date, "field 'afternoonDate'", TextView.class);
    target.afternoonYear = finder.findRequiredViewAsType(source, R.id.afternoon_year, "field 'afternoonYear'", TextView.class);
    target.morning = finder.findRequiredView(source, R.id.morning, "field 'morning'");
    target.afternoon = finder.findRequiredView(source, R.id.afternoon, "field 'afternoon'");
    target.morningText = finder.findRequiredViewAsType(source, R.id.morningText, "field 'morningText'", TextView.class);
    target.afternoonText = finder.findRequiredViewAsType(source, R.id.afternoonText, "field 'afternoonText'", TextView.class);
    view = finder.findRequiredView(source, R.id.morning_button, "method 'onMorningButtonClick'");
    morningButtonView = view;
    // The debouncing listener drops a repeated click that arrives before the first is handled, so
    // a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorningButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.afternoon_button, "method 'onAfternoonButtonClick'");
    afternoonButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAfternoonButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field set by the constructor, so no view reference remains in the fragment.
    target.scrollView = null;
    target.calendarView = null;
    target.time = null;
    target.morningDate = null;
    target.morningYear = null;
    target.afternoonDate = null;
    target.afternoonYear = null;
    target.morning = null;
    target.afternoon = null;
    target.morningText = null;
    target.afternoonText = null;

    // Listeners are removed so the buttons no longer call back into the fragment.
    morningButtonView.setOnClickListener(null);
    morningButtonView = null;
    afternoonButtonView.setOnClickListener(null);
    afternoonButtonView = null;

    this.target = null;
  }
}
