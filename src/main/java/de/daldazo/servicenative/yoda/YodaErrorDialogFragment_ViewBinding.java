/*
 * Connects YodaErrorDialogFragment's four dealer text fields and its retry, call, navigate and
 * cancel handlers to views in the given source, and releases them in unbind. Every lookup is
 * required, so the dialog layout must contain each id. Clicks go through a debouncing listener so
 * a quick double tap does not run a handler twice.
 */
package de.daldazo.servicenative.yoda;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class YodaErrorDialogFragment_ViewBinding<T extends YodaErrorDialogFragment> implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws.
   */
  protected T target;

  /**
   * The four button views are kept only so unbind can detach their listeners.
   */
  private View retryView;

  private View callView;

  private View navigateView;

  private View cancelView;

  public YodaErrorDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.dealerName = finder.findRequiredViewAsType(source, R.id.dealer_name, "field 'dealerName'", TextView.class);
    target.dealerStreet = finder.findRequiredViewAsType(source, R.id.dealer_street, "field 'dealerStreet'", TextView.class);
    target.dealerPostCity = finder.findRequiredViewAsType(source, R.id.dealer_post_city, "field 'dealerPostCity'", TextView.class);
    target.dealerPhone = finder.findRequiredViewAsType(source, R.id.dealer_phone, "field 'dealerPhone'", TextView.class);
    view = finder.findRequiredView(source, R.id.retry, "method 'OnRetryClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnRetryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.call, "method 'OnCallClick'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCallClick();
      }
    });
    view = finder.findRequiredView(source, R.id.navigate, "method 'OnNavigateClick'");
    navigateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnNavigateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'OnCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the text fields, then the click listeners, leaving no reference from the dialog to
    // the views or back.
    target.dealerName = null;
    target.dealerStreet = null;
    target.dealerPostCity = null;
    target.dealerPhone = null;

    retryView.setOnClickListener(null);
    retryView = null;
    callView.setOnClickListener(null);
    callView = null;
    navigateView.setOnClickListener(null);
    navigateView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
