/*
 * Looks up the six views of a dealer row by id from the source and stores them in the holder's
 * bound fields; unbind clears them again. Each lookup is required and typed, so a layout that
 * lacks one of these ids or uses another widget type fails at bind time.
 */
package de.daldazo.servicenative.dealersearch;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class DealerSearchViewHolder_ViewBinding<T extends DealerSearchViewHolder> implements Unbinder {
  protected T target;

  public DealerSearchViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mNameText = finder.findRequiredViewAsType(source, R.id.name, "field 'mNameText'", TextView.class);
    target.mAddressText = finder.findRequiredViewAsType(source, R.id.address, "field 'mAddressText'", TextView.class);
    target.mDistanceText = finder.findRequiredViewAsType(source, R.id.distance, "field 'mDistanceText'", TextView.class);
    target.mFavImage = finder.findRequiredViewAsType(source, R.id.favorite, "field 'mFavImage'", CheckBox.class);
    target.mStreetText = finder.findRequiredViewAsType(source, R.id.street, "field 'mStreetText'", TextView.class);
    target.mPhoneText = finder.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding is allowed once; a second call throws because target was cleared at the end of the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNameText = null;
    target.mAddressText = null;
    target.mDistanceText = null;
    target.mFavImage = null;
    target.mStreetText = null;
    target.mPhoneText = null;

    this.target = null;
  }
}
