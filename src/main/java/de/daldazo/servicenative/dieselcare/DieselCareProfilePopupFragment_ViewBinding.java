/*
 * Wires three buttons of the popup's layout to onLoginClick, onRegisterClick and onCancelClick
 * through debouncing click listeners. No fields of the fragment are set. Each button is kept in
 * its own field, so unbind can clear its listener; otherwise the view would keep the captured
 * fragment reachable.
 */
package de.daldazo.servicenative.dieselcare;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

// Written by hand in the form that Butter Knife 8.2.1 generates.
public class DieselCareProfilePopupFragment_ViewBinding<T extends DieselCareProfilePopupFragment> implements Unbinder {
  protected T target;

  private View loginView;

  private View registerView;

  private View cancelView;

  public DieselCareProfilePopupFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // view is reused for each of the three lookups, and the fields hold each button after view
    // moves on to the next one.
    View view;
    view = finder.findRequiredView(source, R.id.login, "method 'onLoginClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.register, "method 'onRegisterClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching the
    // already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener is removed before its reference is dropped, so later clicks no longer call
    // into the fragment.
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
