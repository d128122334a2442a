/*
 * Looks up the dialog fragment's VIN text, error text and progress view in the given source by
 * resource id and stores them in the fragment's fields, failing at once if any required view is
 * missing. unbind nulls those same fields, and a second call throws IllegalStateException because
 * target is cleared at the end of the first.
 */
package de.daldazo.servicenative.mycar;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class MyCarEditVinDialogFragment_ViewBinding<T extends MyCarEditVinDialogFragment> implements Unbinder {
  protected T target;

  public MyCarEditVinDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mVinText = finder.findRequiredViewAsType(source, R.id.vin, "field 'mVinText'", TextView.class);
    target.mErrorText = finder.findRequiredViewAsType(source, R.id.error, "field 'mErrorText'", TextView.class);
    target.mProgress = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVinText = null;
    target.mErrorText = null;
    target.mProgress = null;

    this.target = null;
  }
}
