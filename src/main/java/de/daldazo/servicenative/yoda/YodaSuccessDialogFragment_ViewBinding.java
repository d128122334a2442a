/*
 * Routes clicks on the ok and calendar_button views of a YodaSuccessDialogFragment to OnOkClick
 * and onCalendarClick through debouncing listeners. It binds no fields, only clicks. The views are
 * kept so unbind can remove the listeners; unbind works once and then throws.
 */
package de.daldazo.servicenative.yoda;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class YodaSuccessDialogFragment_ViewBinding<T extends YodaSuccessDialogFragment> implements Unbinder {
  protected T target;

  private View okView;
  private View calendarButtonView;

  public YodaSuccessDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description appears in the error raised when no view with this id exists in the source.
    view = finder.findRequiredView(source, R.id.ok, "method 'OnOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnOkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.calendar_button, "method 'onCalendarClick'");
    calendarButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Unlike OnOkClick, this handler receives the view that was tapped.
        target.onCalendarClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A spent binding has a null target, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    okView.setOnClickListener(null);
    okView = null;
    calendarButtonView.setOnClickListener(null);
    calendarButtonView = null;

    this.target = null;
  }
}
