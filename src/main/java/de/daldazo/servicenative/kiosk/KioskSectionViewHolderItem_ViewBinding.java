/*
 * Binds the item view holder's image, title, short description and progress bar from a source
 * view, and clears them again on unbind. The image and progress bar must exist in the layout,
 * while the title and short description are optional and stay null when absent.
 */
package de.daldazo.servicenative.kiosk;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class KioskSectionViewHolderItem_ViewBinding<T extends KioskSectionViewHolderItem> implements Unbinder {
  protected T target;

  public KioskSectionViewHolderItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitle = finder.findOptionalViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mShortDescription = finder.findOptionalViewAsType(source, R.id.short_description, "field 'mShortDescription'", TextView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once: the first call sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;
    target.mTitle = null;
    target.mShortDescription = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
