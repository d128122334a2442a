/*
 * Loads a single dealer: the first row whose favourite flag is non-zero, so several flagged rows
 * still yield one.
 */
package de.daldazo.servicenative.model.loader;

import android.content.Context;

import de.daldazo.servicenative.content.DealerProvider;

/**
 * Loads the favourite dealer.
 */
public class FavoriteDealerLoader extends DealerRowLoader {

    public FavoriteDealerLoader(Context context) {
        super(context, DealerProvider.KEY_IS_FAVORITE + " != 0", null);
    }
}
