/*
 * Binds a RefViewHolder's text view and sends clicks on the text container to its onClick. The
 * container is kept in a field so unbind can remove the listener before dropping references.
 */
package de.daldazo.servicenative.boardmanual;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class RefViewHolder_ViewBinding<T extends RefViewHolder> implements Unbinder {
  protected T target;

  private View textContainerView;

  public RefViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    view = finder.findRequiredView(source, R.id.text_container, "method 'onClick'");
    textContainerView = view;
    // The debouncing listener ignores further clicks until a posted reset runs, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    // The anonymous listener captures the target, so it is removed to stop the view keeping the
    // holder reachable.
    textContainerView.setOnClickListener(null);
    textContainerView = null;

    this.target = null;
  }
}
