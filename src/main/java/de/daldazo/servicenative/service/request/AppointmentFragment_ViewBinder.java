/*
 * Creates the binding object that wires an AppointmentFragment's views and click handlers,
 * returning it as the Unbinder that later releases them.
 */
package de.daldazo.servicenative.service.request;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppointmentFragment_ViewBinder implements ViewBinder<AppointmentFragment> {
	@Override
	public Unbinder bind(Finder finder, AppointmentFragment target, Object source) {
		return new AppointmentFragment_ViewBinding<>(target, finder, source);
	}
}
