/*
 * Binds the fragment's note text view and routes clicks on its next button to onNextClick through
 * ButterKnife, undoing both on unbind.
 */
package de.daldazo.servicenative.yoda;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class YodaNoteFragment_ViewBinding<T extends YodaNoteFragment> implements Unbinder {
  protected T target;

  private View nextView;

  public YodaNoteFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.note = finder.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    view = finder.findRequiredView(source, R.id.next, "method 'onNextClick'");
    nextView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap calls
    // onNextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.note = null;

    // The listener captures target, so it is removed to let the fragment be freed.
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
