/*
 * Binds VINTestActivity's views and events. The constructor finds each required view, stores the
 * typed ones in the activity's fields, and routes text, click and selection events to the
 * annotated methods. unbind reverses each step. The view references kept here exist only so unbind
 * can detach the same listeners it added.
 */
package de.daldazo.servicenative.dieselcare;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
public class VINTestActivity_ViewBinding<T extends VINTestActivity> extends BaseActivity_ViewBinding<T> {
  private View vinView;
  private TextWatcher vinTextWatcher;
  private View testButtonView;
  private View newsButtonView;
  private View autosView;
  private View helpTextView;
  private View faqButtonView;
  private View contactButtonView;

  public VINTestActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Required lookup, so a layout without this id fails at bind time; the description string only
    // names the field and method in that failure.
    view = finder.findRequiredView(source, R.id.vin, "field 'mVinText' and method 'onVinTextChanged'");
    target.mVinText = finder.castView(view, R.id.vin, "field 'mVinText'", EditText.class);
    vinView = view;
    // Only onTextChanged is forwarded, on every edit, including programmatic setText calls from
    // the activity.
    vinTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onVinTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        
      }

      @Override
      public void afterTextChanged(Editable p0) {
        
      }
    };
    ((TextView) view).addTextChangedListener(vinTextWatcher);
    target.mMessage = finder.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    view = finder.findRequiredView(source, R.id.vin_test_button, "field 'mTestButton' and method 'onTestButtonClick'");
    target.mTestButton = finder.castView(view, R.id.vin_test_button, "field 'mTestButton'", Button.class);
    testButtonView = view;
    // The debouncing listener drops repeated clicks that arrive before it re-enables, so quick
    // double taps start one check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.news_button, "field 'mNewsButton' and method 'onNewsButtonClick'");
    // Stored as a plain View, since the activity only changes its visibility.
    target.mNewsButton = view;
    newsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewsButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vin_test_autos, "field 'mAutos' and method 'onAutoSelection'");
    target.mAutos = finder.castView(view, R.id.vin_test_autos, "field 'mAutos'", Spinner.class);
    autosView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      // Every selection calls onAutoSelection, including the one the spinner makes after an
      // adapter is set; the position is not passed, so the activity reads getSelectedItem.
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onAutoSelection();
      }

      // Losing the selection is ignored.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        
      }
    });
    // Views without a field in the activity are kept here only so unbind can remove their
    // listeners.
    view = finder.findRequiredView(source, R.id.vin_test_help_text_view, "method 'onHelpTextViewClick'");
    helpTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpTextViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.faq_button, "method 'onFAQButtonClick'");
    faqButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFAQButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contact_button, "method 'onContactButtonClick'");
    contactButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local so the activity's fields can still be cleared after the base unbind runs.
    T target = this.target;

    super.unbind();

    // Fields are nulled first; then each listener added in the constructor is removed from the
    // same view, so no event reaches the activity after unbinding.
    target.mVinText = null;
    target.mMessage = null;
    target.mTestButton = null;
    target.mNewsButton = null;
    target.mAutos = null;

    ((TextView) vinView).removeTextChangedListener(vinTextWatcher);
    vinTextWatcher = null;
    vinView = null;

    testButtonView.setOnClickListener(null);
    testButtonView = null;
    newsButtonView.setOnClickListener(null);
    newsButtonView = null;
    ((AdapterView<?>) autosView).setOnItemSelectedListener(null);
    autosView = null;
    helpTextView.setOnClickListener(null);
    helpTextView = null;
    faqButtonView.setOnClickListener(null);
    faqButtonView = null;
    contactButtonView.setOnClickListener(null);
    contactButtonView = null;
  }
}
