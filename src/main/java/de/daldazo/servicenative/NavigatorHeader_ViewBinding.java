/*
 * Connects a NavigatorHeader to its header views. The constructor looks up the profile image and
 * the three clickable views in the source and routes their clicks to the matching handler methods.
 * unbind reverses this. The clickable views are kept in fields only so that unbind can remove
 * their listeners.
 */
package de.daldazo.servicenative;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class NavigatorHeader_ViewBinding<T extends NavigatorHeader> implements Unbinder {
  protected T target;

  private View profileView;

  private View legalView;

  private View imprintView;

  public NavigatorHeader_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The "required" lookups throw if the id is absent from the source. The quoted text names the
    // field or method in that error message.
    target.mImage = finder.findRequiredViewAsType(source, R.id.profile_image, "field 'mImage'", ImageView.class);
    view = finder.findRequiredView(source, R.id.profile, "method 'onProfileClick'");
    profileView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been processed,
    // so a quick double tap does not push the activity stack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view = finder.findRequiredView(source, R.id.legal, "method 'onLegalClick'");
    legalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLegalClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imprint, "method 'onImprintClick'");
    imprintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImprintClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second unbind call fails here rather than
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;

    // Removing the listeners drops the views' references back to the target, so the header and its
    // activity are no longer held by these views.
    profileView.setOnClickListener(null);
    profileView = null;
    legalView.setOnClickListener(null);
    legalView = null;
    imprintView.setOnClickListener(null);
    imprintView = null;

    this.target = null;
  }
}
