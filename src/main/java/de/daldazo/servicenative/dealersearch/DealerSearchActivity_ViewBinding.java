/*
 * Binds DealerSearchActivity's view fields and its toggle button's click handler after the base
 * class binding runs. Each view is looked up by id as required, so a missing view fails at bind
 * time, and it is cast to the field's type. unbind reverses this: it runs the base unbind, clears
 * every bound field and removes the click listener, so the button no longer reaches the activity.
 */
package de.daldazo.servicenative.dealersearch;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.gms.maps.MapView;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class DealerSearchActivity_ViewBinding<T extends DealerSearchActivity> extends BaseActivity_ViewBinding<T> {
  private View toggleListButtonView;

  public DealerSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.toggle_list_button, "field 'toggleListButton' and method 'onToggleListButtonClick'");
    target.toggleListButton = finder.castView(view, R.id.toggle_list_button, "field 'toggleListButton'", Button.class);
    toggleListButtonView = view;
    // Rapid repeat clicks are ignored before onToggleListButtonClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleListButtonClick();
      }
    });
    target.mapView = finder.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.mapPositionView = finder.findRequiredView(source, R.id.map_position, "field 'mapPositionView'");
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.filterContainer = finder.findRequiredViewAsType(source, R.id.filter_container, "field 'filterContainer'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A local copy of target, so the fields can still be cleared after super.unbind.
    T target = this.target;

    super.unbind();

    target.toggleListButton = null;
    target.mapView = null;
    target.mapPositionView = null;
    target.viewPager = null;
    target.filterContainer = null;

    toggleListButtonView.setOnClickListener(null);
    toggleListButtonView = null;
  }
}
