/*
 * Looks up the spinner and two EditTexts in source, stores them in the CarFragment's public
 * fields, and gives the next button a debounced listener that calls onProceed. unbind clears those
 * fields, the listener and the target, and throws on a second call.
 */
package de.daldazo.servicenative.service.request;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class CarFragment_ViewBinding<T extends CarFragment> implements Unbinder {
  protected T target;

  private View proceedView;

  public CarFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; these three views need no click
    // handling, so none of them are kept here.
    target.mServiceRequestType = finder.findRequiredViewAsType(source, R.id.serviceRequestType, "field 'mServiceRequestType'", Spinner.class);
    target.mVin = finder.findRequiredViewAsType(source, R.id.vin, "field 'mVin'", EditText.class);
    target.mDescription = finder.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", EditText.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mServiceRequestType = null;
    target.mVin = null;
    target.mDescription = null;

    proceedView.setOnClickListener(null);
    proceedView = null;

    this.target = null;
  }
}
