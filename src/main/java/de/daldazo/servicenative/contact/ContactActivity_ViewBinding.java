/*
 * Wires ContactActivity's annotated fields and click methods to the views found in the given
 * source. The constructor looks up each required view by id, stores it in the activity, and
 * attaches debouncing listeners that call onCallClick, onMailClick and onDealerSearchClick. The
 * clickable views are kept in fields so that unbind can remove their listeners after nulling the
 * activity's fields.
 */
package de.daldazo.servicenative.contact;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class ContactActivity_ViewBinding<T extends ContactActivity> extends BaseActivity_ViewBinding<T> {
  private View callView;

  private View mailView;

  private View dealerSearchView;

  public ContactActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails when the id is absent, and this text names the field and method in
    // that failure.
    view = finder.findRequiredView(source, R.id.call, "field 'mSectionCall' and method 'onCallClick'");
    target.mSectionCall = view;
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mail, "field 'mMail' and method 'onMailClick'");
    target.mMail = view;
    mailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMailClick();
      }
    });
    target.mSectionFavorite = finder.findRequiredView(source, R.id.favorite_section, "field 'mSectionFavorite'");
    target.mHeader = finder.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
    target.mText = finder.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    view = finder.findRequiredView(source, R.id.dealersearch, "method 'onDealerSearchClick'");
    dealerSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDealerSearchClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Captured before super.unbind so the fields below are cleared on the same activity.
    T target = this.target;

    super.unbind();

    target.mSectionCall = null;
    target.mMail = null;
    target.mSectionFavorite = null;
    target.mHeader = null;
    target.mText = null;

    // Removing the listeners stops the views from calling back into the unbound activity.
    callView.setOnClickListener(null);
    callView = null;
    mailView.setOnClickListener(null);
    mailView = null;
    dealerSearchView.setOnClickListener(null);
    dealerSearchView = null;
  }
}
