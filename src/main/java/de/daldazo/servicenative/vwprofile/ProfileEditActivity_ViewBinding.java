/*
 * Wires ProfileEditActivity's layout to its code. The constructor looks up six views by id, stores
 * the login button in the activity's button field, and attaches a click listener to each view that
 * forwards to the matching activity method. Each view is kept in a field so unbind can detach its
 * listener and drop the reference. Base-class bindings are set up first through the superclass
 * constructor and released through super.unbind.
 */
package de.daldazo.servicenative.vwprofile;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileEditActivity_ViewBinding<T extends ProfileEditActivity> extends BaseActivity_ViewBinding<T> {
  private View loginOutView;

  private View passwordEditView;

  private View accountDeleteView;

  private View editView;

  private View disableEmailView;

  private View disableNotificationsView;

  public ProfileEditActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.login_out, "field 'button' and method 'onLoginOutClick'");
    target.button = finder.castView(view, R.id.login_out, "field 'button'", TextView.class);
    loginOutView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not, for example,
    // start login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginOutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.password_edit, "method 'onPasswordEditClick'");
    passwordEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.account_delete, "method 'onAccountDeleteClick'");
    accountDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "method 'onEditClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.disable_email, "method 'onDisableEmailClick'");
    disableEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisableEmailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.disable_notifications, "method 'onDisableNotificationsClick'");
    disableNotificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisableNotificationsClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Takes the target into a local before super.unbind runs, so its fields can still be cleared
    // afterwards, whatever the base does with its own reference.
    T target = this.target;
    super.unbind();

    target.button = null;

    // Each listener holds the activity, so the listeners are removed as well as the view
    // references being dropped.
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    passwordEditView.setOnClickListener(null);
    passwordEditView = null;
    accountDeleteView.setOnClickListener(null);
    accountDeleteView = null;
    editView.setOnClickListener(null);
    editView = null;
    disableEmailView.setOnClickListener(null);
    disableEmailView = null;
    disableNotificationsView.setOnClickListener(null);
    disableNotificationsView = null;
  }
}
