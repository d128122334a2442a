/*
 * Connects MyCarEditActivity's view fields to the views in the source layout. It also forwards
 * clicks on six views to the activity's handlers: registration date, next AU, commercial, next
 * UVV, VIN button and edit button. Each findRequired lookup fails with its quoted field or method
 * description when the id is missing, so the layout must contain every id used here. unbind nulls
 * every field on the activity, detaches each listener and clears the target so the binding can
 * only be released once.
 */
package de.daldazo.servicenative.mycar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.widget.CarModelAutoCompleteTextView;

import net.wissenswerft.widgets.text.ClickableTextView;

public class MyCarEditActivity_ViewBinding<T extends MyCarEditActivity>
    implements Unbinder {
  protected T target;

  /**
   * These six view references exist only so unbind can remove the click listeners it set; plain
   * fields without handlers need no such copy.
   */
  private View regdateView;

  private View nextAUView;

  private View commercialView;

  private View nextUVVView;

  private View vinButtonView;

  private View editView;

  public MyCarEditActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTopBg = finder.findRequiredView(source, R.id.top_bg, "field 'mTopBg'");
    target.mNameText = finder.findRequiredViewAsType(source, R.id.name, "field 'mNameText'", TextView.class);
    target.mPlateText = finder.findRequiredViewAsType(source, R.id.licencePlate, "field 'mPlateText'", TextView.class);
    target.mVinText = finder.findRequiredViewAsType(source, R.id.vin, "field 'mVinText'", TextView.class);
    // A single lookup serves both the field and the click handler; castView then checks that the
    // view really is a TextView before assigning it.
    view = finder.findRequiredView(source, R.id.regdate, "field 'mRegDateText' and method 'onRegDateClick'");
    target.mRegDateText = finder.castView(view, R.id.regdate, "field 'mRegDateText'", TextView.class);
    regdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegDateClick();
      }
    });
    // Same pattern as regdate: the view is stored as mInspectionText, and its clicks go to
    // onInspectionClick.
    view = finder.findRequiredView(source, R.id.nextAU, "field 'mInspectionText' and method 'onInspectionClick'");
    target.mInspectionText = finder.castView(view, R.id.nextAU, "field 'mInspectionText'", TextView.class);
    nextAUView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInspectionClick();
      }
    });
    target.mMileageText = finder.findRequiredViewAsType(source, R.id.mileage, "field 'mMileageText'", TextView.class);
    // The commercial view is a TextView field and also the click target for onCommercialClick.
    view = finder.findRequiredView(source, R.id.commercial, "field 'mTypeOfUseText' and method 'onCommercialClick'");
    target.mTypeOfUseText = finder.castView(view, R.id.commercial, "field 'mTypeOfUseText'", TextView.class);
    commercialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommercialClick();
      }
    });
    target.mInsuranceText = finder.findRequiredViewAsType(source, R.id.insurance, "field 'mInsuranceText'", TextView.class);
    target.mInsurancePolicyNumberText = finder.findRequiredViewAsType(source, R.id.insurancePolicyNumber, "field 'mInsurancePolicyNumberText'", TextView.class);
    target.mModelText = finder.findRequiredViewAsType(source, R.id.model, "field 'mModelText'", CarModelAutoCompleteTextView.class);
    target.mAddFavBox = finder.findRequiredViewAsType(source, R.id.addFavorite, "field 'mAddFavBox'", CheckBox.class);
    target.mPhotoView = finder.findRequiredViewAsType(source, R.id.car_photo, "field 'mPhotoView'", ImageView.class);
    // Unlike the other date fields, this view is cast to ClickableTextView, so the layout's
    // nextUVV view must be of that type.
    view = finder.findRequiredView(source, R.id.nextUVV, "field 'mAccidentInspectionText' and method 'onPreventionClick'");
    target.mAccidentInspectionText = finder.castView(view, R.id.nextUVV, "field 'mAccidentInspectionText'", ClickableTextView.class);
    nextUVVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreventionClick();
      }
    });
    // The VIN button is kept as a plain View, so no cast is made, and its clicks reach
    // onVinButtonCLick by that exact method name.
    view = finder.findRequiredView(source, R.id.vin_button, "field 'mVinButton' and method 'onVinButtonCLick'");
    target.mVinButton = view;
    vinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVinButtonCLick();
      }
    });
    // editButton has a click handler but no field, so editView is the only reference to it.
    view = finder.findRequiredView(source, R.id.editButton, "method 'onEditButtonClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of unbind, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field bound in the constructor is nulled, so the activity holds no views after
    // unbinding.
    target.mTopBg = null;
    target.mNameText = null;
    target.mPlateText = null;
    target.mVinText = null;
    target.mRegDateText = null;
    target.mInspectionText = null;
    target.mMileageText = null;
    target.mTypeOfUseText = null;
    target.mInsuranceText = null;
    target.mInsurancePolicyNumberText = null;
    target.mModelText = null;
    target.mAddFavBox = null;
    target.mPhotoView = null;
    target.mAccidentInspectionText = null;
    target.mVinButton = null;

    // Listeners are removed in the same order they were set, and each stored reference is then
    // dropped.
    regdateView.setOnClickListener(null);
    regdateView = null;
    nextAUView.setOnClickListener(null);
    nextAUView = null;
    commercialView.setOnClickListener(null);
    commercialView = null;
    nextUVVView.setOnClickListener(null);
    nextUVVView = null;
    vinButtonView.setOnClickListener(null);
    vinButtonView = null;
    editView.setOnClickListener(null);
    editView = null;

    this.target = null;
  }
}
