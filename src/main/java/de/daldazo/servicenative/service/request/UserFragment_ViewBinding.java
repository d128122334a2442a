/*
 * Binds the views of a UserFragment layout to the fragment's fields and connects the submit button
 * to its onSubmit method, then undoes all of it in unbind. The constructor looks up each view by
 * id in the given source through ButterKnife's Finder and keeps the submit view so unbind can
 * detach its listener. Call unbind at most once per binding, because it clears target and then
 * throws on any later call.
 */
package de.daldazo.servicenative.service.request;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
  protected T target;

  private View submitView;

  public UserFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTitleSpinner = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitleSpinner'", Spinner.class);
    target.mFirstName = finder.findRequiredViewAsType(source, R.id.firstName, "field 'mFirstName'", TextView.class);
    target.mLastName = finder.findRequiredViewAsType(source, R.id.lastName, "field 'mLastName'", TextView.class);
    target.mMobile1 = finder.findRequiredViewAsType(source, R.id.mobile1, "field 'mMobile1'", TextView.class);
    target.mMobile2 = finder.findRequiredViewAsType(source, R.id.mobile2, "field 'mMobile2'", TextView.class);
    target.mMobile3 = finder.findRequiredViewAsType(source, R.id.mobile3, "field 'mMobile3'", TextView.class);
    target.mEmail = finder.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mCity = finder.findRequiredViewAsType(source, R.id.city, "field 'mCity'", TextView.class);
    // The submit view is kept in a field because unbind has to reach it again to remove the click
    // listener after the target fields are nulled.
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmit'");
    submitView = view;
    // Clicks go through ButterKnife's debouncing listener, so quick repeated taps do not call
    // target.onSubmit several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleSpinner = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mMobile1 = null;
    target.mMobile2 = null;
    target.mMobile3 = null;
    target.mEmail = null;
    target.mCity = null;

    // Clearing the listener drops the anonymous listener's reference to the target, so the button
    // no longer keeps the fragment reachable.
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
