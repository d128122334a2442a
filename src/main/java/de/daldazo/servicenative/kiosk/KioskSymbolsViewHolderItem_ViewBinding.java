/*
 * Binds the progress bar and the image view of a KioskSymbolsViewHolderItem when constructed, and
 * sets both to null on unbind. After the first unbind, target is null, so a second unbind throws.
 */
package de.daldazo.servicenative.kiosk;

import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class KioskSymbolsViewHolderItem_ViewBinding<T extends KioskSymbolsViewHolderItem> implements Unbinder {
  protected T target;

  public KioskSymbolsViewHolderItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws when the id is missing, or when the view has a different type than the
    // field expects.
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mImage = finder.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    // Nulling the fields releases the views from the holder, so the holder does not keep them
    // alive.
    target.mImage = null;

    this.target = null;
  }
}
