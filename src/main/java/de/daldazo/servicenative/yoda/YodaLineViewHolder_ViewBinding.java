/*
 * Finds the holder's frame, button and inactive views in the source by id and stores them in the
 * holder's fields. It also routes clicks on the button to onButtonClick. unbind reverses all of
 * this and may run only once.
 */
package de.daldazo.servicenative.yoda;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class YodaLineViewHolder_ViewBinding<T extends YodaLineViewHolder> implements Unbinder {
  protected T target;

  private View buttonView;

  public YodaLineViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field in the error that ButterKnife raises when the view is
    // absent from the source.
    target.frame = finder.findRequiredView(source, R.id.frame, "field 'frame'");
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onButtonClick'");
    target.button = finder.castView(view, R.id.button, "field 'button'", FloatingActionButton.class);
    // Kept here so unbind can still remove the listener after the target's own button field has
    // been nulled.
    buttonView = view;
    // The debouncing listener ignores another click until it has re-enabled itself after the
    // current one, so a quick double tap calls onButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick();
      }
    });
    target.inactive = finder.findRequiredViewAsType(source, R.id.inactive, "field 'inactive'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of dereferencing
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frame = null;
    target.button = null;
    target.inactive = null;

    buttonView.setOnClickListener(null);
    buttonView = null;

    this.target = null;
  }
}
