/*
 * Binds the summary dialog's views to its fields and sends their events to its handlers, using
 * ButterKnife's Finder to look up each required view by id in the source. The constructor fills
 * the target's fields and attaches listeners: both text fields send every text change to the one
 * onTextChanged handler, the checkbox goes to onDeafChanged, and the two buttons pass debounced
 * clicks to onSubmitClick and onCancelClick. The private view and watcher fields keep references
 * so unbind can detach exactly those listeners. unbind may run only once, because it leaves target
 * null.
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

public class BackendServiceIdSummaryDialog_ViewBinding<T extends BackendServiceIdSummaryDialog> implements Unbinder {
  /**
   * Dialog being bound; unbind sets it to null and uses that to detect a second call.
   */
  protected T target;

  private View phoneView;

  /**
   * Kept so unbind can remove this particular watcher, since TextView removes text listeners by
   * identity and a new instance would not match.
   */
  private TextWatcher phoneTextWatcher;

  private View carVinView;

  private TextWatcher carVinTextWatcher;

  private View deafView;

  private View submitView;

  private View cancelView;

  public BackendServiceIdSummaryDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the source; the description string names the
    // field and method for that failure message.
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneText' and method 'onTextChanged'");
    target.phoneText = finder.castView(view, R.id.phone, "field 'phoneText'", EditText.class);
    phoneView = view;
    // Only the during-change callback forwards, and the before and after callbacks are empty, so
    // the handler runs once per edit rather than three times.
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    view = finder.findRequiredView(source, R.id.carVin, "field 'carVinText' and method 'onTextChanged'");
    target.carVinText = finder.castView(view, R.id.carVin, "field 'carVinText'", EditText.class);
    carVinView = view;
    carVinTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(carVinTextWatcher);
    // The checkbox's checked state is not passed on; onDeafChanged has to read deafCheck itself.
    view = finder.findRequiredView(source, R.id.deaf, "field 'deafCheck' and method 'onDeafChanged'");
    target.deafCheck = finder.castView(view, R.id.deaf, "field 'deafCheck'", CheckBox.class);
    deafView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onDeafChanged();
      }
    });
    // These two views get no listeners, so they need no view field and unbind only clears the
    // target fields.
    target.infoCallbackText = finder.findRequiredViewAsType(source, R.id.infoCallback, "field 'infoCallbackText'", TextView.class);
    target.addressText = finder.findRequiredViewAsType(source, R.id.address, "field 'addressText'", TextView.class);
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onSubmitClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks, so a double tap does not
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick();
      }
    });
    // The cancel button is bound only for its click, so the target has no field for it.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of calling removal methods on views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are cleared first, so the dialog holds no references to its views after
    // unbinding.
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
    // Setting a null click listener drops the anonymous listener, and with it the reference it
    // holds to the target.
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
