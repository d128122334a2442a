/*
 * Looks up the dealer detail views through a Finder, stores them in the target fragment's fields,
 * and wires six of them to click handlers on the fragment. The constructor does every lookup at
 * once. Later, unbind nulls the fragment's fields, removes the click listeners and drops the
 * target. The six clickable views are also held in this object's own fields, so unbind can still
 * reach them after the fragment's references are cleared.
 */
package de.daldazo.servicenative.dealersearch;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class DealerDetailsFragment_ViewBinding<T extends DealerDetailsFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; null here means the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Kept apart from target.mCall so unbind can still detach the listener after nulling the
   * fragment's field; the five fields below serve the same purpose.
   */
  private View callView;

  private View emailView;

  private View naviView;

  private View offersView;

  private View requestView;

  private View appointmentView;

  public DealerDetailsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each clickable view: it holds one found view while that view is stored in two
    // places and given its listener.
    View view;
    // Every lookup is required, so a missing id ends binding with an error; the quoted text names
    // what was being bound.
    target.mNameText = finder.findRequiredViewAsType(source, R.id.name, "field 'mNameText'", TextView.class);
    target.mAddressText = finder.findRequiredViewAsType(source, R.id.address, "field 'mAddressText'", TextView.class);
    target.mDistanceText = finder.findRequiredViewAsType(source, R.id.distance, "field 'mDistanceText'", TextView.class);
    target.mStreetText = finder.findRequiredViewAsType(source, R.id.street, "field 'mStreetText'", TextView.class);
    target.mPhoneText = finder.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneText'", TextView.class);
    target.mFavImage = finder.findRequiredViewAsType(source, R.id.favorite, "field 'mFavImage'", CheckBox.class);
    view = finder.findRequiredView(source, R.id.call, "field 'mCall' and method 'onCallClick'");
    target.mCall = view;
    callView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession and forwards
    // the rest through doClick to the fragment's handler; the same pattern repeats for the five
    // views below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCallClick();
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'mEmail' and method 'onEmailClick'");
    target.mEmail = view;
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onEmailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.navi, "field 'mNavi' and method 'onNaviClick'");
    target.mNavi = view;
    naviView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onNaviClick();
      }
    });
    view = finder.findRequiredView(source, R.id.offers, "field 'mOffers' and method 'onOffersClick'");
    target.mOffers = view;
    offersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOffersClick();
      }
    });
    view = finder.findRequiredView(source, R.id.request, "field 'mRequest' and method 'onRequestClick'");
    target.mRequest = view;
    requestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRequestClick();
      }
    });
    view = finder.findRequiredView(source, R.id.appointment, "field 'mAppointment' and method 'onAppointmentClick'");
    target.mAppointment = view;
    appointmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAppointmentClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these lets the fragment drop its view references after unbind.
    target.mNameText = null;
    target.mAddressText = null;
    target.mDistanceText = null;
    target.mStreetText = null;
    target.mPhoneText = null;
    target.mFavImage = null;
    target.mCall = null;
    target.mEmail = null;
    target.mNavi = null;
    target.mOffers = null;
    target.mRequest = null;
    target.mAppointment = null;

    // Removing listeners stops the views from holding the anonymous classes, which reach the
    // fragment through the captured target.
    callView.setOnClickListener(null);
    callView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    naviView.setOnClickListener(null);
    naviView = null;
    offersView.setOnClickListener(null);
    offersView = null;
    requestView.setOnClickListener(null);
    requestView = null;
    appointmentView.setOnClickListener(null);
    appointmentView = null;

    // Cleared last, because this is the value the check above reads on a repeated call.
    this.target = null;
  }
}
