/*
 * Connects FooterViewHolder to its layout. The constructor looks up empty_view into the emptyView
 * field and routes clicks on add_car to onAddCarClick. unbind reverses both steps and marks the
 * binding cleared.
 */
package de.daldazo.servicenative.mycar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class FooterViewHolder_ViewBinding<T extends FooterViewHolder>
    implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View addCarView;

  public FooterViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.emptyView = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.add_car, "method 'onAddCarClick'");
    addCarView = view;
    // ButterKnife's DebouncingOnClickListener suppresses repeated clicks in quick succession, so
    // one tap starts the editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCarClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second unbind call fails here instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyView = null;

    addCarView.setOnClickListener(null);
    addCarView = null;

    this.target = null;
  }
}
