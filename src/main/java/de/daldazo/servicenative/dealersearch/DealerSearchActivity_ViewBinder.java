/*
 * Binds DealerSearchActivity's views for ButterKnife: bind creates a
 * DealerSearchActivity_ViewBinding for the target and returns it as the Unbinder.
 */
package de.daldazo.servicenative.dealersearch;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DealerSearchActivity_ViewBinder implements ViewBinder<DealerSearchActivity> {
    @Override
    public Unbinder bind(Finder finder, DealerSearchActivity target, Object source) {
        return new DealerSearchActivity_ViewBinding<>(target, finder, source);
    }
}
