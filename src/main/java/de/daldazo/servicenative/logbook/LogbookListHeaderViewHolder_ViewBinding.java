/*
 * Binds the header TextView of a LogbookListHeaderViewHolder and clears it again on unbind.
 * Unbinding is allowed only once.
 */
package de.daldazo.servicenative.logbook;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

// Written by hand in the form that Butter Knife 8.2.1 generates.
public class LogbookListHeaderViewHolder_ViewBinding<T extends LogbookListHeaderViewHolder> implements Unbinder {
  protected T target;

  public LogbookListHeaderViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The field name in quotes appears in the error that is thrown when the view is missing or has
    // the wrong type.
    target.listHeaderText = finder.findRequiredViewAsType(source, R.id.list_header, "field 'listHeaderText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The field is cleared before target, and the null target makes any repeated unbind throw.
    target.listHeaderText = null;

    this.target = null;
  }
}
