/*
 * ButterKnife binding for the entry list screen: the constructor finds the required recycler view
 * and stores it in the activity's field, and unbind clears that field.
 */
package de.daldazo.servicenative.mycar;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class MyCarEntryListActivity_ViewBinding<T extends MyCarEntryListActivity> extends BaseActivity_ViewBinding<T> {
  public MyCarEntryListActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Fails at once if no view with id recycler_view exists or it is not a RecyclerView.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.recyclerView = null;
  }
}
