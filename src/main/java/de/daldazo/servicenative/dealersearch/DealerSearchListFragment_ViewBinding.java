/*
 * Assigns the fragment's RecyclerView from source, failing if R.id.recycler_view is absent or not
 * a RecyclerView. unbind clears the field and then the target, so a repeat call throws.
 */
package de.daldazo.servicenative.dealersearch;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class DealerSearchListFragment_ViewBinding<T extends DealerSearchListFragment> implements Unbinder {
  protected T target;

  public DealerSearchListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
