/*
 * Binds a FilterViewHolder's checkbox and name. Every checked change of the checkbox is forwarded
 * to onCheckedChange with the new state. The raw icon view is kept so unbind can detach the
 * listener after nulling the fields.
 */
package de.daldazo.servicenative.dealersearch;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class FilterViewHolder_ViewBinding<T extends FilterViewHolder> implements Unbinder {
  protected T target;

  private View iconView;

  public FilterViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon' and method 'onCheckedChange'");
    // castView checks that the view already found is a CheckBox, so the single lookup serves both
    // the field and the listener.
    target.icon = finder.castView(view, R.id.icon, "field 'icon'", CheckBox.class);
    iconView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state. This listener is not debounced, and it also fires when code
        // calls setChecked with a different value.
        target.onCheckedChange(p1);
      }
    });
    target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.name = null;

    ((CompoundButton) iconView).setOnCheckedChangeListener(null);
    iconView = null;

    this.target = null;
  }
}
