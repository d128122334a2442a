/*
 * Creates a UserFragment_ViewBinding for the given finder, target and source and returns it as the
 * Unbinder.
 */
package de.daldazo.servicenative.service.request;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserFragment_ViewBinder implements ViewBinder<UserFragment> {
	@Override
	public Unbinder bind(Finder finder, UserFragment target, Object source) {
		return new UserFragment_ViewBinding<>(target, finder, source);
	}
}
