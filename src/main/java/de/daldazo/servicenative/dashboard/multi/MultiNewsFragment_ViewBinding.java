/*
 * Fills mTitle and mText of a MultiNewsFragment from the title and text views of the source, and
 * clears them again in unbind.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class MultiNewsFragment_ViewBinding<T extends MultiNewsFragment> implements Unbinder {
  protected T target;

  public MultiNewsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mText = finder.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind may run once; target is nulled at its end, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mText = null;

    this.target = null;
  }
}
