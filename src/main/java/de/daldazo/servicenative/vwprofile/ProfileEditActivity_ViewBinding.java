package de.daldazo.servicenative.vwprofile;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileEditActivity_ViewBinding<T extends ProfileEditActivity> extends BaseActivity_ViewBinding<T> {
  private View view2131689881;

  private View view2131689878;

  private View view2131689877;

  private View view2131689876;

  private View view2131689879;

  private View view2131689880;

  public ProfileEditActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.login_out, "field 'button' and method 'onLoginOutClick'");
    target.button = finder.castView(view, R.id.login_out, "field 'button'", TextView.class);
    view2131689881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginOutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.password_edit, "method 'onPasswordEditClick'");
    view2131689878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.account_delete, "method 'onAccountDeleteClick'");
    view2131689877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.edit, "method 'onEditClick'");
    view2131689876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.disable_email, "method 'onDisableEmailClick'");
    view2131689879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisableEmailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.disable_notifications, "method 'onDisableNotificationsClick'");
    view2131689880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisableNotificationsClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.button = null;

    view2131689881.setOnClickListener(null);
    view2131689881 = null;
    view2131689878.setOnClickListener(null);
    view2131689878 = null;
    view2131689877.setOnClickListener(null);
    view2131689877 = null;
    view2131689876.setOnClickListener(null);
    view2131689876 = null;
    view2131689879.setOnClickListener(null);
    view2131689879 = null;
    view2131689880.setOnClickListener(null);
    view2131689880 = null;
  }
}
