/*
 * Wires ProfileEditDetailsActivity's layout. The constructor looks up six required views, stores
 * them in the activity's fields, and puts a debouncing click listener on the e-mail edit view that
 * calls onEmailEditClick. unbind nulls those fields and detaches the listener. It can run only
 * once: it clears target at the end, and a second call finds it null and throws.
 */
package de.daldazo.servicenative.vwprofile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.widget.TabLayout;

// Generated code from Butter Knife. Do not modify!
public class ProfileEditDetailsActivity_ViewBinding<T extends ProfileEditDetailsActivity> implements Unbinder {
  protected T target;

  private View emailEditView;

  public ProfileEditDetailsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view is not of the given class, and
    // the string names the field in that error.
    target.firstName = finder.findRequiredViewAsType(source, R.id.firstName, "field 'firstName'", TextView.class);
    target.lastName = finder.findRequiredViewAsType(source, R.id.lastName, "field 'lastName'", TextView.class);
    target.mobile = finder.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.salutationTabs = finder.findRequiredViewAsType(source, R.id.salutation, "field 'salutationTabs'", TabLayout.class);
    target.emailText = finder.findRequiredViewAsType(source, R.id.email, "field 'emailText'", TextView.class);
    target.contactTabs = finder.findRequiredViewAsType(source, R.id.contact, "field 'contactTabs'", TabLayout.class);
    view = finder.findRequiredView(source, R.id.email_edit, "method 'onEmailEditClick'");
    emailEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailEditClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.firstName = null;
    target.lastName = null;
    target.mobile = null;
    target.salutationTabs = null;
    target.emailText = null;
    target.contactTabs = null;

    emailEditView.setOnClickListener(null);
    emailEditView = null;

    this.target = null;
  }
}
