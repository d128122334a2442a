/*
 * Wires the fragment's profile form through ButterKnife: two tab rows, three text fields and a
 * next button. The three text fields share one focus handler, onFocusChange, which receives the
 * view that changed and so can tell the fields apart; the button calls onNextClick. unbind clears
 * each field and removes every listener, and it may run only once.
 */
package de.daldazo.servicenative.yoda;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.widget.TabLayout;

public class YodaProfileFragment_ViewBinding<T extends YodaProfileFragment> implements Unbinder {
  protected T target;

  /**
   * These view fields are kept only so unbind can remove the listeners set on them.
   */
  private View firstNameView;

  private View lastNameView;

  private View mobileView;

  private View nextView;

  public YodaProfileFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.salutationTabs = finder.findRequiredViewAsType(source, R.id.salutation, "field 'salutationTabs'", TabLayout.class);
    target.contactTabs = finder.findRequiredViewAsType(source, R.id.contact, "field 'contactTabs'", TabLayout.class);
    // The description names both the field and the method, for the error raised when
    // R.id.firstName is missing.
    view = finder.findRequiredView(source, R.id.firstName, "field 'firstName' and method 'onFocusChange'");
    // castView fails unless the found view is a TextView, so the field and its listener refer to
    // the same view.
    target.firstName = finder.castView(view, R.id.firstName, "field 'firstName'", TextView.class);
    firstNameView = view;
    // p1 is true when the field gains focus and false when it loses it.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.lastName, "field 'lastName' and method 'onFocusChange'");
    target.lastName = finder.castView(view, R.id.lastName, "field 'lastName'", TextView.class);
    lastNameView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile' and method 'onFocusChange'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'", TextView.class);
    mobileView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.next, "method 'onNextClick'");
    nextView = view;
    // Debounced, so a quick double tap calls onNextClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.salutationTabs = null;
    target.contactTabs = null;
    target.firstName = null;
    target.lastName = null;
    target.mobile = null;

    // The listeners capture target, so they are removed to stop the views from keeping the
    // fragment reachable.
    firstNameView.setOnFocusChangeListener(null);
    firstNameView = null;
    lastNameView.setOnFocusChangeListener(null);
    lastNameView = null;
    mobileView.setOnFocusChangeListener(null);
    mobileView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
