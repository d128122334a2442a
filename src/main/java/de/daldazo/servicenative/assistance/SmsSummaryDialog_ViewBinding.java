/*
 * Connects a SmsSummaryDialog to the views in its source. The constructor looks up each id through
 * the finder, assigns the dialog's fields and installs listeners that forward to its handler
 * methods. unbind later removes them. unbind works once only, because it clears target and throws
 * when called again.
 */
package de.daldazo.servicenative.assistance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class SmsSummaryDialog_ViewBinding<T extends SmsSummaryDialog> implements Unbinder {
  protected T target;

  /**
   * Views kept only so that unbind can detach the listeners installed on them.
   */
  private View phoneView;
  private TextWatcher phoneTextWatcher;
  private View carVinView;
  private TextWatcher carVinTextWatcher;
  private View deafView;
  private View submitView;
  private View cancelView;

  public SmsSummaryDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing, naming the field and
    // method that needed it.
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneText' and method 'onTextChanged'");
    target.phoneText = finder.castView(view, R.id.phone, "field 'phoneText'", EditText.class);
    phoneView = view;
    // Only onTextChanged forwards; the other two callbacks are empty, so the dialog's handler runs
    // after every text change, including ones made by setText.
    phoneTextWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    // Shares the dialog's onTextChanged with the phone field, so a change in either field re-runs
    // the validation for both.
    view = finder.findRequiredView(source, R.id.carVin, "field 'carVinText' and method 'onTextChanged'");
    target.carVinText = finder.castView(view, R.id.carVin, "field 'carVinText'", EditText.class);
    carVinView = view;
    carVinTextWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(carVinTextWatcher);
    view = finder.findRequiredView(source, R.id.deaf, "field 'deafCheck' and method 'onDeafChanged'");
    target.deafCheck = finder.castView(view, R.id.deaf, "field 'deafCheck'", CheckBox.class);
    deafView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onDeafChanged();
      }
    });
    // Display-only views get no listener and so need no stored reference for unbind.
    target.infoCallbackText = finder.findRequiredViewAsType(source, R.id.infoCallback, "field 'infoCallbackText'", TextView.class);
    target.addressText = finder.findRequiredViewAsType(source, R.id.address, "field 'addressText'", TextView.class);
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onSubmitClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    // The debouncing listener ignores a click that follows too closely on another, so a fast
    // double tap reaches onSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    // Cancel has no field in the dialog, only a click handler.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneText = null;
    target.carVinText = null;
    target.deafCheck = null;
    target.infoCallbackText = null;
    target.addressText = null;
    target.submit = null;

    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
    ((TextView) carVinView).removeTextChangedListener(carVinTextWatcher);
    carVinTextWatcher = null;
    carVinView = null;
    ((CompoundButton) deafView).setOnCheckedChangeListener(null);
    deafView = null;
    // Clearing the listeners drops their references to the dialog.
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
