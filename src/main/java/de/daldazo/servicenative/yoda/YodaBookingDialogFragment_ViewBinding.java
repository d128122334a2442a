/*
 * Binds the dialog's text field and attaches click listeners to confirm and cancel, which forward
 * to `OnConfirmClick` and `OnCancelClick`. Both button views are kept so `unbind` can detach their
 * listeners. `unbind` clears the field, the listeners and the target.
 */
package de.daldazo.servicenative.yoda;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class YodaBookingDialogFragment_ViewBinding<T extends YodaBookingDialogFragment> implements Unbinder {
  protected T target;

  private View confirmView;

  private View cancelView;

  public YodaBookingDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.confirm, "method 'OnConfirmClick'");
    confirmView = view;
    // The debouncing listener drops rapid repeated taps, so a quick double tap does not confirm
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnConfirmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'OnCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCancelClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second `unbind` throws because `target` was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
