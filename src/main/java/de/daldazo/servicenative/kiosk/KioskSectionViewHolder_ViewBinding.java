/*
 * Finds the section title, view pager and more button inside a section view holder's source view,
 * all of them required, and sends taps on the more button to the holder's onClick. unbind clears
 * these references and detaches the listener, so it must follow the constructor and may run only
 * once.
 */
package de.daldazo.servicenative.kiosk;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class KioskSectionViewHolder_ViewBinding<T extends KioskSectionViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target so unbind can still reach the button after the target's field has
   * been nulled.
   */
  private View moreButtonView;

  public KioskSectionViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTitle = finder.findRequiredViewAsType(source, R.id.kiosk_section_title, "field 'mTitle'", TextView.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View view;
    view = finder.findRequiredView(source, R.id.kiosk_section_more, "field 'moreButton' and method 'onClick'");
    target.moreButton = view;
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.viewPager = null;
    target.moreButton = null;

    // The listener is detached before the reference is dropped, so the view no longer points back
    // at the holder.
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;

    this.target = null;
  }
}
