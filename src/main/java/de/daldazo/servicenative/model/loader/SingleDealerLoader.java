package de.daldazo.servicenative.model.loader;

import android.content.Context;

import de.daldazo.servicenative.content.DealerProvider;

/**
 * Loads the dealer with the given row id.
 */
public class SingleDealerLoader extends DealerRowLoader {

    public SingleDealerLoader(Context context, long id) {
        super(context, DealerProvider.KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
