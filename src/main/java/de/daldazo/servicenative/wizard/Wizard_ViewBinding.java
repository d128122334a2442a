/*
 * Puts the next and accept views into the activity's fields and routes clicks on both to
 * onNextPage. unbind clears those fields and listeners again and can succeed only once per
 * binding.
 */
package de.daldazo.servicenative.wizard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class Wizard_ViewBinding<T extends Wizard> implements Unbinder {
  protected T target;

  private View nextView;
  private View acceptView;
  public Wizard_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.next, "field 'mNext' and method 'onNextPage'");
    target.mNext = view;
    nextView = view;
    // Debouncing listeners filter rapid repeated clicks, so a double tap does not advance two
    // pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextPage();
      }
    });
    view = finder.findRequiredView(source, R.id.accept, "field 'mAccept' and method 'onNextPage'");
    target.mAccept = view;
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextPage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mNext = null;
    target.mAccept = null;

    nextView.setOnClickListener(null);
    nextView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;

    this.target = null;
  }
}
