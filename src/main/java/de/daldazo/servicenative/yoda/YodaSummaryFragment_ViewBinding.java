/*
 * Binds the summary fragment's dateText and dealerNameText fields. It routes clicks on book,
 * maps_button and contact_button to onBookClick, onMapClick and onContactClick. The three button
 * views are held here, because the fragment has no fields for them, so unbind can remove their
 * listeners. unbind also nulls the two text fields and can run only once.
 */
package de.daldazo.servicenative.yoda;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class YodaSummaryFragment_ViewBinding<T extends YodaSummaryFragment> implements Unbinder {
  protected T target;

  private View bookView;
  private View mapsButtonView;
  private View contactButtonView;

  public YodaSummaryFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Finds the view and casts it to TextView in one step, and fails with the description when the
    // view is absent or of another type.
    target.dateText = finder.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
    target.dealerNameText = finder.findRequiredViewAsType(source, R.id.dealer_name, "field 'dealerNameText'", TextView.class);
    view = finder.findRequiredView(source, R.id.book, "method 'onBookClick'");
    bookView = view;
    // The debouncing listener ignores a further click until it re-enables itself after the current
    // one, so a quick double tap on book requests the booking once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBookClick();
      }
    });
    view = finder.findRequiredView(source, R.id.maps_button, "method 'onMapClick'");
    mapsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMapClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contact_button, "method 'onContactClick'");
    contactButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContactClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dateText = null;
    target.dealerNameText = null;

    bookView.setOnClickListener(null);
    bookView = null;
    mapsButtonView.setOnClickListener(null);
    mapsButtonView = null;
    contactButtonView.setOnClickListener(null);
    contactButtonView = null;

    // Nulling target last marks this binding as spent for the check at the start of unbind.
    this.target = null;
  }
}
