/*
 * Fills the date, header and text views of a DieselNewsViewHolder from the given source and clears
 * them again on unbind. The binding holds its target until unbind. A second unbind throws
 * IllegalStateException because the target is already null.
 */
package de.daldazo.servicenative.dieselcare;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class DieselNewsViewHolder_ViewBinding<T extends DieselNewsViewHolder> implements Unbinder {
  protected T target;

  public DieselNewsViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mDate = finder.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mHeader = finder.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
    target.mText = finder.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDate = null;
    target.mHeader = null;
    target.mText = null;

    this.target = null;
  }
}
