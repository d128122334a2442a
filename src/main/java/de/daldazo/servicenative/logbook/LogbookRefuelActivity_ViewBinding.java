/*
 * Looks up every view the activity annotates, assigns it to the matching field and attaches the
 * three click handlers, with the parent binding handling the base activity's views first. Each
 * lookup is required, so a layout without one of these IDs fails at bind time instead of leaving a
 * null field. unbind reverses the work: it clears the fields and removes the listeners.
 */
package de.daldazo.servicenative.logbook;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
public class LogbookRefuelActivity_ViewBinding<T extends LogbookRefuelActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View dateEditView;

  private View photoView;

  private View takePictureView;

  public LogbookRefuelActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // This single view serves as both the date field and the trigger for the date dialog.
    view = finder.findRequiredView(source, R.id.logbook_refuel_date_edit, "field 'mRefuleDateEditText' and method 'onDateClick'");
    target.mRefuleDateEditText = finder.castView(view, R.id.logbook_refuel_date_edit, "field 'mRefuleDateEditText'", EditText.class);
    dateEditView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick();
      }
    });
    target.mRefuelMileageEditText = finder.findRequiredViewAsType(source, R.id.logbook_refuel_mileage_edit, "field 'mRefuelMileageEditText'", EditText.class);
    target.mRefuelLiterEditText = finder.findRequiredViewAsType(source, R.id.logbook_refuel_liter_edit, "field 'mRefuelLiterEditText'", EditText.class);
    target.mRefuelPricLiterEditText = finder.findRequiredViewAsType(source, R.id.logbook_refuel_price_liter_edit, "field 'mRefuelPricLiterEditText'", EditText.class);
    target.mRefuelTotalPriceEditText = finder.findRequiredViewAsType(source, R.id.logbook_refuel_total_price_edit, "field 'mRefuelTotalPriceEditText'", EditText.class);
    // The photo view is both the image holder and the tap target that opens the photo viewer.
    view = finder.findRequiredView(source, R.id.refuel_image, "field 'mRefuelImage' and method 'onViewPhotoClick'");
    target.mRefuelImage = finder.castView(view, R.id.refuel_image, "field 'mRefuelImage'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPhotoClick();
      }
    });
    // Only a click handler is bound here; the activity has no field for this button.
    view = finder.findRequiredView(source, R.id.take_picture, "method 'onPhotoClick'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    // The fields are set to null so the activity no longer refers to views after unbind.
    target.mRefuleDateEditText = null;
    target.mRefuelMileageEditText = null;
    target.mRefuelLiterEditText = null;
    target.mRefuelPricLiterEditText = null;
    target.mRefuelTotalPriceEditText = null;
    target.mRefuelImage = null;

    // Listeners are removed because each anonymous listener holds the target activity.
    dateEditView.setOnClickListener(null);
    dateEditView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;
  }
}
