/*
 * Shows the saved cars in a swipeable list and keeps the active-car preferences consistent when a
 * car is deleted. onCreate puts the adapter behind a swipe-manager wrapper, starts the car loader
 * and listens for preference changes. The loader hands its list to both the cars field and the
 * adapter. A row's delete click clears any pinned row, deletes the car through the content
 * provider and, if it was the active car, moves the active-car keys to another loaded car or
 * removes them.
 */
package de.daldazo.servicenative.mycar;

import android.app.LoaderManager;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.CarsContentProvider;

import java.util.ArrayList;
import java.util.List;

public class MyCarEntryListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<Car>>, SharedPreferences.OnSharedPreferenceChangeListener {

  @BindView(R.id.recycler_view) RecyclerView recyclerView;

  private RecyclerViewSwipeManager recyclerViewSwipeManager;
  private RecyclerViewTouchActionGuardManager recyclerViewTouchActionGuardManager;

  MyCarEntryListAdapter adapter;
  List<Car> cars;

  RecyclerView.Adapter wrappedAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mycar_entry_list_activity);
    setTitle(R.string.car_my_garage_title);
    ButterKnife.bind(this);

    //set up the layout manager and the adapters
    adapter = new MyCarEntryListAdapter(this);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
    recyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
    recyclerViewTouchActionGuardManager.setEnabled(true);
    recyclerViewSwipeManager = new RecyclerViewSwipeManager();
    // The RecyclerView is given this wrapper, while data updates are still made on adapter
    // directly.
    wrappedAdapter = recyclerViewSwipeManager.createWrappedAdapter(adapter);
    final GeneralItemAnimator animator = new SwipeDismissItemAnimator();
    // With change animations off, the notifyItemChanged calls used for pinning rebind rows in
    // place rather than cross-fading them.
    animator.setSupportsChangeAnimations(false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(wrappedAdapter);
    recyclerView.setItemAnimator(animator);
    recyclerViewTouchActionGuardManager.attachRecyclerView(recyclerView);
    recyclerViewSwipeManager.attachRecyclerView(recyclerView);

    //load car list and subscribe to preference changes
    getLoaderManager().initLoader(0, null, this);
    // The view holder reads the active car id from this same file and key, so both must stay in
    // step.
    SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCE_FILE", MODE_PRIVATE);
    sp.registerOnSharedPreferenceChangeListener(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    if (recyclerViewSwipeManager != null) {
      recyclerViewSwipeManager.release();
      recyclerViewSwipeManager = null;
    }
    if (recyclerViewTouchActionGuardManager != null) {
      recyclerViewTouchActionGuardManager.release();
      recyclerViewTouchActionGuardManager = null;
    }
    if (recyclerView != null) {
      recyclerView.setItemAnimator(null);
      recyclerView.setAdapter(null);
      recyclerView = null;
    }
    if (wrappedAdapter != null) {
      WrapperAdapterUtils.releaseAll(wrappedAdapter);
      wrappedAdapter = null;
    }

    // Unregistering stops onSharedPreferenceChanged from reaching the destroyed activity and its
    // adapter.
    SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCE_FILE", MODE_PRIVATE);
    sp.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override public Loader<ArrayList<Car>> onCreateLoader(int i, Bundle bundle) {
    return new CarsLoader(this);
  }

  /**
   * The same list is kept in cars for chooseNewActiveCar and handed to the adapter, so both see
   * the last loaded result.
   */
  @Override public void onLoadFinished(Loader<ArrayList<Car>> loader, ArrayList<Car> cars) {
    this.cars = cars;
    adapter.setCars(cars);
  }

  @Override public void onLoaderReset(Loader<ArrayList<Car>> loader) {
    //nothing to do here
  }

  /**
   * Any preference change rebinds every row, because each row reads the active car id in onBind to
   * show or hide its favorite mark.
   */
  @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    //we only need to notify the adapter
    adapter.notifyDataSetChanged();
  }

  /**
   * Called from a row's delete button. Unpinning first means no row is left slid open at a
   * position the delete is about to change. The delete matches only the row whose _id equals
   * car.id.
   */
  public void onDeleteClick(Car car) {
    //clean up the adapter
    adapter.resetPinned();
    //read the active car id from sharedpreferences
    SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCE_FILE", MODE_PRIVATE);
    long favedId = sp.getLong("SP_KEY_ACTIVE_CAR_ID", -1);
    String where = "_id=?";
    String[] selection = new String[] { String.valueOf(car.id) };
    //remove from the database
    getContentResolver().delete(CarsContentProvider.CONTENT_URI, where, selection);

    //if this car was the selected car, choose a new one as active.
    if(favedId == car.id) {
      // cars still holds the list loaded before this delete, so the deleted car is in it and
      // chooseNewActiveCar must skip it by id.
      chooseNewActiveCar(favedId);
    }
  }

  /**
   * Picks the first car in cars whose id differs from favedId and copies its id, brand, image uri
   * and model into the active-car keys. Example: cars with ids 4, 7 and 9 and favedId 4 make car 7
   * active; with only car 4 loaded, the loop finds nothing and all four keys are removed. The
   * write triggers onSharedPreferenceChanged, which rebinds the rows.
   */
  private void chooseNewActiveCar(long favedId) {
    //check if we have another car, to set it as the new active car
    SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCE_FILE", MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    for(Car mCar : cars) {
      if(favedId != mCar.id) {
        editor
        .putLong("SP_KEY_ACTIVE_CAR_ID", mCar.id)
        .putString("SP_KEY_ACTIVE_CAR_BRAND", mCar.brand)
        .putString("SP_KEY_ACTIVE_CAR_IMAGE", mCar.image_uri)
        .putString("SP_KEY_ACTIVE_CAR_MODEL", mCar.model)
        .apply();
        //done here, return to caller
        return;
      }
    }
    //else remove from sharedpreferences
    editor
    .remove("SP_KEY_ACTIVE_CAR_ID")
    .remove("SP_KEY_ACTIVE_CAR_BRAND")
    .remove("SP_KEY_ACTIVE_CAR_IMAGE")
    .remove("SP_KEY_ACTIVE_CAR_MODEL")
    .apply();
  }
}
