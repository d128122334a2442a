/*
 * Binds the symbol activity's icon, text views and progress bar, on top of the base activity
 * bindings, and connects the nearest dealer and contact buttons to their handlers. Every view here
 * is required. unbind reads the target before the base unbind, clears the fields through that
 * copy, then removes both click listeners.
 */
package de.daldazo.servicenative.kiosk;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class KioskSymbolActivity_ViewBinding<T extends KioskSymbolActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The button views are kept here so unbind can detach their listeners, since the activity has no
   * fields for them.
   */
  private View nearestDealerButtonView;
  private View contactButtonView;

  public KioskSymbolActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mIcon = finder.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mShortDescription = finder.findRequiredViewAsType(source, R.id.short_description, "field 'mShortDescription'", TextView.class);
    target.mDescription = finder.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    View view;
    // The description names the handler method this view serves and is used in the error raised
    // when the view is missing from the layout.
    view = finder.findRequiredView(source, R.id.nearestDealerButton, "method 'onDealerSearchClick'");
    nearestDealerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDealerSearchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contactButton, "method 'onContactClick'");
    contactButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mIcon = null;
    target.mTitle = null;
    target.mShortDescription = null;
    target.mDescription = null;
    target.mProgressBar = null;

    // Clearing the listener drops the anonymous listener, which holds the activity through its
    // final target reference.
    nearestDealerButtonView.setOnClickListener(null);
    nearestDealerButtonView = null;
    contactButtonView.setOnClickListener(null);
    contactButtonView = null;
  }
}
