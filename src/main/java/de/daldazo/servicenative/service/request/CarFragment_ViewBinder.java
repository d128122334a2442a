/*
 * Creates the binding object for a CarFragment and returns it as the Unbinder that later clears
 * those bindings.
 */
package de.daldazo.servicenative.service.request;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CarFragment_ViewBinder implements ViewBinder<CarFragment> {
	@Override
	public Unbinder bind(Finder finder, CarFragment target, Object source) {
		return new CarFragment_ViewBinding<>(target, finder, source);
	}
}
