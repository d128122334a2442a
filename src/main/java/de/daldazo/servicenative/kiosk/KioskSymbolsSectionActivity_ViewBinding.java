/*
 * Connects the activity's two view fields to their views. The constructor looks up the recycler
 * view and the empty view in the source after the base class binds its own views. unbind lets the
 * base class run first, then sets both fields to null.
 */
package de.daldazo.servicenative.kiosk;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
public class KioskSymbolsSectionActivity_ViewBinding<T extends KioskSymbolsSectionActivity> extends BaseActivity_ViewBinding<T> {
  public KioskSymbolsSectionActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
