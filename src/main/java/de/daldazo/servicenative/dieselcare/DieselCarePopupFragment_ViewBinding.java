/*
 * Attaches debounced click listeners that send the check and skip buttons to their fragment
 * methods. Neither button has a field on the fragment, so this binding holds both views. unbind
 * later detaches the listeners from those views and clears them.
 */
package de.daldazo.servicenative.dieselcare;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class DieselCarePopupFragment_ViewBinding<T extends DieselCarePopupFragment> implements Unbinder {
  protected T target;

  /**
   * These are held only so unbind can remove the listeners.
   */
  private View checkView;
  private View skipView;

  public DieselCarePopupFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.check, "method 'onCheckClick'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckClick();
      }
    });
    view = finder.findRequiredView(source, R.id.skip, "method 'onSkipClick'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    checkView.setOnClickListener(null);
    checkView = null;
    skipView.setOnClickListener(null);
    skipView = null;

    // This marks the bindings as cleared.
    this.target = null;
  }
}
