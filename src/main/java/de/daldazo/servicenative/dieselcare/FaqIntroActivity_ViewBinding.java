/*
 * Binds FaqIntroActivity's empty view and RecyclerView as required views on top of the base
 * binding, and nulls both fields after the base unbind has run.
 */
package de.daldazo.servicenative.dieselcare;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class FaqIntroActivity_ViewBinding<T extends FaqIntroActivity> extends BaseActivity_ViewBinding<T> {
  public FaqIntroActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mEmptyView = null;
    target.mRecyclerView = null;
  }
}
