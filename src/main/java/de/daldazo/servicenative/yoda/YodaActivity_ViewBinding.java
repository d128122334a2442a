/*
 * Binds `YodaActivity`'s `line` and `progressbar` fields after the base activity's bindings,
 * failing if either view is missing or of the wrong type. `unbind` runs the base unbinding first,
 * then nulls both fields.
 */
package de.daldazo.servicenative.yoda;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class YodaActivity_ViewBinding<T extends YodaActivity> extends BaseActivity_ViewBinding<T> {
  public YodaActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.line = finder.findRequiredViewAsType(source, R.id.line, "field 'line'", ViewGroup.class);
    target.progressbar = finder.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.line = null;
    target.progressbar = null;
  }
}
