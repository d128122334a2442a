/*
 * Fills a ManualItemViewHolder's subchapter list, references list and text view from source. Each
 * lookup fails in the Finder if its id is missing or the view has another type. unbind nulls the
 * three fields and then the target.
 */
package de.daldazo.servicenative.boardmanual;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class ManualItemViewHolder_ViewBinding<T extends ManualItemViewHolder> implements Unbinder {
  protected T target;

  public ManualItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.subChapterRecyclerView = finder.findRequiredViewAsType(source, R.id.subchapter_recycler_view, "field 'subChapterRecyclerView'", RecyclerView.class);
    target.refsRecyclerView = finder.findRequiredViewAsType(source, R.id.refs_recycler_view, "field 'refsRecyclerView'", RecyclerView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears the target at its end, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subChapterRecyclerView = null;
    target.refsRecyclerView = null;
    target.text = null;

    this.target = null;
  }
}
