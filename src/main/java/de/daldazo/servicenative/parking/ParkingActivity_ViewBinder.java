/*
 * Creates the ButterKnife binding for ParkingActivity by building a ParkingActivity_ViewBinding
 * over the given source.
 */
package de.daldazo.servicenative.parking;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParkingActivity_ViewBinder implements ViewBinder<ParkingActivity> {

    @Override
    public Unbinder bind(final Finder finder, final ParkingActivity target, final Object source) {
        return new ParkingActivity_ViewBinding<>(target, finder, source);
    }
}
