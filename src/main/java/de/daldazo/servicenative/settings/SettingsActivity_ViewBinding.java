/*
 * Binds SettingsActivity's views, click methods and the hack_profile resource value. The
 * constructor looks up each view by id, failing if one is missing, and stores the three clickable
 * views in private fields so unbind can later clear their listeners. Clicks go through
 * DebouncingOnClickListener before they reach the activity's methods. unbind clears the activity's
 * view fields and then detaches and drops the stored views.
 */
package de.daldazo.servicenative.settings;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsActivity_ViewBinding<T extends SettingsActivity> extends BaseActivity_ViewBinding<T> {
  private View profileView;
  private View refreshLayoutView;
  private View versionLayoutView;

  public SettingsActivity_ViewBinding(T target, Finder finder, Object source, Resources res) {
    super(target, finder, source);

    target.mRefreshIcon = finder.findRequiredViewAsType(source, R.id.refresh_icon, "field 'mRefreshIcon'", ImageView.class);
    target.mPushCheckBox = finder.findRequiredViewAsType(source, R.id.activate_push, "field 'mPushCheckBox'", CheckBox.class);
    target.mVersion = finder.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    // One lookup serves both the profile field and its click method, which is why the description
    // names both.
    View view = finder.findRequiredView(source, R.id.profile, "field 'mProfileButton' and method 'onProfileClick'");
    target.mProfileButton = view;
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    target.mPushLayout = finder.findRequiredView(source, R.id.push_layout, "field 'mPushLayout'");
    // The refresh row has only a click method and no field, so its view is kept here just for
    // unbind.
    view = finder.findRequiredView(source, R.id.refresh_layout, "method 'onRefreshClick'");
    refreshLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
    view = finder.findRequiredView(source, R.id.version_layout, "method 'onVersionClick'");
    versionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVersionClick();
      }
    });

    // The hack_profile value is read from the Resources supplied by the ViewBinder, not from the
    // view hierarchy.
    target.hackProfile = res.getBoolean(R.bool.hack_profile);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRefreshIcon = null;
    target.mPushCheckBox = null;
    target.mVersion = null;
    target.mProfileButton = null;
    target.mPushLayout = null;

    // The listeners capture the target, so clearing them keeps these views from holding the
    // activity after unbind.
    profileView.setOnClickListener(null);
    profileView = null;
    refreshLayoutView.setOnClickListener(null);
    refreshLayoutView = null;
    versionLayoutView.setOnClickListener(null);
    versionLayoutView = null;
  }
}
