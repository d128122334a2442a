/*
 * Generated ButterKnife binder for YodaTransportOptionViewHolder. It assigns checkBox and forwards
 * each checked-state change to the holder's onCheckedChanged. unbind clears both and may run only
 * once.
 */
package de.daldazo.servicenative.yoda;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class YodaTransportOptionViewHolder_ViewBinding<T extends YodaTransportOptionViewHolder> implements Unbinder {
  protected T target;

  private View checkboxView;

  public YodaTransportOptionViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener; the description names both so a failure
    // reports either use.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckedChanged'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is forwarded; the button itself is dropped.
        target.onCheckedChanged(p1);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Refuses a second unbind, since the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkBox = null;

    ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
    // The listener is cleared first, so an unbound holder receives no further checked changes.
    checkboxView = null;

    this.target = null;
  }
}
