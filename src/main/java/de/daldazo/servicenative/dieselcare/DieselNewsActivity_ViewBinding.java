/*
 * Extends the base activity binding by filling the activity's recycler view and empty view. It
 * clears both in unbind.
 */
package de.daldazo.servicenative.dieselcare;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class DieselNewsActivity_ViewBinding<T extends DieselNewsActivity> extends BaseActivity_ViewBinding<T> {
  public DieselNewsActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
  }

  @Override public void unbind() {
    // The target is read before calling super.unbind and used afterwards to clear this class's two
    // fields.
    T target = this.target;
    super.unbind();

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
