/*
 * Binds the single section activity's recycler view and empty view, both required, on top of the
 * base activity bindings. unbind takes a local copy of the target before the base unbind and nulls
 * both fields through it.
 */
package de.daldazo.servicenative.kiosk;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class KioskSingleSectionActivity_ViewBinding<T extends KioskSingleSectionActivity> extends BaseActivity_ViewBinding<T> {
  public KioskSingleSectionActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
