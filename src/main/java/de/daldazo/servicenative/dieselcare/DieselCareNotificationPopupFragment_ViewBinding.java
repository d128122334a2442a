/*
 * Finds the popup's views in the source and assigns them to the fragment's fields. It attaches
 * listeners that send both checkbox changes to onCheckedChanged and the confirm and cancel clicks
 * to their handlers. It keeps its own references to the views it listens to, so unbind can detach
 * those listeners after clearing the fragment's fields. unbind works once, and a second call
 * throws.
 */
package de.daldazo.servicenative.dieselcare;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class DieselCareNotificationPopupFragment_ViewBinding<T extends DieselCareNotificationPopupFragment> implements Unbinder {
  protected T target;

  /**
   * These are kept only for unbind. The cancel view has no field on the fragment, so only this
   * binding holds it.
   */
  private View notificationView;
  private View emailView;
  private View confirmButtonView;
  private View cancelView;

  public DieselCareNotificationPopupFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The
    // description string names the field in that error.
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.secondText = finder.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    View view;
    // One lookup serves both the field and the listener, so the description names both.
    view = finder.findRequiredView(source, R.id.notification, "field 'notification' and method 'onCheckedChanged'");
    target.notification = finder.castView(view, R.id.notification, "field 'notification'", CheckBox.class);
    notificationView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The new checked value is dropped, because the handler reads isChecked() on both boxes
        // itself.
        target.onCheckedChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'email' and method 'onCheckedChanged'");
    target.email = finder.castView(view, R.id.email, "field 'email'", CheckBox.class);
    emailView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirmButton' and method 'onConfirmClick'");
    target.confirmButton = finder.castView(view, R.id.confirm, "field 'confirmButton'", Button.class);
    confirmButtonView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so one quick double tap cannot run
    // confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    // Cancel is bound only to a method, so nothing is assigned to the fragment.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's fields are cleared first. The listener views are still held here for the
    // steps below.
    target.text = null;
    target.secondText = null;
    target.notification = null;
    target.email = null;
    target.confirmButton = null;

    ((CompoundButton) notificationView).setOnCheckedChangeListener(null);
    notificationView = null;
    ((CompoundButton) emailView).setOnCheckedChangeListener(null);
    emailView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // Setting the target to null makes a second unbind throw.
    this.target = null;
  }
}
