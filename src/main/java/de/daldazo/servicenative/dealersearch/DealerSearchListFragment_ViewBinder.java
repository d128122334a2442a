/*
 * Butter Knife entry point for DealerSearchListFragment: bind hands the target, finder and source
 * to a new DealerSearchListFragment_ViewBinding and returns it as the Unbinder.
 */
package de.daldazo.servicenative.dealersearch;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DealerSearchListFragment_ViewBinder implements ViewBinder<DealerSearchListFragment> {
    @Override public Unbinder bind(Finder finder, DealerSearchListFragment target, Object source) {
        return new DealerSearchListFragment_ViewBinding<>(target, finder, source);
    }
}
