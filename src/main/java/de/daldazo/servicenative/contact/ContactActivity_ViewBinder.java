/*
 * Lets ButterKnife bind a ContactActivity by creating a ContactActivity_ViewBinding, which sets
 * the views and click handlers and is returned as the Unbinder.
 */
package de.daldazo.servicenative.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactActivity_ViewBinder implements ViewBinder<ContactActivity> {
  @Override public Unbinder bind(Finder finder, ContactActivity target, Object source) {
    return new ContactActivity_ViewBinding<>(target, finder, source);
  }
}
